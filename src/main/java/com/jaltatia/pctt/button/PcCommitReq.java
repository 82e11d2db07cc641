package com.jaltatia.pctt.button;

import com.jaltatia.pctt.main.PcReq;

/**
 * Asks the switch to apply the checked form.
 */
public class PcCommitReq extends PcReq
{
    public PcCommitReq()
    {
        super("\033[C");
    }
}
