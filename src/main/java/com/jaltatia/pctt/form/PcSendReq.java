package com.jaltatia.pctt.form;

import com.jaltatia.pctt.main.PcReq;

/**
 * Sends text as given: a line ending in '\r' is submitted (a command, an answer, a vector edit
 * line), other text is typed data for the current field or the command line, and "\033O?" is a
 * key.
 */
public class PcSendReq extends PcReq
{
    public PcSendReq(String s)
    {
        super(s);
    }
}
