/*
 * Exercises the vector edit dialog in two ways: from a session's EDIT key after "change vector 1",
 * and standalone through VectorEditDialog.main with no session. ok fills the open Edit Vector
 * frame, presses OK, and answers any message that follows; it settles the panel only when p is
 * set, so the test sets p to null before the standalone part. steps reads the step texts back from
 * the page by field name, and each edit is checked by the steps it leaves.
 */
package com.jaltatia.jedi.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import standin.SwitchStandIn;

/** Vector edit through EDIT and VectorEditDialog, and VectorEditDialog.main. */
class VectorEditTest {

    /**
     * Holds the session panel during the EDIT part and is null during the standalone part, which
     * ok checks before calling Ui.settle.
     */
    static JediPanel p;

    /**
     * Polls until a showing frame titled "Edit Vector" appears; the one-element array carries the
     * match out of the lambda.
     */
    static JFrame editFrame() {
        JFrame[] f = new JFrame[1];
        Ui.until("the Edit Vector frame", () -> (f[0] = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(x -> x.isShowing() && "Edit Vector".equals(x.getTitle())).findFirst().orElse(null)) != null);
        return f[0];
    }

    /** Fills in the open dialog and presses OK; answer names the warning or question it brings. */
    static JFrame ok(String choice, String value, String answer, String button) {
        JFrame f = editFrame();
        // On the event thread, sets every text component in the frame to value and clicks the
        // radio button whose label equals choice.
        Ui.onEdt(() -> {
            for (Component c : Ui.all(f)) {
                if (c instanceof JTextComponent)
                    ((JTextComponent) c).setText(value);
                if (c instanceof JRadioButton && ((JRadioButton) c).getText().equals(choice))
                    ((JRadioButton) c).doClick();
            }
        });
        Ui.click(f, "OK");
        // A null answer means no message is handled here, and the caller deals with any dialog
        // itself, as the delete-step check does.
        if (answer != null)
            Ui.answer(answer, null, button);
        // An empty event-thread task lets the work queued by OK run before the panel is settled.
        Ui.onEdt(() -> { });
        if (p != null)
            Ui.settle(p);
        return f;
    }

    /** EDIT, then a good edit: the dialog closes. */
    static void edit(String choice, String value, String question) {
        Ui.key(p, "EDIT");
        JFrame f = ok(choice, value, question, "Yes");
        // isDisplayable false means the frame was disposed, not just hidden.
        assertFalse(f.isDisplayable());
    }

    /**
     * Field names are four hex digits followed by "ff00": k = 1 gives "0001ff00" and k = 10 gives
     * "000aff00". Names 1 to 19 are tried in order, so the list follows step order and holds only
     * the fields that exist.
     */
    static List<String> steps() {
        List<String> s = new ArrayList<>();
        for (int k = 1; k < 20; k++) {
            String fid = String.format("%04xff00", k);
            Ui.all(p.getJediPage()).stream().filter(c -> fid.equals(c.getName()))
                    .forEach(c -> s.add(((JTextComponent) c).getText()));
        }
        return s;
    }

    @Test
    void editVectorThroughEdit() throws Exception {
        SwitchStandIn sw = Ui.switchStandIn();
        p = Ui.jediMain(sw);
        Ui.command(p, "change vector 1");
        assertEquals(5, steps().size());

        Ui.key(p, "EDIT");
        // Each bad input brings its own message, and OK on that message leaves the dialog open;
        // none of them changes the five steps.
        ok("Insert before step", "", "Step Number cannot be blank.", "OK");
        ok("Insert before step", "x", "Step Number out of range of available steps", "OK");
        ok("Insert before step", "99", "Step Number is out of range of available steps", "OK");
        ok("Comment", "0-2", "Step Number out of range of available steps", "OK");
        JFrame open = ok("Variable", "AB", "Variable not in range of A-ZZ", "OK");
        assertTrue(open.isShowing());
        assertEquals(5, steps().size());
        Ui.click(open, "Cancel");
        Ui.settle(p);
        assertFalse(open.isDisplayable());

        edit("Insert before step", "3", null);
        assertEquals(List.of("wait 2 seconds with ringback", "play announcement 3001", "", "route to 1001",
                "queue to group 1", "stop"), steps());
        Ui.key(p, "EDIT");
        // A null answer leaves the delete confirmation open, so the code below can close it with
        // the window's close action instead of a button.
        JFrame kept = ok("Delete step", "6", null, null);
        JDialog ask = Ui.dialog("Are you sure you want to delete step 6 ?");
        Ui.sleep(300);
        // Closing the question with WINDOW_CLOSING instead of Yes must keep the edit frame open
        // and leave step 6, "stop", in place.
        Ui.onEdt(() -> ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING)));
        Ui.settle(p);
        assertTrue(kept.isShowing() && steps().contains("stop"));
        Ui.click(kept, "Cancel");
        Ui.settle(p);
        // The same delete, confirmed with Yes this time, removes "stop".
        edit("Delete step", "6", "Are you sure you want to delete step 6 ?");
        assertFalse(steps().contains("stop"));
        // Comment 1-2 followed by Uncomment 2 leaves only step 1 with the "# " prefix.
        edit("Comment", "1-2", null);
        edit("Uncomment", "2", null);
        assertEquals("# wait 2 seconds with ringback", steps().get(0));
        assertEquals("play announcement 3001", steps().get(1));
        edit("Variable", "B", null);
        assertTrue(Ui.texts(p.getJediPage()).contains("A B"));
        Ui.key(p, "ENTER");
        assertEquals("Command successfully completed", Ui.message(p));
        sw.stop();

        // With p null, ok skips Ui.settle, since VectorEditDialog.main runs with no session panel.
        p = null;
        VectorEditDialog.main(new String[0]);
        // A blank step number gets the same validation message in standalone mode, and the dialog
        // stays open.
        JFrame alone = ok("Delete step", "", "Step Number cannot be blank.", "OK");
        assertTrue(alone.isShowing());
        Ui.click(alone, "Cancel");
        Ui.until("the dialog closed", () -> !alone.isDisplayable());
    }
}
