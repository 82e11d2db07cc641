package com.jaltatia.pctt.form;

import com.jaltatia.pctt.JediFormCommands;
import com.jaltatia.pctt.main.PcResp;

import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * F record: kind, row, col, fid, size, contentType, data [, choice...]. One item of a page:
 * T text, L label, E entry field, C check box, B combo box. While a list table fills, only T items
 * with a fid are used, as table cells.
 */
public class PcFieldResp extends FormTypeResp
{
    private static final Logger log = Logger.getLogger(PcFieldResp.class.getName());

    /**
     * True while the client queries a screen for its settings.
     */
    private static boolean queryMode = false;

    /**
     * The row of the "Tenant Partitioning?" label last seen in query mode, or -1.
     */
    private static int tenantRow = -1;

    public PcFieldResp()
    {
    }

    public PcFieldResp(String line)
    {
        super(line);
    }

    /**
     * Turns query mode on or off. In query mode the item that follows the "Tenant Partitioning?"
     * label on its row sets the tenant partitioning.
     */
    public void setQueryMode(boolean aBool)
    {
        queryMode = aBool;
        tenantRow = -1;
    }

    public void process(JediFormCommands target)
    {
        String kind = fields[0];
        int row = Integer.parseInt(fields[1]);
        int col = Integer.parseInt(fields[2]);
        String fid = fields[3];
        String data = fields[6];

        if (isListCmd())
        {
            // The table covers the page: only T items with a fid are cells, the first
            // column's fid starting each row.
            if (kind.equals("T") && !fid.equals(""))
            {
                if (fid.equals(target.getFirstFid()))
                    target.startRow(true);
                target.updateJediTableRow(data);
            }
            return;
        }

        if (kind.equals("T"))
        {
            target.addJediText(row, col, data);
        }
        else if (kind.equals("L"))
        {
            target.addJediLabel(row, col, data);
        }
        else if (kind.equals("E"))
        {
            target.addJediTextField(row, col, Integer.parseInt(fields[5]), data,
                    Integer.parseInt(fields[4]), fid);
        }
        else if (kind.equals("C"))
        {
            target.addJediCheckBox(row, col, data, fid);
        }
        else if (kind.equals("B"))
        {
            Vector<String> choices =
                    new Vector<String>(Arrays.asList(fields).subList(7, fields.length));
            target.addJediComboBox(row, col, data, choices, Integer.parseInt(fields[4]), fid);
        }
        else
        {
            log.warning("Unknown field kind in '" + this + "'.");
        }

        if (queryMode)
        {
            if (kind.equals("L") && data.trim().equals("Tenant Partitioning?"))
            {
                tenantRow = row;
            }
            else if (!kind.equals("L") && row == tenantRow)
            {
                target.setTenantPartitioning(data.trim().equals("y"));
                tenantRow = -1;
            }
        }
    }
}
