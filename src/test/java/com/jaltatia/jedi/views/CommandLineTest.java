/*
 * Runs one logged-in session through the command line in a fixed order, because each test depends
 * on what the one before left. commandLine builds the history. The CANCEL test must leave station
 * 1001 unchanged for later displays. logoff ends the session, so it comes last. enter types into
 * the combo box editor and fires Enter through key bindings, and history and page read the results
 * back. The logoff test attaches a handler to the LogOutputStream logger to see what was written
 * to the switch.
 */
package com.jaltatia.jedi.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.io.LogOutputStream;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.SwitchStandIn;

/** One session from Jedi.main: the command line, CANCEL, HELP, logoff. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandLineTest {

    static SwitchStandIn sw;
    static JediPanel p;
    /**
     * The logger is named after LogOutputStream's class; logoff attaches a handler to it to
     * capture the text written to the switch.
     */
    static final Logger wireLog = Logger.getLogger(LogOutputStream.class.getName());

    @BeforeAll
    static void logIn() throws Exception {
        sw = Ui.switchStandIn();
        p = Ui.jediMain(sw);
    }

    @AfterAll
    static void stop() {
        sw.stop();
    }

    static JComboBox<?> line() {
        return (JComboBox<?>) p.getCmdPanel().getCmdComboBox();
    }

    /** Types the command and presses Enter in the command line. */
    static void enter(String cmd) {
        // The editor component is used as a JTextField. processKeyBindings sends the Enter press
        // to the action that the field or one of its ancestors binds to VK_ENTER, without the
        // field needing focus.
        JTextField editor = (JTextField) line().getEditor().getEditorComponent();
        Ui.onEdt(() -> {
            editor.setText(cmd);
            SwingUtilities.processKeyBindings(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0,
                    KeyEvent.VK_ENTER, '\n'));
        });
        Ui.settle(p);
    }

    static String page() {
        return Ui.texts(p.getJediPage());
    }

    /**
     * Returns the combo box items in index order; this is the command history the test checks.
     */
    static List<Object> history() {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < line().getItemCount(); i++)
            items.add(line().getItemAt(i));
        return items;
    }

    /** Send and Enter; refused verbs and objects are not sent; the history. */
    @Test
    @Order(1)
    void commandLine() {
        enter("display station 1001");
        assertTrue(page().contains("Moss, Kim"));
        // busyout and go are refused: the message quotes the whole command, and getLastCmd stays
        // at the earlier display.
        Ui.command(p, "busyout station 1001");
        assertEquals("'busyout station 1001' is an invalid command or is not supported by NCM.", Ui.message(p));
        Ui.command(p, "go shell");
        assertEquals("'go shell' is an invalid command or is not supported by NCM.", Ui.message(p));
        assertEquals("display station 1001", p.getLastCmd());
        Ui.command(p, "display station 1002");
        assertTrue(page().contains("Bell, Ada"));
        Ui.command(p, "display station 1001");
        List<Object> h = history();
        // The newest command sits at index 0. Repeating "display station 1001" moves it up instead
        // of adding a copy, which the indexOf/lastIndexOf check confirms. Index 2 holds a single
        // space, placed before "add station next".
        assertEquals(List.of("display station 1001", "display station 1002", " ", "add station next"), h.subList(0, 4));
        assertEquals(h.indexOf("display station 1001"), h.lastIndexOf("display station 1001"));
        assertFalse(h.contains("busyout station 1001") || h.contains("go shell"));
    }

    /** CANCEL aborts the open form; what was typed is not applied. */
    @Test
    @Order(2)
    void cancelAbortsTheCommand() {
        Ui.command(p, "change station 1001");
        // Finds the field on the open form by its name; the value typed into it must not survive
        // CANCEL.
        JComponent type = (JComponent) Ui.all(p.getJediPage()).stream()
                .filter(c -> "0001ff00".equals(c.getName())).findFirst().orElseThrow();
        Ui.onEdt(() -> ((JTextField) type).setText("9630"));
        Ui.key(p, "CANCEL");
        assertEquals("Command aborted", Ui.message(p));
        assertFalse(type.isShowing());
        Ui.command(p, "display station 1001");
        // The display must still show the old 2420 and not the 9630 typed before CANCEL.
        assertTrue(page().contains("2420") && !page().contains("9630"));
    }

    /** HELP on an empty command line lists the commands; on typed text, help on it. */
    @Test
    @Order(3)
    void help() {
        // Empties the editor first so that HELP lists all commands instead of giving help on
        // leftover text.
        Ui.onEdt(() -> line().getEditor().setItem(""));
        Ui.key(p, "HELP");
        assertTrue(page().contains("Commands available on this switch:"), page());
        assertTrue(page().contains("change vector <number>"));
        // The partial text "change vec" is enough to get the one-line help for change vector on
        // the message line.
        Ui.onEdt(() -> line().getEditor().setItem("change vec"));
        Ui.key(p, "HELP");
        assertEquals("change vector <number>: changes a call vector", Ui.message(p));
    }

    /** Logoff, confirmed: the session is disconnected and the window hides. */
    @Test
    @Order(4)
    void logoff() {
        // The handler adds to this list from the logging thread while the test thread reads it; a
        // CopyOnWriteArrayList allows that without locking.
        List<String> wire = new CopyOnWriteArrayList<>();
        // FINEST makes sure the wire records are published; the handler keeps only each record's
        // message text.
        wireLog.setLevel(Level.FINEST);
        wireLog.addHandler(new Handler() {
            public void publish(LogRecord r) {
                wire.add(r.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
        Ui.command(p, "logoff");
        // The confirmation text must contain "Warning", and OK confirms it.
        assertTrue(Ui.answer("Do you really want to logoff?", null, "OK").contains("Warning"));
        Ui.until("the window hidden", () -> !p.getWindow().isVisible());
        // The logoff command must have gone out with its carriage return.
        assertTrue(wire.stream().anyMatch(w -> w.contains("logoff\r")), "" + wire);
        // After the disconnect, recv must throw IOException instead of blocking; the 5 second
        // preemptive timeout turns a hang into a failure.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IOException.class, () -> p.getPctt().recv()));
    }
}
