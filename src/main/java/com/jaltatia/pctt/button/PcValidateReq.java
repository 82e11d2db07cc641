package com.jaltatia.pctt.button;

import com.jaltatia.pctt.main.PcReq;

/**
 * Asks the switch to check the form (the ENTER key).
 */
public class PcValidateReq extends PcReq
{
    public PcValidateReq()
    {
        super("\033[V");
    }
}
