package com.jaltatia.pctt.msgpanel;

import com.jaltatia.pctt.JediMsgCommands;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.main.PcResp;

import java.util.logging.Logger;

/**
 * M record: type, text [, command]. A message for the message line.
 */
public class MessageTypeResp extends PcResp
{
    private static final Logger log = Logger.getLogger(MessageTypeResp.class.getName());

    public MessageTypeResp(String line)
    {
        super(line);
    }

    public boolean isPolyMorphImplemented()
    {
        return true;
    }

    /**
     * Shows the message by its type: 0 sets the text; 1 starts a new buffer and adds the first
     * part of a longer message; 2 adds the next part; 3 sets the text and ends the command named in
     * the third field; 4 sets the text (more pages follow).
     *
     * @return the NEXT PAGE key for a type 4 message while a list table fills, so every page
     *         comes in; otherwise null.
     */
    public PcReq process(JediMsgCommands target)
    {
        String type = fields[0];
        String text = fields[1];
        log.fine("message type " + type + ": '" + text + "'.");

        if (type.equals("0"))
        {
            target.setText(text);
        }
        else if (type.equals("1"))
        {
            target.refreshMessageBuffer();
            target.addText(text);
        }
        else if (type.equals("2"))
        {
            target.addText(text);
        }
        else if (type.equals("3"))
        {
            target.setText(text);
            target.signalEndOfCommand(fields[2]);
        }
        else if (type.equals("4"))
        {
            target.setText(text);
            if (isListCmd())
                return new PcSendReq("\033OV");
        }
        return null;
    }
}
