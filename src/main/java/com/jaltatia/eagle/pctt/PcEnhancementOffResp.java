package com.jaltatia.eagle.pctt;

import com.jaltatia.pctt.main.PcResp;

/**
 * The response type of JediPanel.doPcEnhancementOffResp; it adds nothing to PcResp.
 */
public class PcEnhancementOffResp extends PcResp {
}
