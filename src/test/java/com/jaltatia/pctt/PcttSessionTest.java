/*
 * Feeds three batches of switch records through one Pctt into a new JediPanel and checks the panel
 * after each. setPctt reads the first batch: the keys, a message, the command line turned on, and
 * the end of data. Each Records.process call reads the next batch. The assertions before the first
 * Records.process therefore rely on setPctt having consumed the first batch.
 */
package com.jaltatia.pctt;

import static com.jaltatia.pctt.Records.batch;
import static com.jaltatia.pctt.Records.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.jedi.views.JediField;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.jedi.views.MsgPanel;
import com.jaltatia.pctt.main.PcResp;

import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * The banner, a form and the end of the command, fed through a Pctt into a JediPanel.
 */
class PcttSessionTest
{
    @Test
    void recordsDriveKeysPageMessageLineAndCommandLine() throws Exception
    {
        PcResp.setListCmd(false);
        // In the F records the third and fourth fields are row and column, so each one lands at
        // page[row][column]; for example, the "1001" record goes to row 1, column 12.
        Pctt pctt = Records.pctt(
                batch(rec("K", "1", "\033OP", "CANCEL"),
                        rec("K", "2", "   ", ""),
                        rec("K", "3", "\033OR", "ENTER"),
                        rec("M", "0", "Welcome"),
                        rec("C", "y"),
                        rec("D"))
                + batch(rec("X", "form", "display station 1001"),
                        rec("C", "n"),
                        rec("P", "1", "2"),
                        rec("F", "L", "1", "0", "", "", "", "Extension:"),
                        rec("F", "T", "1", "12", "0001ff00", "", "", "1001"),
                        rec("F", "E", "2", "12", "0002ff00", "27", "0", "Lobby"),
                        rec("F", "C", "3", "12", "0003ff00", "", "", "y"),
                        rec("F", "B", "4", "12", "0004ff00", "4", "", "4620", "2420", "4620"),
                        rec("M", "1", "first part"),
                        rec("M", "2", "second part"),
                        rec("M", "0", "end of parts"),
                        rec("D"))
                + batch(rec("X", "clear", "-1", "-1", "-1", "-1"),
                        rec("M", "3", "Command aborted", "display station 1001"),
                        rec("C", "y"),
                        rec("D")),
                new StringWriter());
        JediPanel panel = new JediPanel();

        panel.setPctt(pctt);

        // The first two buttons of the key row correspond to the K records numbered 1 and 2.
        JButton f1 = (JButton) panel.getButtonPanel().getComponent(0);
        JButton f2 = (JButton) panel.getButtonPanel().getComponent(1);
        assertEquals("CANCEL", f1.getText());
        assertTrue(f1.isEnabled());
        assertFalse(f2.isEnabled(), "an esc of three spaces leaves the key off");
        assertEquals("Welcome", msgPanel(panel).getText());
        assertTrue(cmdLineOn(panel));
        assertTrue(panel.getButtonPanel().isEndOfCommand());

        // The second batch is the form for display station 1001, page 1 of 2, with the command
        // line turned off by "C n".
        Records.process(panel, pctt);

        assertEquals("display station 1001", panel.getLastCmd());
        assertFalse(cmdLineOn(panel), "C n turns it off");
        assertTrue(panel.hasMorePages(), "page 1 of 2");
        JediField[][] page = panel.getJediPage().getPointToFieldMap();
        assertEquals("Extension:", page[1][0].getData());
        assertEquals("1001", page[1][12].getData());
        assertEquals("Lobby", page[2][12].getData());
        assertEquals("0002ff00", page[2][12].getName());
        assertEquals("y", page[3][12].getData());
        assertEquals("4620", page[4][12].getData());
        // The texts of M 1 and M 2 are joined with a space after each, and the text of the M 0
        // record that follows them does not appear.
        assertEquals("first part second part ", msgPanel(panel).getText());

        // The third batch holds a clear, the abort message, and "C y", which turns the command
        // line back on.
        Records.process(panel, pctt);

        assertEquals("Command aborted", msgPanel(panel).getText());
        assertFalse(panel.hasMorePages());
        assertTrue(cmdLineOn(panel));
        assertEquals(null, panel.getJediPage().getPointToFieldMap()[1][0], "the page is cleared");
    }

    private static boolean cmdLineOn(JediPanel panel)
    {
        return ((JComponent) panel.getCmdPanel().getCmdComboBox()).isEnabled();
    }

    private static MsgPanel msgPanel(JediPanel panel)
    {
        // The panel's rows: command line, keys, page, message line.
        return (MsgPanel) panel.getComponent(3);
    }
}
