package com.jaltatia;

import com.jaltatia.jedi.Jedi;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.SwitchStandIn;

/**
 * Test helper: the switch stand-in on free loopback ports, and a user at NCM's windows who reads
 * them, types, clicks and answers the dialogs (a modal dialog blocks the thread that showed it, so
 * the user works from a thread of its own).
 */
public final class Ui {

    private static final long WAIT_MS = 30000;

    /** Dialogs already answered, so a script step never answers the same one twice. */
    private static final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());

    public interface Steps {
        void run() throws Exception;
    }

    /** Starts the switch stand-in on free ports, with the given options. */
    public static SwitchStandIn switchStandIn(String... options) throws IOException {
        List<String> args = new ArrayList<>(Arrays.asList("--telnet", "0", "--ssh", "0", "--http", "0",
                "--host-key", "target/test-hostkey.ser"));
        args.addAll(Arrays.asList(options));
        return SwitchStandIn.start(args.toArray(new String[0]));
    }

    /** Runs the steps on a daemon thread; join() it to see them done. */
    public static Thread user(Steps steps) {
        Thread t = new Thread(() -> {
            try {
                steps.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits until the condition holds; fails after the wait. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(50);
        }
    }

    /** Waits for a showing dialog not yet answered whose texts contain text. */
    public static JDialog dialog(String text) {
        JDialog[] found = new JDialog[1];
        until("a dialog with '" + text + "'", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !answered.contains(w)
                        && texts(w).contains(text))
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits for the dialog with text, types value (unless null) into its first editable text
     * field, presses the button, and returns the dialog's texts.
     */
    public static String answer(String text, String value, String button) {
        JDialog d = dialog(text);
        // an option pane resets its value when its window-shown event comes: let that pass first
        sleep(300);
        onEdt(() -> { });
        String seen = texts(d);
        answered.add(d);
        if (value != null)
            onEdt(() -> {
                for (Component c : all(d))
                    if (c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
                        ((JTextComponent) c).setText(value);
                        break;
                    }
            });
        click(d, button);
        return seen;
    }

    /** Answers the logon and password dialogs. */
    public static void login(String name, String password) {
        answer("Logon:", name, "OK");
        answer("Password:", password, "OK");
    }

    /** Starts Jedi.main on the stand-in's first Telnet port, logs in as dadmin, and returns the panel. */
    public static JediPanel jediMain(SwitchStandIn sw) throws Exception {
        Thread user = user(() -> login("dadmin", "dadmin01"));
        Jedi.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        return panel();
    }

    /** Clicks the button labelled text in c, without waiting for what it does. */
    public static void click(Container c, String text) {
        AbstractButton b = (AbstractButton) all(c).stream()
                .filter(x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + text));
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The session window's panel, once a Jedi window shows. */
    public static JediPanel panel() {
        JediPanel[] found = new JediPanel[1];
        until("a session window", () -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isShowing())
                    for (Component c : all(f))
                        if (c instanceof JediPanel && c.isShowing())
                            found[0] = (JediPanel) c;
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the command on the command line and presses Send, as a user does. */
    public static void command(JediPanel p, String cmd) {
        onEdt(() -> ((JComboBox<?>) p.getCmdPanel().getCmdComboBox()).getEditor().setItem(cmd));
        click(p.getCmdPanel(), "Send");
        settle(p);
    }

    /** Presses the function key labelled label (a prefix) and waits for its work to end. */
    public static void key(JediPanel p, String label) {
        String full = all(p.getButtonPanel()).stream()
                .filter(x -> x instanceof AbstractButton && ((AbstractButton) x).getText().startsWith(label))
                .map(x -> ((AbstractButton) x).getText()).findFirst().orElseThrow();
        click(p.getButtonPanel(), full);
        settle(p);
    }

    /** Waits until the event thread and the panel's command queue are idle. */
    public static void settle(JediPanel p) {
        for (int i = 0; i < 2; i++) {
            onEdt(() -> { });
            CountDownLatch done = new CountDownLatch(1);
            try {
                p.getExecutor().execute(done::countDown);
                done.await(WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message line. */
    public static String message(JediPanel p) {
        return all(p.getComponent(p.getComponentCount() - 1)).stream().filter(c -> c instanceof JTextComponent)
                .map(c -> ((JTextComponent) c).getText()).findFirst().orElseThrow();
    }

    /** Every text shown in c and below it: labels, text fields, buttons, option pane messages. */
    public static String texts(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof JDialog)
            sb.append(((JDialog) c).getTitle()).append('\n');
        for (Component x : all(c)) {
            if (x instanceof JLabel) sb.append(((JLabel) x).getText());
            else if (x instanceof JTextComponent) sb.append(((JTextComponent) x).getText());
            else if (x instanceof AbstractButton) sb.append(((AbstractButton) x).getText());
            else if (x instanceof JComboBox) sb.append(((JComboBox<?>) x).getSelectedItem());
            else if (x instanceof JOptionPane) sb.append(((JOptionPane) x).getMessage());
            else continue;
            sb.append('\n');
        }
        return sb.toString();
    }

    /** c and every component below it. */
    public static List<Component> all(Component c) {
        List<Component> list = new ArrayList<>();
        list.add(c);
        if (c instanceof Container)
            for (Component x : ((Container) c).getComponents())
                list.addAll(all(x));
        return list;
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) {
        try {
            if (SwingUtilities.isEventDispatchThread()) r.run();
            else SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the item labelled item from the session window's menu bar, as a user does; does not wait. */
    public static void menu(JediPanel p, String item) {
        java.awt.MenuBar bar = p.getWindow().getMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                java.awt.MenuItem it = bar.getMenu(m).getItem(i);
                if (it.getLabel().equals(item)) {
                    SwingUtilities.invokeLater(() -> it.dispatchEvent(new java.awt.event.ActionEvent(it,
                            java.awt.event.ActionEvent.ACTION_PERFORMED, it.getActionCommand())));
                    return;
                }
            }
        throw new AssertionError("no menu item " + item);
    }
}
