package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/** Telnet login from Jedi.main, with an empty name and one wrong password first. */
class TelnetLoginTest {

    @Test
    void logsInAndReadsTheRelease() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn();
        boolean[] timing = new boolean[1];
        Thread user = Ui.user(() -> {
            JDialog logon = Ui.dialog("Logon:");
            Ui.sleep(300);
            Ui.click(logon, "OK"); // an empty name: back to the dialog, with no timeout running
            Ui.answer("Please enter Login ID.", null, "OK");
            // This is checked once the notice is closed, before the next login attempt starts.
            timing[0] = Ui.panel().getJediInstance().getRunningThread().isAlive();
            Ui.login("dadmin", "wrong");
            Ui.login("dadmin", "dadmin01");
        });
        Jedi.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        assertFalse(timing[0]);
        JediPanel p = Ui.panel();
        assertTrue(p.getWindow().getTitle().startsWith("Native Configuration Manager Version 5.2-"));
        assertEquals(16, p.getCMReleaseNum());
        assertEquals("CM s/w configuration fetch completed", Ui.message(p));
        sw.stop();
    }
}
