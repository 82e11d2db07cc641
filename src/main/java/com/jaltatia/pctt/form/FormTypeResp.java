package com.jaltatia.pctt.form;

import com.jaltatia.pctt.JediFormCommands;
import com.jaltatia.pctt.main.PcResp;

import java.util.logging.Logger;

/**
 * X record: op, args... A form operation: clear an area, go to a field, erase a field, ask about
 * suppressed alarms, or start a command's output.
 */
public class FormTypeResp extends PcResp
{
    private static final Logger log = Logger.getLogger(FormTypeResp.class.getName());

    protected FormTypeResp()
    {
    }

    public FormTypeResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    /**
     * Carries out the op on the page. "form" records the command and, for a list command, turns
     * list mode on and builds its table (which turns list mode off again where no table is
     * defined).
     *
     * @throws Exception when "go" cannot move the focus to the field.
     */
    public void process(JediFormCommands target) throws Exception
    {
        String op = fields[0];
        log.fine("form op '" + op + "'.");

        if (op.equals("clear"))
        {
            target.clrany(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                    Integer.parseInt(fields[3]), Integer.parseInt(fields[4]));
        }
        else if (op.equals("go"))
        {
            target.goField(fields[1], 0);
        }
        else if (op.equals("erase"))
        {
            target.clearField(fields[1]);
        }
        else if (op.equals("ask"))
        {
            target.askSupressAlarms();
        }
        else if (op.equals("form"))
        {
            String command = fields[1];
            target.setLastCmd(command);
            setListCmd(command.startsWith("list "));
            if (isListCmd())
                target.addJediListTable(command);
        }
        else
        {
            log.warning("Unknown form op in '" + this + "'.");
        }
    }
}
