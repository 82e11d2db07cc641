/*
 * Drives the station list against a switch started with a release option, and checks the table and
 * its row popup. list(p) runs "list station" and returns the JTable inside the page, headers and
 * column read it back in view order, and clickHeader and mouse deliver synthetic mouse events
 * through the event queue. Both tests reuse the one panel that logIn opens and stop closes, and
 * each calls list first to put a fresh table on the page. The tenant part starts a second switch
 * and a second application window, and it stops that switch in a finally block even when an
 * assertion fails.
 */
package com.jaltatia.jedi.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.NCMApplet;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/** List station as a table and its row popup, from Jedi.main on a release 12 switch. */
class StationListTest {

    /**
     * Shared by both tests, opened once in logIn and stopped once in stop.
     */
    static SwitchStandIn sw;
    static JediPanel p;

    @BeforeAll
    static void logIn() throws Exception {
        sw = Ui.switchStandIn("--release", "R012x.00.0.345.0");
        p = Ui.jediMain(sw);
    }

    @AfterAll
    static void stop() {
        sw.stop();
    }

    /**
     * Posts the event to the event thread with invokeLater, then queues an empty Ui.onEdt task
     * behind it so the caller waits for the dispatch before it reads the UI. The popup-trigger
     * flag is true only for BUTTON3, so a right press can open a popup. The click count is always
     * 1 and the timestamp is always 0.
     */
    static void mouse(Component c, int id, int x, int y, int button, int modifiers) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1,
                button == MouseEvent.BUTTON3, button)));
        Ui.onEdt(() -> { });
    }

    /**
     * Returns the inner JTable, whose rows and header are read and clicked, and not the
     * JediListTable that wraps it (see rowPopup).
     */
    static JTable list(JediPanel panel) {
        Ui.command(panel, "list station");
        return panel.getJediPage().getTable().getTableView();
    }

    /**
     * Names are read through the view, so they come out in the order the columns are shown.
     */
    static List<Object> headers(JTable t) {
        List<Object> h = new ArrayList<>();
        for (int c = 0; c < t.getColumnCount(); c++)
            h.add(t.getColumnName(c));
        return h;
    }

    /**
     * Uses getValueAt in view row order, so the list reflects any sort applied by a header click.
     */
    static List<Object> column(JTable t, int col) {
        List<Object> v = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++)
            v.add(t.getValueAt(r, col));
        return v;
    }

    /**
     * Clicks 5 pixels inside the top-left corner of the header cell; modifiers carries
     * SHIFT_DOWN_MASK when a reverse sort is wanted.
     */
    static void clickHeader(JTable t, int col, int modifiers) {
        Rectangle r = t.getTableHeader().getHeaderRect(col);
        mouse(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, r.x + 5, r.y + 5, MouseEvent.BUTTON1, modifiers);
    }

    /**
     * Every page in the table; header clicks sort (SHIFT reverses); release 12 takes
     * list2_2_below; with Tenant Partitioning, from NCMApplet.main, the TN column (list3_0_above).
     */
    @Test
    void listStationTable() throws Exception {
        JTable t = list(p);
        assertEquals(List.of("Extension", "Port", "Name", "Type", "COR", "COS"), headers(t));
        assertEquals(12, t.getRowCount());
        // Builds the expected ascending order from the unsorted Name column with natural ordering
        // (sort(null)), then compares it with the column after one plain header click.
        List<Object> names = column(t, 2);
        names.sort(null);
        clickHeader(t, 2, 0);
        assertEquals(names, column(t, 2));
        assertEquals("1002", t.getValueAt(0, 0)); // Bell, Ada
        // A SHIFT click on the same header gives descending order, so the expected list is sorted
        // again in reverse to match.
        clickHeader(t, 2, InputEvent.SHIFT_DOWN_MASK);
        names.sort(Collections.reverseOrder());
        assertEquals(names, column(t, 2));

        // Starts a second switch with tenant partitioning, reached through NCMApplet.main in its
        // own frame rather than through the shared panel p.
        SwitchStandIn tenant = Ui.switchStandIn("--tenant", "y");
        try {
            // The login runs on its own thread next to NCMApplet.main, and join waits for it to
            // finish before the window is searched.
            Thread user = Ui.user(() -> Ui.login("dadmin", "dadmin01"));
            NCMApplet.main(new String[] {"127.0.0.1", "" + tenant.telnetPort()});
            user.join();
            // Takes the first showing frame whose title starts with "Application version" and uses
            // its first content component as the panel; orElseThrow fails the test if no such
            // frame shows.
            JediPanel app = (JediPanel) Arrays.stream(Frame.getFrames())
                    .filter(f -> f.isShowing() && f.getTitle().startsWith("Application version"))
                    .findFirst().map(f -> ((JFrame) f).getContentPane().getComponent(0)).orElseThrow();
            JTable tn = list(app);
            // Tenant partitioning adds TN at index 3 and Cv1 at the end, eight columns in all,
            // while the row count stays at 12.
            assertEquals(List.of("Extension", "Port", "Name", "TN", "Type", "COR", "COS", "Cv1"), headers(tn));
            assertEquals(12, tn.getRowCount());
            assertEquals("1", tn.getValueAt(11, 3));
        } finally {
            // Runs in finally so the second switch does not outlive a failed assertion.
            tenant.stop();
        }
    }

    /** The row popup runs each command on the row's extension; CANCEL brings the table back. */
    @Test
    void rowPopup() {
        JTable t = list(p);
        // This wrapper is the component checked after each CANCEL: it must be a child of the page
        // again.
        JediListTable table = p.getJediPage().getTable();
        clickHeader(t, 0, InputEvent.SHIFT_DOWN_MASK); // 1012 first: the popup must read the sorted row
        // Takes the cell of view row 2, column 1. With extensions in descending order from 1012,
        // that row is 1012, 1011, 1010, so extension 1010, the one every expected command names.
        Rectangle row = t.getCellRect(2, 1, true);
        // A left press and release on the row come first and select it.
        mouse(t, MouseEvent.MOUSE_PRESSED, row.x + 3, row.y + 3, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(t, MouseEvent.MOUSE_RELEASED, row.x + 3, row.y + 3, MouseEvent.BUTTON1, 0);
        // Each entry holds the menu item text, the command expected from getLastCmd, and a text
        // expected on the page that follows.
        String[][] items = {{"display", "display station 1010", "Gray, Tom"},
            {"change", "change station 1010", "Gray, Tom"},
            {"remove", "remove station 1010", "Press ENTER to remove this station"},
            {"list usage", "list usage extension 1010", "LIST USAGE REPORT FOR EXTENSION 1010"}};
        for (String[] item : items) {
            // The popup is opened again with a right press on the same row for every item.
            mouse(t, MouseEvent.MOUSE_PRESSED, row.x + 3, row.y + 3, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
            // Searches the component trees of all windows for a showing JPopupMenu, because a
            // popup can be placed in its own window or inside another window's layers.
            JPopupMenu popup = (JPopupMenu) Arrays.stream(Window.getWindows()).flatMap(w -> Ui.all(w).stream())
                    .filter(c -> c instanceof JPopupMenu && c.isShowing()).findFirst().orElseThrow();
            JMenuItem menuItem = (JMenuItem) Ui.all(popup).stream()
                    .filter(c -> c instanceof JMenuItem && item[0].equals(((JMenuItem) c).getText())).findFirst().orElseThrow();
            // A mouse release over a Swing menu item activates it; the coordinates are relative to
            // the item.
            mouse(menuItem, MouseEvent.MOUSE_RELEASED, 3, 3, MouseEvent.BUTTON1, 0);
            Ui.settle(p);
            assertEquals(item[1], p.getLastCmd());
            assertTrue(Ui.texts(p.getJediPage()).contains(item[2]), item[0]);
            // CANCEL must put the same JediListTable back under the current page and showing.
            Ui.key(p, "CANCEL");
            assertSame(p.getJediPage(), table.getParent(), "the table back after " + item[0]);
            assertTrue(table.isShowing());
        }
    }
}
