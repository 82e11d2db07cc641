/*
 * Feeds a list command's records through Records.process into a JediPanel, then checks the table
 * it fills and the bytes written back. The records come in three batches: a reply, the first page,
 * and the second page. The first page has header items, three rows and a type 4 message. The
 * second page has one row and the end of the command. The @AfterEach hook clears PcResp's static
 * list flag, so the next test does not start in list mode.
 */
package com.jaltatia.pctt.form;

import static com.jaltatia.pctt.Records.batch;
import static com.jaltatia.pctt.Records.rec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.jedi.gui.MyTableModel;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.pctt.Pctt;
import com.jaltatia.pctt.Records;
import com.jaltatia.pctt.main.PcResp;

import java.io.StringWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A list command's output fills its table: only T items with a fid are cells, the first column's
 * fid starts a row, and NEXT PAGE is sent by itself while pages follow.
 */
class ListModeTest
{
    @AfterEach
    void listModeOff()
    {
        PcResp.setListCmd(false);
    }

    @Test
    void listOutputFillsTheTableRowByRowOverEveryPage() throws Exception
    {
        StringWriter sent = new StringWriter();
        // Only the T records built by row carry a fid. The L label on row 1 and the T title on row
        // 0 have none, so neither should become a cell.
        Pctt pctt = Records.pctt(
                batch(rec("C", "y"), rec("D"))
                + batch(rec("X", "form", "list station"),
                        rec("C", "n"),
                        rec("P", "1", "2"),
                        rec("F", "L", "1", "0", "", "", "", "Extension"),
                        rec("F", "T", "0", "30", "", "", "", "STATIONS"),
                        row("1001", "S00001", "Lobby", "4620", "1", "1"),
                        row("1002", "S00002", "Desk"),
                        row("1003", "S00003", "Lab", "2420", "2", "3"),
                        rec("M", "4", "press CANCEL to quit -- press NEXT PAGE to continue"),
                        rec("D"))
                + batch(rec("X", "clear", "-1", "-1", "-1", "-1"),
                        rec("P", "2", "2"),
                        row("1004", "S00004", "Hall", "9620", "4", "5"),
                        rec("M", "3", "Command successfully completed", "list station"),
                        rec("C", "y"),
                        rec("D")),
                sent);
        JediPanel panel = new JediPanel();
        panel.setPctt(pctt);

        Records.process(panel, pctt);

        // The writer holds exactly one escape sequence and a newline. That means NEXT PAGE went
        // out alone after the type 4 message, and nothing was sent after the last page.
        assertEquals("\033OV\n", sent.toString(), "the next page was asked for");
        MyTableModel table = panel.getJediPage().getTable().getModel();
        assertEquals(4, table.getRowCount());
        assertRow(table, 0, "1001", "S00001", "Lobby", "4620", "1", "1");
        // Row 1002 has only three items, so its last three cells are expected to hold a single
        // space, not null or an empty string.
        assertRow(table, 1, "1002", "S00002", "Desk", " ", " ", " ");
        assertRow(table, 2, "1003", "S00003", "Lab", "2420", "2", "3");
        assertRow(table, 3, "1004", "S00004", "Hall", "9620", "4", "5");
    }

    /**
     * One list row: T items at row 5, the column's fid on each.
     */
    private static String row(String... cells)
    {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < cells.length; i++)
        {
            // Column i gets i+1 as four hex digits followed by ff00. For example, i = 2 gives
            // 0003ff00 in every row, so the fid names the column while the row comes from the
            // record's row 5.
            String fid = String.format("%04xff00", i + 1);
            // Records are joined by newlines, with none before the first or after the last, so the
            // result sits in a batch like any single rec.
            records.append(i == 0 ? "" : "\n")
                    .append(rec("F", "T", "5", "" + (i * 10), fid, "", "", cells[i]));
        }
        return records.toString();
    }

    private static void assertRow(MyTableModel table, int row, String... cells)
    {
        String[] got = new String[cells.length];
        for (int col = 0; col < cells.length; col++)
            got[col] = (String) table.getValueAt(row, col);
        assertArrayEquals(cells, got, "row " + row);
    }
}
