package com.jaltatia.pctt;

import com.jaltatia.pctt.button.PcFunctionKeyResp;
import com.jaltatia.pctt.button.PcValidateResp;
import com.jaltatia.pctt.cmdpanel.PcCommandLineResp;
import com.jaltatia.pctt.form.FormTypeResp;
import com.jaltatia.pctt.form.PcCharResp;
import com.jaltatia.pctt.form.PcEodResp;
import com.jaltatia.pctt.form.PcFieldResp;
import com.jaltatia.pctt.form.PcPagingResp;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.form.PcStrcHelpResp;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.main.PcResp;
import com.jaltatia.pctt.msgpanel.MessageTypeResp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The session with the switch after login, over its text stream. Each request is one line;
 * the switch answers with a batch of records, one a line, that ends with a line holding only ".".
 */
public class Pctt
{
    private static final Logger log = Logger.getLogger(Pctt.class.getName());

    /**
     * While true, the next submitted line is preceded by the variable-edit request.
     */
    private static boolean vectorVariableEdit = false;

    private BufferedReader _in;
    private BufferedWriter _out;

    public Pctt(BufferedReader in, BufferedWriter out)
    {
        _in = in;
        _out = out;
    }

    /**
     * Turns vector variable editing on or off. While on, the next submitted line (text ending in
     * '\r') goes after the request line "\033[X", and editing then turns off.
     */
    public static void VectorVariableEdit(boolean b)
    {
        vectorVariableEdit = b;
    }

    /**
     * Writes the request's wire text and a line end, and flushes.
     */
    public void send(PcReq req) throws IOException
    {
        String text = req.toString();
        if (vectorVariableEdit && text.endsWith("\r"))
        {
            log.fine("Switch <= variable edit");
            _out.write("\033[X\n");
            vectorVariableEdit = false;
        }
        log.fine("Switch <= '" + text + "'.");
        _out.write(text);
        _out.write("\n");
        _out.flush();
    }

    /**
     * Reads one batch of records.
     *
     * @return the responses in arrival order.
     * @throws IOException at the end of the stream.
     */
    public Vector<PcResp> recv() throws IOException
    {
        Vector<PcResp> responses = new Vector<PcResp>();
        String line;
        while (!".".equals(line = _in.readLine()))
        {
            if (line == null)
                throw new IOException("The switch closed the session.");
            log.finest("Switch => '" + line + "'.");
            responses.add(toResp(line));
        }
        return responses;
    }

    /**
     * Sends logoff, then closes the reader and the writer.
     */
    public void disconnect() throws IOException
    {
        send(new PcSendReq("logoff\r"));
        _in.close();
        _out.close();
    }

    /**
     * Makes the response class that the record's tag names; an unknown tag gives a plain PcResp.
     */
    private PcResp toResp(String line)
    {
        int tab = line.indexOf('\t');
        String tag = tab < 0 ? line : line.substring(0, tab);

        switch (tag)
        {
            case "M": return new MessageTypeResp(line);
            case "C": return new PcCommandLineResp(line);
            case "K": return new PcFunctionKeyResp(line);
            case "V": return new PcValidateResp(line);
            case "D": return new PcEodResp(line);
            case "P": return new PcPagingResp(line);
            case "H": return new PcStrcHelpResp(line);
            case "B": return new PcCharResp(line);
            case "X": return new FormTypeResp(line);
            case "F": return new PcFieldResp(line);
            default: return new PcResp(line);
        }
    }
}
