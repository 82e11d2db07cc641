package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.applet.AppletStub;
import java.awt.MenuBar;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.AppletHost;
import standin.SwitchStandIn;

/**
 * NCM as an applet in the applet host: IpAdx, Port and LoginId, Port 5022 means SSH (so the
 * stand-in's SSH is on 5022, loopback), the session window with its menus.
 */
class AppletInitTest {

    @Test
    void port5022LogsInOverSshWithTheMenus() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn("--ssh", "5022");
        JediPanel p = init(() -> AppletHost.main(new String[] {"127.0.0.1", "5022", "dadmin"}));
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

    /** A page without the Port parameter, in a plug-in just started: 5022, SSH. */
    @Test
    void noPortMeans5022() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn("--ssh", "5022");
        Field port = NCMApplet.class.getDeclaredField("port");
        port.setAccessible(true);
        port.set(null, -1);
        NCMApplet applet = new NCMApplet();
        applet.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(), new Class<?>[] {
                AppletStub.class}, (o, m, a) -> Map.of("IpAdx", "127.0.0.1", "LoginId", "dadmin").get(a[0])));
        init(applet::init); // logs in over SSH, the only way to this stand-in's 5022
        assertEquals(5022, NCMApplet.getPort());
        sw.stop();
    }

    /** Runs start, logs in, accepts the host key if asked, and returns the session once init has ended. */
    private static JediPanel init(Ui.Steps start) throws Exception {
        Thread host = Ui.user(start);
        Ui.login("dadmin", "dadmin01");
        // the host key is asked for only while target/home/.ssh/known_hosts lacks it
        Ui.until("the host key question or the end of init", () -> !host.isAlive() || Arrays
                .stream(Window.getWindows()).anyMatch(w -> w.isShowing() && Ui.texts(w).contains("is not known")));
        if (host.isAlive())
            Ui.answer("is not known", null, "Yes");
        host.join(30000);
        assertFalse(host.isAlive());
        return Ui.panel();
    }
}
