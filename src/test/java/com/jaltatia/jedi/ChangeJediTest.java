package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/**
 * NCM in application mode, the session windows ChangeJedi opens (no applet
 * set). Change Voice System takes only the switch ports (5023 here) and Admin Help asks the switch's
 * web server on port 80, so the stand-in listens there too, on loopback.
 */
class ChangeJediTest {

    private static final Path MOZILLA_LOG = Paths.get(System.getProperty("user.home"), "mozilla-standin.log");

    private static SwitchStandIn sw;
    private static JediPanel p;

    @BeforeAll
    static void openSession() throws Exception {
        sw = Ui.switchStandIn("--telnet", "0,5023", "--http", "80");
        p = session(() -> new ChangeJedi("127.0.0.1", sw.telnetPort(), false));
    }

    @AfterAll
    static void stop() {
        sw.stop();
    }

    private static Set<JediPanel> sessions() {
        return Stream.of(Frame.getFrames()).flatMap(f -> Ui.all(f).stream())
                .filter(c -> c instanceof JediPanel && c.isShowing()).map(c -> (JediPanel) c)
                .collect(Collectors.toSet());
    }

    /** Runs open on the event thread, logs in, and returns the new session window's panel once logged in. */
    private static JediPanel session(Runnable open) {
        Set<JediPanel> before = sessions();
        Ui.onEdt(open);
        Ui.login("dadmin", "dadmin01");
        JediPanel[] s = new JediPanel[1];
        Ui.until("a new session, logged in", () -> (s[0] = sessions().stream()
                .filter(x -> !before.contains(x) && Ui.message(x).startsWith("Welcome")).findFirst().orElse(null)) != null);
        return s[0];
    }

    private static JFrame frame(String title) {
        JFrame[] f = new JFrame[1];
        Ui.until("the frame " + title, () -> (f[0] = (JFrame) Stream.of(Frame.getFrames())
                .filter(x -> x.isShowing() && title.equals(x.getTitle())).findFirst().orElse(null)) != null);
        return f[0];
    }

    private static long mozillaLogSize() throws Exception {
        return Files.exists(MOZILLA_LOG) ? Files.size(MOZILLA_LOG) : 0;
    }

    /** Waits until mozilla was given url after the log had size bytes. */
    private static void mozillaGiven(String url, long size) {
        Ui.until("mozilla given " + url, () -> {
            try {
                return Files.exists(MOZILLA_LOG)
                        && Files.readString(MOZILLA_LOG).substring((int) size).contains(url + "\n");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Blank IP, a port not of the switch and a non-numeric one refused, SSH off turns 5022 to 5023, then a new session (spaces around the port are fine). */
    @Test
    void changeVoiceSystemChecksAndOpensANewSession() {
        Ui.menu(p, "Change Voice System");
        JFrame f = frame("Change Voice System");
        List<Component> all = Ui.all(f);
        JTextField ip = (JTextField) all.stream().filter(c -> c instanceof JTextField).findFirst().get();
        JTextField port = (JTextField) all.stream().filter(c -> c instanceof JTextField).skip(1).findFirst().get();
        JCheckBox ssh = (JCheckBox) all.stream().filter(c -> c instanceof JCheckBox).findFirst().get();
        Ui.click(f, "OK");
        Ui.answer("IP Address field can't be left blank", null, "OK");
        Ui.onEdt(() -> { ip.setText("127.0.0.1"); port.setText("5021"); });
        Ui.click(f, "OK");
        Ui.answer("Port entered is Invalid", null, "OK");
        Ui.onEdt(() -> port.setText("50x3"));
        Ui.click(f, "OK");
        Ui.answer("Port entered is Invalid", null, "OK");
        Ui.onEdt(() -> port.setText("5022"));
        Ui.onEdt(ssh::doClick);
        assertEquals("5023", port.getText());
        Ui.onEdt(() -> port.setText(" 5023 "));
        JediPanel s = session(() -> Ui.click(f, "OK"));
        assertTrue(s.getWindow().getTitle().endsWith("connected to 127.0.0.1 : 5023"));
        assertEquals(Jedi.TELNET, s.getJediInstance().getLoginContextType());
        assertEquals("File", s.getWindow().getMenuBar().getMenu(0).getLabel());
        assertFalse(f.isDisplayable());
    }

    /** View > Output saves the output to ~/test.html and opens it with mozilla. */
    @Test
    void outputIsSavedAndOpenedWithMozilla() throws Exception {
        long size = mozillaLogSize();
        Ui.command(p, "list station");
        Ui.menu(p, "Output");
        Ui.answer("Output written", null, "OK");
        File page = new File(System.getProperty("user.home"), "test.html");
        mozillaGiven(page.toURI().toURL().toString(), size);
        assertTrue(Files.readString(page.toPath()).contains("<td>1001</td><td>P0101</td><td>Moss, Kim</td>"));
    }

    /** Admin Help opens the help topic of the last command, found on the switch's web server. */
    @Test
    void adminHelpOpensTheTopicOfTheLastCommand() throws Exception {
        long size = mozillaLogSize();
        Ui.command(p, "display station 1001");
        Ui.menu(p, "Admin Help");
        mozillaGiven("http://127.0.0.1/ncmhelp/ncm/Default_CSH.htm#station.htm", size);
    }

    /** Closing the window logs out and notifies the observer; then a failing key offers Re-Login. */
    @Test
    void closingLogsOutAndAFailingKeyOffersReLogin() {
        List<Object> seen = Collections.synchronizedList(new ArrayList<>());
        JediPanel s = session(() -> new ChangeJedi("127.0.0.1", sw.telnetPort(), false) {
            @Override
            public void update(Observable o, Object ev) {
                seen.add(ev);
                super.update(o, ev);
            }
        });
        JFrame w = s.getWindow();
        Ui.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        Ui.until("the logout notice", () -> List.copyOf(seen).stream()
                .anyMatch(e -> e.equals("NCM Logout:StopNcmPuma.jsp?pabxid=null&starttime=0&sessionnumber=1")));
        assertFalse(w.isShowing());
        Ui.click(s.getButtonPanel(), "REFRESH");
        Ui.answer("Too many operations", null, "OK");
        frame("NCM Re-Login Dialog");
    }
}
