package com.jaltatia.pctt;

import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.pctt.main.PcResp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Builds switch output for the tests and feeds it through a Pctt on in-memory streams.
 */
public class Records
{
    /**
     * One record: the fields joined by TAB.
     */
    public static String rec(String... fields)
    {
        return String.join("\t", fields);
    }

    /**
     * One batch: the records, one a line, and the closing ".".
     */
    public static String batch(String... records)
    {
        return String.join("\n", records) + "\n.\n";
    }

    /**
     * A Pctt that reads the given switch output and writes its requests to sent.
     */
    public static Pctt pctt(String switchOutput, StringWriter sent)
    {
        return new Pctt(new BufferedReader(new StringReader(switchOutput)),
                new BufferedWriter(sent));
    }

    /**
     * Reads the next batch and hands each response to the panel's dispatch, on the event thread.
     */
    public static void process(JediPanel panel, Pctt pctt)
            throws InterruptedException, InvocationTargetException
    {
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                for (PcResp resp : pctt.recv())
                    panel.processPcResp(resp);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }
}
