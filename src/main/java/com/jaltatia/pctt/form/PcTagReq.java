package com.jaltatia.pctt.form;

import com.jaltatia.pctt.main.PcReq;

/**
 * Makes a field the current field.
 */
public class PcTagReq extends PcReq
{
    public PcTagReq(String fid)
    {
        super("\033[T" + fid);
    }
}
