package com.jaltatia.eagle.pctt;

import com.jaltatia.pctt.main.PcResp;

/**
 * The response type of JediPanel.doPcHighlightResp; it adds nothing to PcResp.
 */
public class PcHighlightResp extends PcResp {
}
