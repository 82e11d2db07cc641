package com.jaltatia.pctt.form;

import com.jaltatia.pctt.JediFormCommands;
import com.jaltatia.pctt.main.PcResp;

import java.util.Arrays;
import java.util.Vector;

/**
 * H record: choice, choice, ... The valid entries of the current field, shown in a combo box
 * over it.
 */
public class PcStrcHelpResp extends PcResp
{
    public PcStrcHelpResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediFormCommands target)
    {
        target.addTextFieldHelpCombo(new Vector<String>(Arrays.asList(fields)));
    }
}
