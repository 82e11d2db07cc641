/*
 * Exercises JediListTable on its own: its demo main, sorting by a header click, cell editing, and
 * how JediPage builds table rows cell by cell. Rows are fed through JediListRow.run or
 * JediPage.updateJediTableRow. Values are read back with the local click and column helpers.
 */
package com.jaltatia.jedi.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jaltatia.jedi.views.JediPage;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class JediListTableTest {

    /** JediListTable.main opens a frame with the station table of list2_2_below. */
    @Test
    void mainShowsStationTableWithItsHeaders() {
        JediListTable.main(new String[0]);
        Frame frame = null;
        for (Frame f : Frame.getFrames()) {
            // The demo frame is taken as a showing frame whose only child is a JediListTable.
            if (f.isShowing() && f.getComponentCount() == 1 && f.getComponent(0) instanceof JediListTable) {
                frame = f;
            }
        }
        assertNotNull(frame);
        try {
            JTable view = ((JediListTable) frame.getComponent(0)).getTableView();
            List<Object> headers = new ArrayList<>();
            for (int c = 0; c < view.getColumnCount(); c++) {
                headers.add(view.getColumnModel().getColumn(c).getHeaderValue());
            }
            assertEquals(List.of("Extension", "Port", "Name", "Type", "COR", "COS"), headers);
        } finally {
            // Disposing in finally keeps a failed check from leaving the frame open.
            frame.dispose();
        }
    }

    /** A header click sorts the rows by that column ascending; with SHIFT, descending. */
    @Test
    void headerClickSortsRowsThroughTheSorter() {
        JediListTable t = new JediListTable("list station", new Dimension(500, 200), new JediPanel());
        String[] ext = {"1002", "1003", "1001"};
        for (int r = 0; r < ext.length; r++) {
            // The extensions are added out of order (1002, 1003, 1001), so a sort shows.
            new JediListRow(t, r, new String[] {ext[r], "01A0" + r, "Name " + ext[r]}).run();
        }
        t.getModel().minimizeSize();
        JTable view = t.getTableView();
        // The 0 is the modifier mask, not a column; every click lands at x 5, in the leftmost
        // column.
        click(view, 0);
        // column reads the table's model by row index, so these lists give the model's order.
        assertEquals(List.of("1001", "1002", "1003"), column(view, 0));
        // The Name cells move with their extensions, so whole rows are reordered.
        assertEquals(List.of("Name 1001", "Name 1002", "Name 1003"), column(view, 2));
        click(view, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of("1003", "1002", "1001"), column(view, 0));
    }

    /** A user's edit of a Name cell stays in the table. */
    @Test
    void editedCellKeepsItsValue() {
        JediListTable t = new JediListTable("list station", new Dimension(500, 200), new JediPanel());
        new JediListRow(t, 0, new String[] {"1001", "01A01", "Moss, Kim"}).run();
        JTable view = t.getTableView();
        // The editor opens on row 0, column 2; stopCellEditing commits the typed text.
        view.editCellAt(0, 2);
        ((JTextField) view.getEditorComponent()).setText("Moss, Kimberly");
        view.getCellEditor().stopCellEditing();
        assertEquals("Moss, Kimberly", view.getValueAt(0, 2));
    }

    /** A row one cell short is padded and kept when the next row starts. */
    @Test
    void rowOneCellShortIsKept() {
        JediPage page = new JediPanel().getJediPage();
        page.addJediListTable("list station");
        // The first row has five cells, one short of the six station columns; the second row has
        // six.
        for (String row : new String[] {"1001 P0101 Moss 2420 1", "1002 P0102 Bell 4620 2 2"}) {
            page.startRow(true);
            for (String cell : row.split(" "))
                page.updateJediTableRow(cell);
        }
        page.setEndOfRowData(true);
        assertEquals(List.of("1001", "1002"), column(page.getTable().getTableView(), 0).subList(0, 2));
        // Column 5 is the cell the short row lacked, padded with one space.
        assertEquals(" ", page.getTable().getModel().getValueAt(0, 5));
    }

    private static void click(JTable view, int modifiers) {
        JTableHeader h = view.getTableHeader();
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, modifiers, 5, 5, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Reads column col of the model for each of the view's rows.
     */
    private static List<Object> column(JTable view, int col) {
        List<Object> values = new ArrayList<>();
        for (int r = 0; r < view.getRowCount(); r++) {
            values.add(view.getModel().getValueAt(r, col));
        }
        return values;
    }
}
