/*
 * Exercises several library parts in isolation, each test building its own objects and asserting
 * through their public methods. Preferences and DefaultChannelCapacity keep static state, so those
 * tests redirect or restore it: Preferences file fields are pointed into the temporary folder by
 * reflection, and the capacity is put back to its initial value at the end. The concurrency tests
 * check lock holding, interrupt handling and ordering on a single worker thread, and the combo
 * test checks a press with no focus given.
 */
package com.jaltatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.concurrent.DefaultChannelCapacity;
import com.jaltatia.concurrent.QueuedExecutor;
import com.jaltatia.concurrent.SynchronizedInt;
import com.jaltatia.jedi.sunbug4533820.MyComboBoxUI;
import com.jaltatia.jedi.util.ConstrainedDocument;
import com.jaltatia.jedi.util.Preferences;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the library parts. */
class LibraryPartsTest {

    @TempDir
    Path dir;

    /** Preferences point at fixed files; they are moved into the temporary folder here. */
    private Preferences preferences() throws Exception {
        Preferences p = new Preferences();
        // Each pair is a static field name and the file name it gets inside the temporary folder.
        for (String[] f : new String[][] {{"preferencesFile", "prefs"}, {"defaultPreferencesFile", "defaults"}}) {
            Field field = Preferences.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            // The fields are static, hence the null target; setting them after the constructor
            // still affects p and every other instance.
            field.set(null, dir.resolve(f[1]).toFile());
        }
        return p;
    }

    @Test
    void preferencesStoredAreLoadedBackOverTheDefaults() throws Exception {
        // Only userid and port are in the defaults; the stored port 5022 must win over the default
        // 5023, while userid is expected to come back from the defaults.
        Files.writeString(dir.resolve("defaults"), "userid=dadmin\nport=5023\n");
        Preferences p = preferences();
        p.loadPropertiesFromPreferencesFile();
        p.setSwitchIpAdxProperty("127.0.0.1");
        p.setPortProperty(5022);
        p.storePropertiesToPreferencesFile();
        p = preferences();
        p.loadPropertiesFromPreferencesFile();
        assertEquals("127.0.0.1", p.getSwitchIpAdxProperty());
        assertEquals(5022, p.getPortProperty());
        assertEquals("dadmin", p.getUserIdProperty());
    }

    @Test
    void preferencesWithoutTheDefaultsFileAreUsable() throws Exception {
        Field props = Preferences.class.getDeclaredField("applicationProps");
        props.setAccessible(true);
        // Clearing the static field means this test does not depend on properties loaded by an
        // earlier test.
        props.set(null, null); // as when first loaded
        Preferences p = preferences();
        p.loadPropertiesFromPreferencesFile();
        p.setPortProperty(5023);
        p.storePropertiesToPreferencesFile();
        assertEquals(5023, p.getPortProperty());
        // Checks the stored file itself, not just the in-memory value.
        assertTrue(Files.readString(dir.resolve("prefs")).contains("port=5023"));
    }

    /** Appends each insert to a 4-character document of the type; returns what it kept. */
    private static String typed(int type, String... inserts) throws Exception {
        ConstrainedDocument d = new ConstrainedDocument(4, type);
        for (String s : inserts) {
            d.insertString(d.getLength(), s, null);
        }
        return d.getText(0, d.getLength());
    }

    @Test
    void constrainedDocumentRefusesWhatItsTypeCannotHold() throws Exception {
        // With a capacity of 4, "a 1" plus "23" would make 5 characters; the result shows the
        // whole second insert refused rather than cut down to "a 12".
        assertEquals("a 1", typed(ConstrainedDocument.ASCII, "a 1", "23"));
        assertEquals("ab", typed(ConstrainedDocument.ALPHA, "ab", "1", " "));
        assertEquals("-12", typed(ConstrainedDocument.INTEGER, "-1", "x", "2"));
        // "-1" is refused outright, so "12" is the first text kept.
        assertEquals("12", typed(ConstrainedDocument.NONNEGATIVEINT, "-1", "12", "a"));
        assertEquals("17", typed(ConstrainedDocument.OCTAL, "17", "8"));
        assertEquals("fF", typed(ConstrainedDocument.HEX, "fF", "g"));
        assertEquals("1.5", typed(ConstrainedDocument.DOUBLE, "1.5", "."));
    }

    @Test
    void defaultChannelCapacityKeepsOnlyPositiveValues() {
        // Assumes no earlier test left a different capacity.
        assertEquals(DefaultChannelCapacity.INITIAL_DEFAULT_CAPACITY, DefaultChannelCapacity.get());
        DefaultChannelCapacity.set(5);
        assertThrows(IllegalArgumentException.class, () -> DefaultChannelCapacity.set(0));
        assertEquals(5, DefaultChannelCapacity.get());
        // Restores the static capacity for the tests that follow.
        DefaultChannelCapacity.set(DefaultChannelCapacity.INITIAL_DEFAULT_CAPACITY);
    }

    @Test
    void synchronizedVariableRunsCommandsUnderItsLockUnlessInterrupted() throws Exception {
        SynchronizedInt v = new SynchronizedInt(1);
        v.execute(() -> {
            assertTrue(Thread.holdsLock(v.getLock()));
            v.set(v.get() + 1);
        });
        // Setting the interrupt flag before execute makes it throw instead of running the command.
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class, () -> v.execute(() -> v.set(7)));
        // Thread.interrupted() returning false shows the flag was cleared when the exception was
        // thrown.
        assertFalse(Thread.interrupted());
        // 2 proves the first command ran once and the interrupted one (set to 7) never ran.
        assertEquals(2, v.get());
    }

    @Test
    void queuedExecutorRunsInOrderOnOneDaemonThread() throws Exception {
        QueuedExecutor executor = new QueuedExecutor();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        // Counts down once per task, so the await below returns only after all 50 have run.
        CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            int n = i;
            executor.execute(() -> {
                order.add(n);
                threads.add(Thread.currentThread());
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(IntStream.range(0, 50).boxed().toList(), order);
        // A single distinct thread across all 50 tasks shows they share one worker.
        assertEquals(1, threads.size());
        Thread worker = threads.iterator().next();
        assertTrue(worker.isDaemon());
        assertNotSame(Thread.currentThread(), worker);
    }

    /** MyComboBoxUI: a press opens the popup only while the arrow button has the focus. */
    @Test
    void comboPopupIgnoresAPressWhileTheArrowLacksFocus() {
        JComboBox<String> box = new JComboBox<>(new String[] {"a", "b"});
        box.setUI(new MyComboBoxUI());
        // The press goes straight to the box at (5,5) and no component is given the focus first.
        box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, false, MouseEvent.BUTTON1));
        assertFalse(box.isPopupVisible());
    }
}
