package com.jaltatia.jedi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.SwitchStandIn;

/** NCMApplet.main logs in, answers the alarm question, queries Tenant Partitioning and shows its frame. */
class NCMAppletMainTest {

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a login stuck at a dialog fails
    void logsInQueriesTenantsAndShowsTheFrame() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn("--tenant", "y");
        Thread user = Ui.user(() -> Ui.login("dadmin", "dadmin01"));
        NCMApplet.main(new String[] {"127.0.0.1", "" + sw.telnetPort()});
        user.join();
        JediPanel p = Ui.panel();
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(p);
        assertEquals("Application version: NCMApplet", frame.getTitle());
        assertTrue(p.getTenantPartitioning());
        assertEquals("Query Mode completed.", Ui.message(p));
        assertTrue(p.getCmdPanel().isEnabled());
        // the whole 24x80 page (810x538 pixels) shows in the frame
        assertTrue(p.getJediPage().getWidth() >= 810 && p.getJediPage().getHeight() >= 538, "" + p.getJediPage().getSize());
        sw.stop();
    }
}
