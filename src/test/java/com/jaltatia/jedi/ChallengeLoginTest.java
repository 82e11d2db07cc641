package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.SwitchStandIn;

/** A login with challenge from Jedi.main; a wrong response is refused, the right one lets in. */
class ChallengeLoginTest {

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a login stuck at a dialog fails
    void answersTheChallenge() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn();
        String[] seen = new String[2];
        Thread user = Ui.user(() -> {
            Ui.login("craft", "crft01");
            Ui.answer("Challenge:", "x", "OK");
            Ui.login("craft", "crft01");
            seen[0] = Ui.texts(Ui.dialog("Challenge:"));
            // The challenge is an eight-digit line of the dialog text; for 12345678 the response
            // sent is 87654321.
            Matcher m = Pattern.compile("\n(\\d{8})\n").matcher(seen[0]);
            m.find();
            seen[1] = Ui.answer("Challenge:", new StringBuilder(m.group(1)).reverse().toString(), "OK");
        });
        Jedi.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        assertTrue(seen[1] != null && seen[0].contains("craft\n") && seen[0].contains("\n1000000000\n"), seen[0]);
        assertEquals("CM s/w configuration fetch completed", Ui.message(Ui.panel()));
        sw.stop();
    }
}
