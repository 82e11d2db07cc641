package com.jaltatia.pctt.form;

import com.jaltatia.pctt.main.PcReq;

/**
 * Asks for a page of the current form.
 */
public class PcPageReq extends PcReq
{
    /**
     * @param n the page, counted from 1.
     */
    public PcPageReq(int n)
    {
        super("\033[P" + n);
    }
}
