package com.jaltatia.eagle.pctt;

import com.jaltatia.pctt.main.PcResp;

/**
 * The response type of JediPanel.doPcIdentifyResp; it adds nothing to PcResp.
 */
public class PcIdentifyResp extends PcResp {
}
