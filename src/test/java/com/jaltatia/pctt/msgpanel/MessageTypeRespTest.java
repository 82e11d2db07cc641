/*
 * Builds a MessageTypeResp from one tab-separated type 4 record and processes it against a message
 * line that keeps only setText calls. It checks the returned request with PcResp's static list
 * flag on and then off; the flag is reset after the test.
 */
package com.jaltatia.pctt.msgpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaltatia.pctt.JediMsgCommands;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.main.PcResp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A type 4 message asks for the next page only while a list table fills.
 */
class MessageTypeRespTest
{
    private final StringBuilder shown = new StringBuilder();

    private final JediMsgCommands msgLine = new JediMsgCommands()
    {
        public void setText(String text) { shown.append(text); }
        public void addText(String text) { }
        public void refreshMessageBuffer() { }
        public void signalEndOfCommand(String aCommand) { }
    };

    @AfterEach
    void listModeOff()
    {
        PcResp.setListCmd(false);
    }

    @Test
    void typeFourReturnsNextPageWhileAListFills()
    {
        String text = "press CANCEL to quit -- press NEXT PAGE to continue";
        MessageTypeResp more = new MessageTypeResp("M\t4\t" + text);

        PcResp.setListCmd(true);
        PcReq req = more.process(msgLine);
        // String.valueOf turns a null request into the text null, so a missing request fails the
        // comparison instead of throwing.
        assertEquals("\033OV", String.valueOf(req));

        PcResp.setListCmd(false);
        assertNull(more.process(msgLine));
        // The text is appended on both calls, so the list flag changes only the returned request,
        // not what the message line shows.
        assertEquals(text + text, shown.toString(), "shown both times");
    }
}
