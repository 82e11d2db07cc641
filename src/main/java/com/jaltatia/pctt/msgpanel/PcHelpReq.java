package com.jaltatia.pctt.msgpanel;

import com.jaltatia.pctt.main.PcReq;

/**
 * Asks for help on the current field, or on the typed command text.
 */
public class PcHelpReq extends PcReq
{
    public PcHelpReq()
    {
        super("\033[H");
    }
}
