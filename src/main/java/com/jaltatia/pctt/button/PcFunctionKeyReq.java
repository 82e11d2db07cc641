package com.jaltatia.pctt.button;

import com.jaltatia.pctt.main.PcReq;

/**
 * Presses a function key with the escape sequence the switch programmed for it.
 */
public class PcFunctionKeyReq extends PcReq
{
    public PcFunctionKeyReq(String esc)
    {
        super(esc);
    }
}
