/*
 * Turns a B record into a beep: process takes no target, ignores the record's fields and sounds
 * the default toolkit's bell.
 */
package com.jaltatia.pctt.form;

import com.jaltatia.pctt.main.PcResp;

import java.awt.Toolkit;

/**
 * B record: the switch rings the bell.
 */
public class PcCharResp extends PcResp
{
    public PcCharResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process()
    {
        Toolkit.getDefaultToolkit().beep();
    }
}
