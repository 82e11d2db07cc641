package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.SwitchStandIn;

/**
 * SSH login as File > Change Voice System starts it (ChangeJedi, SSH checked): the unknown
 * host is asked and trusted, password, the shell's re-entry prompt, then the session and its banner.
 */
class SshLoginTest {

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a login stuck at a dialog fails
    void trustsTheHostAndRunsTheSession() throws Exception {
        Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
        Files.deleteIfExists(knownHosts);
        SwitchStandIn sw = Ui.switchStandIn();
        String[] asked = new String[1];
        Thread user = Ui.user(() -> {
            Ui.login("dadmin", "dadmin01");
            asked[0] = Ui.answer("is not known", null, "Yes");
        });
        new ChangeJedi("127.0.0.1", sw.sshPort(), true);
        user.join();
        JediPanel p = Ui.panel();
        Ui.until("the banner", () -> Ui.message(p).startsWith("Welcome, dadmin."));
        assertTrue(asked[0].contains("The host [127.0.0.1]:" + sw.sshPort() + " is not known.\nKey fingerprint: "), asked[0]);
        assertTrue(Files.readString(knownHosts).startsWith("[127.0.0.1]:" + sw.sshPort() + " "));
        assertEquals(16, p.getCMReleaseNum());
        sw.stop();
    }
}
