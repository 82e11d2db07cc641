package com.jaltatia.pctt.form;

import com.jaltatia.pctt.JediFormCommands;
import com.jaltatia.pctt.main.PcResp;

/**
 * P record: page, pages. Tells the page whether more pages follow this one.
 */
public class PcPagingResp extends PcResp
{
    public PcPagingResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    public void process(JediFormCommands target)
    {
        target.setHasMorePages(Integer.parseInt(fields[0]) < Integer.parseInt(fields[1]));
    }
}
