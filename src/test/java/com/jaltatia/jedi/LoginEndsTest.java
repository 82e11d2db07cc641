package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.SwitchStandIn;

/** A cancelled login (also after a failed try), and a login whose three tries failed, end with their messages and hide the window. */
class LoginEndsTest {

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a login stuck at a dialog fails
    void cancelledAndExhaustedLoginsEnd() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn();
        String[] jedi = {"127.0.0.1", "" + sw.telnetPort()};
        Object[] seen = new Object[5];
        Thread user = Ui.user(() -> {
            seen[0] = Ui.panel();
            Ui.answer("Logon:", "dadmin", "OK");
            Ui.answer("Password:", null, "Cancel");
            seen[1] = Ui.answer("Cancelled", null, "OK");
            // the cancel path may show its message twice: close what shows until the window hides
            Ui.until("the window hidden", () -> closeAll("Cancelled") && !((JediPanel) seen[0]).getWindow().isShowing());
        });
        Jedi.main(jedi);
        user.join();
        user = Ui.user(() -> {
            seen[2] = Ui.panel();
            for (int i = 0; i < 3; i++)
                Ui.login("dadmin", "wrong");
            seen[3] = Ui.answer("exhausted", null, "OK");
        });
        Jedi.main(jedi);
        user.join();
        // Cancel after a failed try: the try before is not sent again, so no new dialog opens and main returns
        user = Ui.user(() -> {
            seen[4] = Ui.panel();
            Ui.login("dadmin", "wrong1");
            Ui.answer("Logon:", "dadmin", "OK");
            Ui.answer("Password:", null, "Cancel");
            Ui.until("the window hidden", () -> closeAll("Cancelled") && !((JediPanel) seen[4]).getWindow().isShowing());
        });
        Jedi.main(jedi);
        user.join();
        assertTrue(((String) seen[1]).contains("Sorry, you have Cancelled \nthe login process."), "" + seen[1]);
        assertFalse(((JediPanel) seen[0]).getWindow().isShowing());
        assertTrue(((String) seen[3]).contains("Sorry, you have exhausted the \nallowed number of login attempts."), "" + seen[3]);
        assertFalse(((JediPanel) seen[2]).getWindow().isShowing());
        assertFalse(((JediPanel) seen[4]).getWindow().isShowing());
        sw.stop();
    }

    /** Clicks OK on each showing dialog with text; false when there was one. */
    private static boolean closeAll(String text) {
        boolean none = true;
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && Ui.texts(w).contains(text)) {
                Ui.click((JDialog) w, "OK");
                none = false;
            }
        return none;
    }
}
