package com.jaltatia.eagle.pctt;

import com.jaltatia.pctt.main.PcResp;

/**
 * The response type of JediPanel.doPcLogoutResp; it adds nothing to PcResp.
 */
public class PcLogoutResp extends PcResp {
}
