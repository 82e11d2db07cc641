/*
 * Checks Pctt against in-memory streams from Records: what each request writes, how recv splits
 * input into batches, and how it fails at the end of input. Pctt.VectorVariableEdit is static and
 * changes how sends are written, so variableEditOff resets it after every test to keep the other
 * tests unaffected.
 */
package com.jaltatia.pctt;

import static com.jaltatia.pctt.Records.batch;
import static com.jaltatia.pctt.Records.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.pctt.button.PcCommitReq;
import com.jaltatia.pctt.button.PcFunctionKeyReq;
import com.jaltatia.pctt.button.PcValidateReq;
import com.jaltatia.pctt.form.PcEodResp;
import com.jaltatia.pctt.form.PcPageReq;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.form.PcTagReq;
import com.jaltatia.pctt.main.PcResp;
import com.jaltatia.pctt.msgpanel.PcHelpReq;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The stream side of Pctt: requests on the wire, batches read, unknown tags, end of stream.
 */
class PcttStreamTest
{
    @AfterEach
    void variableEditOff()
    {
        // The reset runs after each test because the flag is static and the first test turns it
        // on.
        Pctt.VectorVariableEdit(false);
    }

    @Test
    void sendWritesEachRequestsWireTextAsALine() throws Exception
    {
        StringWriter sent = new StringWriter();
        Pctt pctt = Records.pctt("", sent);

        // Each send writes the request's text plus a newline, so "list station\r" goes out as
        // "list station\r\n". PcPageReq(5) gives "\033[P5" and PcTagReq gives "\033[T" followed by
        // the tag.
        pctt.send(new PcSendReq("list station\r"));
        pctt.send(new PcSendReq("Lobby"));
        pctt.send(new PcSendReq("\033OP"));
        pctt.send(new PcPageReq(5));
        pctt.send(new PcTagReq("0001ff00"));
        pctt.send(new PcHelpReq());
        pctt.send(new PcValidateReq());
        pctt.send(new PcCommitReq());
        pctt.send(new PcFunctionKeyReq("\033f6"));
        // With variable edit on, "A" is written plain, the first "v A\r" gets a "\033[X" line
        // before it, and "v B\r" does not.
        Pctt.VectorVariableEdit(true);
        pctt.send(new PcSendReq("A"));
        pctt.send(new PcSendReq("v A\r"));
        pctt.send(new PcSendReq("v B\r"));
        // disconnect writes "logoff\r" and closes both sides, so the send and the recv after it
        // throw.
        pctt.disconnect();

        assertEquals("list station\r\n" + "Lobby\n" + "\033OP\n" + "\033[P5\n" + "\033[T0001ff00\n"
                + "\033[H\n" + "\033[V\n" + "\033[C\n" + "\033f6\n"
                + "A\n" + "\033[X\nv A\r\n" + "v B\r\n"
                + "logoff\r\n", sent.toString());
        assertThrows(IOException.class, () -> pctt.send(new PcSendReq("x")), "writer closed");
        assertThrows(IOException.class, () -> pctt.recv(), "reader closed");
    }

    @Test
    void recvReadsOneBatchAndLeavesAnUnknownTagPlain() throws Exception
    {
        String unknown = rec("Z", "blink", "3");
        // An unknown Z record followed by D, and then a batch with D alone; recv returns one batch
        // per call.
        Pctt pctt = Records.pctt(batch(unknown, rec("D")) + batch(rec("D")), new StringWriter());

        Vector<PcResp> first = pctt.recv();

        assertEquals(2, first.size());
        assertEquals(PcResp.class, first.get(0).getClass());
        assertFalse(first.get(0).isPolyMorphImplemented());
        // The unknown record's toString is the raw line, with its fields still joined by TAB.
        assertEquals(unknown, first.get(0).toString());
        assertTrue(first.get(1) instanceof PcEodResp);
        assertTrue(first.get(1).isPolyMorphImplemented());
        assertEquals(1, pctt.recv().size(), "the second batch");
    }

    @Test
    void endOfStreamThrows()
    {
        // A record with no closing "." line: recv reaches the end of input in the middle of a
        // batch and throws, and an empty input throws as well.
        Pctt cutOff = Records.pctt(rec("M", "0", "half a batch") + "\n", new StringWriter());

        assertThrows(IOException.class, () -> cutOff.recv());
        assertThrows(IOException.class, () -> Records.pctt("", new StringWriter()).recv());
    }
}
