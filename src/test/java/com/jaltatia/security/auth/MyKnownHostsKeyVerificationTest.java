package com.jaltatia.security.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maverick.ssh.SshException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The known_hosts rules of MyKnownHostsKeyVerification. The dialogs are answered from another
 * thread, which needs a display (xvfb-run).
 */
class MyKnownHostsKeyVerificationTest {

    private static final InetSocketAddress SWITCH = new InetSocketAddress("127.0.0.1", 5022);

    @TempDir
    Path dir;

    private static PublicKey newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair().getPublic();
    }

    private Path knownHosts(PublicKey key) throws Exception {
        Path file = dir.resolve("known_hosts");
        Files.writeString(file, "[127.0.0.1]:5022 " + PublicKeyEntry.toString(key) + "\n");
        return file;
    }

    /**
     * Answers the first option pane dialog shown within a few seconds with the given value, and
     * keeps the pane's message type and text.
     */
    private static class Answerer extends Thread {
        final Object answer;
        final AtomicReference<JOptionPane> seen = new AtomicReference<>();

        Answerer(Object anAnswer) {
            answer = anAnswer;
            setDaemon(true);
            start();
        }

        public void run() {
            for (int i = 0; i < 100 && seen.get() == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = find(((JDialog) w).getContentPane());
                        if (pane != null && seen.compareAndSet(null, pane)) {
                            SwingUtilities.invokeLater(() -> pane.setValue(answer));
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static JOptionPane find(Container c) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            }
            for (Component child : c.getComponents()) {
                if (child instanceof Container) {
                    JOptionPane pane = find((Container) child);
                    if (pane != null) {
                        return pane;
                    }
                }
            }
            return null;
        }

        JOptionPane dialog() throws InterruptedException {
            join();
            return seen.get();
        }
    }

    @Test
    void knownHostWithTheSameKeyPasses() throws Exception {
        PublicKey key = newKey();
        MyKnownHostsKeyVerification verifier = new MyKnownHostsKeyVerification(knownHosts(key).toString());
        Answerer answerer = new Answerer(JOptionPane.NO_OPTION);
        assertTrue(verifier.verifyServerKey(null, SWITCH, key));
        answerer.interrupt();
        assertNull(answerer.dialog(), "no dialog for a known host");
    }

    @Test
    void changedKeyIsRefusedAfterAnErrorDialog() throws Exception {
        MyKnownHostsKeyVerification verifier = new MyKnownHostsKeyVerification(knownHosts(newKey()).toString());
        Answerer answerer = new Answerer(JOptionPane.OK_OPTION);
        assertFalse(verifier.verifyServerKey(null, SWITCH, newKey()));
        JOptionPane dialog = answerer.dialog();
        assertEquals(JOptionPane.ERROR_MESSAGE, dialog.getMessageType());
    }

    @Test
    void unknownKeyAcceptedIsWrittenAndThenPasses() throws Exception {
        Path file = dir.resolve("ssh").resolve("known_hosts");
        PublicKey key = newKey();
        MyKnownHostsKeyVerification verifier = new MyKnownHostsKeyVerification(file.toString());
        Answerer answerer = new Answerer(JOptionPane.YES_OPTION);
        assertTrue(verifier.verifyServerKey(null, SWITCH, key));
        assertTrue(String.valueOf(answerer.dialog().getMessage()).contains("SHA256:"), "the fingerprint is shown");
        assertEquals("[127.0.0.1]:5022 " + PublicKeyEntry.toString(key) + "\n", Files.readString(file));

        Answerer none = new Answerer(JOptionPane.NO_OPTION);
        assertTrue(new MyKnownHostsKeyVerification(file.toString()).verifyServerKey(null, SWITCH, key));
        none.interrupt();
        assertNull(none.dialog(), "no dialog once the host is known");
    }

    @Test
    void unknownKeyRefusedFails() throws Exception {
        Path file = dir.resolve("known_hosts");
        MyKnownHostsKeyVerification verifier = new MyKnownHostsKeyVerification(file.toString());
        Answerer answerer = new Answerer(JOptionPane.NO_OPTION);
        assertFalse(verifier.verifyServerKey(null, SWITCH, newKey()));
        answerer.dialog();
        assertFalse(Files.exists(file));
    }

    @Test
    void unreadableFileThrowsSshException() {
        // A folder in place of the file cannot be read, even by root.
        SshException e = assertThrows(SshException.class, () -> new MyKnownHostsKeyVerification(dir.toString()));
        assertTrue(e.getMessage().contains(dir.toString()), e.getMessage());
    }
}
