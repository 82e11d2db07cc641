/*
 * Tests the station forms over a session opened the way the class comment describes, and then
 * checks the tab handling of a bare JediPanel. logIn connects a Jedi whose observer adds every
 * notice to notices, logs in on a helper thread, and clicks into the window with a Robot so it has
 * keyboard focus before any field is typed into. field finds a form field by its name, type
 * focuses the field and waits for the focus before writing, and rightClick sends a popup-trigger
 * press to the field. The form test runs display, change, add and remove in sequence, and at the
 * end it checks that exactly three string notices arrived.
 */
package com.jaltatia.jedi.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.Jedi;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/**
 * The station forms. The session is opened as NCMApplet.init opens it (a Jedi with an
 * observer), so the add/change/remove notices can be seen; Jedi.main gives no observer.
 */
class FormsTest {

    static SwitchStandIn sw;
    static JediPanel p;
    /**
     * The Jedi observer adds notices here, and the test reads them afterwards; a
     * CopyOnWriteArrayList allows that without locking.
     */
    static final List<Object> notices = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void logIn() throws Exception {
        sw = Ui.switchStandIn();
        // Ui.user answers the login prompt while jedi.login runs, and join waits for it to finish.
        Thread user = Ui.user(() -> Ui.login("dadmin", "dadmin01"));
        Jedi jedi = new Jedi("127.0.0.1", sw.telnetPort(), (o, arg) -> notices.add(arg));
        jedi.setupSocket("127.0.0.1", sw.telnetPort());
        jedi.login();
        user.join();
        p = jedi.getJediPanel();
        // A user clicks into the window first (there is no window manager to give it the focus).
        Robot r = new Robot();
        Point at = p.getLocationOnScreen();
        // Clicks 5 pixels in from the left edge and 8 up from the bottom, inside the panel, then
        // waits until the window is focused.
        r.mouseMove(at.x + 5, at.y + p.getHeight() - 8);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Ui.until("the window focused", () -> p.getWindow().isFocused());
    }

    @AfterAll
    static void stop() {
        sw.stop();
    }

    /** The field with this fid on the page. */
    static JTextComponent field(String fid) {
        return (JTextComponent) Ui.all(p.getJediPage()).stream().filter(c -> fid.equals(c.getName()))
                .findFirst().orElseThrow(() -> new AssertionError("no field " + fid));
    }

    /** Clicks into the field (it becomes current) and, unless null, types text over it. */
    static void type(String fid, String text) {
        JTextComponent f = field(fid);
        // Focus is requested on the event thread. The wait for isFocusOwner and the settle let the
        // form react to the new current field before any text is set.
        Ui.onEdt(() -> f.requestFocusInWindow());
        Ui.until("focus on " + fid, f::isFocusOwner);
        Ui.settle(p);
        if (text != null)
            Ui.onEdt(() -> f.setText(text));
    }

    static void rightClick(String fid) {
        JTextComponent f = field(fid);
        // A popup-trigger BUTTON3 press at (3,3) inside the field. For the fields below, it brings
        // either help text to the message line or a list of choices onto the page.
        SwingUtilities.invokeLater(() -> f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 3,
                1, true, MouseEvent.BUTTON3)));
        Ui.settle(p);
    }

    static String page() {
        return Ui.texts(p.getJediPage());
    }

    @Test
    void displayChangeAddAndRemoveStation() {
        Ui.command(p, "display station 1001");
        assertTrue(page().contains("Moss, Kim"));
        Ui.key(p, "NEXT");
        assertTrue(page().contains("Message Lamp?") && !page().contains("Moss, Kim"));
        Ui.key(p, "PREV");
        assertTrue(page().contains("Moss, Kim"));

        Ui.command(p, "change station 1001");
        // Making the field current and right-clicking it puts its help text on the message line.
        type("0004ff00", null);
        rightClick("0004ff00");
        assertEquals("COR: Enter class of restriction, 0 to 995", Ui.message(p));
        type("0001ff00", null);
        rightClick("0001ff00");
        // The first combo box on the page is the choice list the right-click opened; the field
        // offers four choices.
        JComboBox<?> choices = (JComboBox<?>) Ui.all(p.getJediPage()).stream()
                .filter(c -> c instanceof JComboBox).findFirst().orElseThrow();
        assertEquals(4, choices.getItemCount());
        // Choosing 9630 in the list writes it back into the field.
        Ui.onEdt(() -> choices.setSelectedItem("9630"));
        Ui.settle(p);
        assertEquals("9630", field("0001ff00").getText());
        type("0003ff00", "Moss, Kimberly");
        // 999 is above the 0 to 995 range, so ENTER is refused with the range message.
        type("0004ff00", "999");
        Ui.key(p, "ENTER");
        assertEquals("COR must be a number from 0 to 995", Ui.message(p));
        // CLEAR empties the current field. REFRESH then keeps the other typed values, such as the
        // new name, and the cleared field stays empty.
        Ui.key(p, "CLEAR");
        assertEquals("", field("0004ff00").getText());
        Ui.key(p, "REFRESH");
        assertEquals("Moss, Kimberly", field("0003ff00").getText());
        assertEquals("", field("0004ff00").getText());
        type("0004ff00", "5");
        Ui.key(p, "ENTER");
        assertEquals("Command successfully completed", Ui.message(p));
        Ui.command(p, "display station 1001");
        assertTrue(page().contains("Moss, Kimberly") && page().contains("9630"));

        Ui.command(p, "add station next");
        type("0001ff00", "2420");
        type("0003ff00", "Added, One");
        type("0004ff00", "1");
        type("0005ff00", "1");
        Ui.key(p, "ENTER");
        assertEquals("Command successfully completed", Ui.message(p));
        // The added station got extension 1013; remove shows its form, and ENTER confirms the
        // removal.
        Ui.command(p, "remove station 1013");
        assertTrue(page().contains("Added, One"));
        Ui.key(p, "ENTER");
        Ui.command(p, "display station 1013");
        assertEquals("Extension 1013 does not exist", Ui.message(p));

        JediPage pg = p.getJediPage();
        // After all these forms, the page must be registered as its own mouse listener exactly
        // once, not once for every form shown.
        assertEquals(1, Arrays.stream(pg.getMouseListeners()).filter(l -> l == pg).count());

        // Only String notices count. Each one must end with the user, the command and the success
        // message, in the order the commands ran.
        List<Object> said = notices.stream().filter(n -> n instanceof String).collect(Collectors.toList());
        assertEquals(3, said.size(), "" + said);
        String[] cmds = {"change station 1001", "add station next", "remove station 1013"};
        for (int i = 0; i < 3; i++)
            assertTrue(said.get(i).toString().endsWith(" dadmin " + cmds[i] + " Command successfully completed"),
                    "" + said.get(i));
    }

    /** A form shown as tabbed pages keeps its page in view, and gets it back without the tabs. */
    @Test
    void tabbedPagesKeepThePageInView() {
        // Uses a fresh panel with no session: two tabbed pages keep the page inside the panel, and
        // removeAllTabs makes the panel its direct parent again.
        JediPanel q = new JediPanel();
        q.getJediPage().addTabbedPages(2);
        assertTrue(SwingUtilities.isDescendingFrom(q.getJediPage(), q));
        q.removeAllTabs();
        assertSame(q, q.getJediPage().getParent());
    }
}
