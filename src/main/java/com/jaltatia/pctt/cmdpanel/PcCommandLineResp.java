package com.jaltatia.pctt.cmdpanel;

import com.jaltatia.pctt.JediCmdCommands;
import com.jaltatia.pctt.main.PcResp;

/**
 * C record: y or n. Turns the command line on or off.
 */
public class PcCommandLineResp extends PcResp
{
    public PcCommandLineResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediCmdCommands target)
    {
        target.setEnabled(fields[0].equals("y"));
    }
}
