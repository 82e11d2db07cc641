/*
 * Marks a screen as complete: process reads no fields of the D record and only calls
 * setEndOfCommand(true) on the function-key target.
 */
package com.jaltatia.pctt.form;

import com.jaltatia.pctt.JediButtonCommands;
import com.jaltatia.pctt.main.PcResp;

/**
 * D record: the screen is complete.
 */
public class PcEodResp extends PcResp
{
    public PcEodResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediButtonCommands target)
    {
        target.setEndOfCommand(true);
    }
}
