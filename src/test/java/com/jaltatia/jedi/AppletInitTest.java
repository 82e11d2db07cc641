package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.MenuBar;
import java.awt.Window;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.AppletHost;
import standin.SwitchStandIn;

/**
 * Job 6: NCM as an applet in the applet host: IpAdx, Port and LoginId, Port 5022 means SSH (so the
 * stand-in's SSH is on 5022, loopback), the session window with its menus.
 */
class AppletInitTest {

    @Test
    void port5022LogsInOverSshWithTheMenus() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn("--ssh", "5022");
        Thread host = Ui.user(() -> AppletHost.main(new String[] {"127.0.0.1", "5022", "dadmin"}));
        Ui.login("dadmin", "dadmin01");
        // the host key is asked for only while target/home/.ssh/known_hosts lacks it
        Ui.until("the host key question or the end of init", () -> !host.isAlive() || Arrays
                .stream(Window.getWindows()).anyMatch(w -> w.isShowing() && Ui.texts(w).contains("is not known")));
        if (host.isAlive())
            Ui.answer("is not known", null, "Yes");
        host.join(30000);
        assertFalse(host.isAlive());
        JediPanel p = Ui.panel();
        assertTrue(p.getWindow().getTitle().endsWith("connected to 127.0.0.1 : 5022"));
        assertEquals(Jedi.SSH, p.getJediInstance().getLoginContextType());
        assertEquals(16, p.getCMReleaseNum());
        assertTrue(p.getJediInstance().isApplet());
        assertEquals("dadmin", NCMApplet.getLogin());
        MenuBar bar = p.getWindow().getMenuBar();
        assertEquals("File View Help", bar.getMenu(0).getLabel() + " " + bar.getMenu(1).getLabel() + " "
                + bar.getMenu(2).getLabel());
        sw.stop();
    }
}
