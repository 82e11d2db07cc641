package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/** Job 1: Telnet login from Jedi.main, with one wrong password first. */
class TelnetLoginTest {

    @Test
    void logsInAndReadsTheRelease() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn();
        Thread user = Ui.user(() -> {
            Ui.login("dadmin", "wrong");
            Ui.login("dadmin", "dadmin01");
        });
        Jedi.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        JediPanel p = Ui.panel();
        assertTrue(p.getWindow().getTitle().startsWith("Native Configuration Manager Version 5.2-"));
        assertEquals(16, p.getCMReleaseNum());
        assertEquals("CM s/w configuration fetch completed", Ui.message(p));
        sw.stop();
    }
}
