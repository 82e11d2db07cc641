package com.jaltatia.eagle.pctt;

import com.jaltatia.pctt.main.PcResp;

/**
 * The response type of JediPanel.doPcBlinkResp; it adds nothing to PcResp.
 */
public class PcBlinkResp extends PcResp {
}
