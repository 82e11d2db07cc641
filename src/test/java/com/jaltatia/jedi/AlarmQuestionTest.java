package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.pctt.Pctt;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.SwitchStandIn;

/** The switch asks about suppressed alarms; Jedi.main asks the user in a dialog and OK sends y. */
class AlarmQuestionTest {

    /** What NCM sends, from Pctt's log. */
    private static final Logger wire = Logger.getLogger(Pctt.class.getName());

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a login stuck at a dialog fails
    void answersTheAlarmQuestion() throws Exception {
        // StringBuffer is used because the handler may publish from whichever thread does the
        // logging.
        StringBuffer sent = new StringBuffer();
        wire.setLevel(Level.FINE);
        wire.addHandler(new Handler() {
            public void publish(LogRecord r) { sent.append(r.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        });
        SwitchStandIn sw = Ui.switchStandIn("--ask-alarms");
        String[] asked = new String[1];
        Thread user = Ui.user(() -> {
            Ui.login("dadmin", "dadmin01");
            asked[0] = Ui.answer("Supress Alarms?", null, "OK");
        });
        Jedi.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        assertTrue(asked[0].startsWith("Warning\nSupress Alarms?\n") && asked[0].contains("\nCANCEL\n"), asked[0]);
        // OK must go out as y before the software-versions query is sent.
        assertTrue(sent.toString().startsWith("Switch <= 'y\r'.\nSwitch <= 'list configuration software-versions\r'."), sent.toString());
        assertEquals(16, Ui.panel().getCMReleaseNum());
        sw.stop();
    }
}
