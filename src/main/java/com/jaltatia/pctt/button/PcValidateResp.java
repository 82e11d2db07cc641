package com.jaltatia.pctt.button;

import com.jaltatia.pctt.JediButtonCommands;
import com.jaltatia.pctt.main.PcResp;

/**
 * V record: y or n, the switch's answer to a validate request. On y the form is committed; on n
 * the switch has already said why in an M record.
 */
public class PcValidateResp extends PcResp
{
    public PcValidateResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediButtonCommands target)
    {
        if (fields[0].equals("y"))
            target.enterButtonPressed();
    }
}
