package com.jaltatia.pctt.button;

import com.jaltatia.pctt.JediButtonCommands;
import com.jaltatia.pctt.main.PcResp;

/**
 * K record: id, esc, label. Programs function key id (1-8); an esc of three spaces leaves the key
 * unprogrammed.
 */
public class PcFunctionKeyResp extends PcResp
{
    public PcFunctionKeyResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediButtonCommands target)
    {
        target.programButton(Integer.parseInt(fields[0]), fields[2], fields[1]);
    }
}
