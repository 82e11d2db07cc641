package com.jaltatia.security.auth;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.maverick.ssh.SshException;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.concurrent.FutureTask;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The known_hosts rules of MyKnownHostsKeyVerification. The check runs on a thread of its own, as
 * in the SSH client, while the test answers its dialog (a display is needed: xvfb-run). A check
 * that shows a dialog nobody answers does not end, and its get() times out.
 */
class MyKnownHostsKeyVerificationTest {

    private static final InetSocketAddress SWITCH = new InetSocketAddress("127.0.0.1", 5022);

    @TempDir
    Path dir;

    private static PublicKey newKey() throws Exception {
        // Each call makes a new 256-bit EC key pair, so two calls give different keys; the
        // changed-key test depends on that.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair().getPublic();
    }

    private Path knownHosts(PublicKey key) throws Exception {
        Path file = dir.resolve("known_hosts");
        Files.writeString(file, "[127.0.0.1]:5022 " + PublicKeyEntry.toString(key) + "\n");
        return file;
    }

    private static FutureTask<Boolean> check(MyKnownHostsKeyVerification verifier, PublicKey key) {
        // Every check here passes null as the first argument and relies only on the address and
        // key.
        FutureTask<Boolean> check = new FutureTask<>(() -> verifier.verifyServerKey(null, SWITCH, key));
        new Thread(check).start();
        return check;
    }

    @Test
    void knownHostWithTheSameKeyPasses() throws Exception {
        PublicKey key = newKey();
        assertTrue(check(new MyKnownHostsKeyVerification(knownHosts(key).toString()), key).get(30, SECONDS));
    }

    @Test
    void changedKeyIsRefusedAfterAnErrorDialog() throws Exception {
        FutureTask<Boolean> check = check(new MyKnownHostsKeyVerification(knownHosts(newKey()).toString()), newKey());
        Ui.answer("has changed", null, "OK");
        assertFalse(check.get(30, SECONDS));
    }

    @Test
    void unknownKeyAcceptedIsWrittenAndThenPasses() throws Exception {
        // The ssh subfolder does not exist yet, so accepting the key has to create the folder as
        // well as the file.
        Path file = dir.resolve("ssh").resolve("known_hosts");
        PublicKey key = newKey();
        FutureTask<Boolean> check = check(new MyKnownHostsKeyVerification(file.toString()), key);
        assertTrue(Ui.answer("is not known", null, "Yes").contains("SHA256:"), "the fingerprint is shown");
        assertTrue(check.get(30, SECONDS));
        // The written file must be exactly one line in the form knownHosts writes. The second
        // check then passes with no dialog, which it must, since nothing answers one.
        assertEquals("[127.0.0.1]:5022 " + PublicKeyEntry.toString(key) + "\n", Files.readString(file));
        assertTrue(check(new MyKnownHostsKeyVerification(file.toString()), key).get(30, SECONDS));
    }

    @Test
    void unknownKeyRefusedFails() throws Exception {
        Path file = dir.resolve("known_hosts");
        FutureTask<Boolean> check = check(new MyKnownHostsKeyVerification(file.toString()), newKey());
        Ui.answer("is not known", null, "No");
        assertFalse(check.get(30, SECONDS));
        // Refusing the key leaves no file behind, not even an empty one.
        assertFalse(Files.exists(file));
    }

    @Test
    void unreadableFileThrowsSshException() {
        // A folder in place of the file cannot be read, even by root.
        SshException e = assertThrows(SshException.class, () -> new MyKnownHostsKeyVerification(dir.toString()));
        assertTrue(e.getMessage().contains(dir.toString()), e.getMessage());
    }
}
