/*
 * Decides whether an SSH connection to the switch may go ahead by comparing the server's public
 * key with entries loaded once from a known_hosts file. The constructor fills the entries list,
 * and verifyServerKey scans that list, never the file. A host the user accepts is appended both to
 * the file and to the list, so later checks by the same instance match it without asking. The
 * dialogs are modal and have no parent, so the verifying thread waits until the user answers.
 */
package com.jaltatia.security.auth;

import com.maverick.ssh.SshException;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.sshd.client.config.hosts.KnownHostEntry;
import org.apache.sshd.client.config.hosts.KnownHostHashValue;
import org.apache.sshd.client.keyverifier.ServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.util.net.SshdSocketAddress;

/**
 * Checks the switch's SSH host key against an OpenSSH known_hosts file. A known host with the
 * same key passes; a known host with another key fails after an error dialog; for an unknown host
 * the user is shown the key's fingerprint and asked, and a yes appends the host to the file.
 */
public class MyKnownHostsKeyVerification implements ServerKeyVerifier {
    /** Logger */
    private static final Logger log = Logger.getLogger(MyKnownHostsKeyVerification.class.getName());

    private static final String TITLE = "Host Key Verification";

    private final Path file;
    /**
     * Entries read at construction, plus one for each host accepted and written to the file since.
     */
    private final List<KnownHostEntry> entries = new ArrayList<>();

    /**
     * Reads the known_hosts file; a missing file counts as empty.
     *
     * @param knownHostsPath the known_hosts file
     * @throws SshException when the file cannot be read, with the reason
     */
    public MyKnownHostsKeyVerification(String knownHostsPath) throws SshException {
        file = Paths.get(knownHostsPath);
        // A missing file leaves entries empty, so every host is unknown; the file is created on
        // the first accepted host.
        if (Files.exists(file)) {
            try {
                entries.addAll(KnownHostEntry.readKnownHostEntries(file));
            } catch (IOException e) {
                throw new SshException("Cannot read the known hosts file " + knownHostsPath + ": " + e.getMessage());
            }
        }
    }

    public boolean verifyServerKey(ClientSession session, SocketAddress remoteAddress, PublicKey serverKey) {
        SshdSocketAddress address = SshdSocketAddress.toSshdSocketAddress(remoteAddress);
        // The host in known_hosts form, used in the log and dialog messages and as the start of an
        // appended line.
        String host = KnownHostHashValue.createHostPattern(address.getHostName(), address.getPort());
        boolean known = false;
        for (KnownHostEntry entry : entries) {
            if (entry.isHostMatch(address.getHostName(), address.getPort())) {
                // Set before the keys are compared, so a matching host whose stored key differs or
                // cannot be read is treated as changed, not unknown.
                known = true;
                try {
                    if (KeyUtils.compareKeys(serverKey,
                            entry.getKeyEntry().resolvePublicKey(null, PublicKeyEntryResolver.IGNORING))) {
                        log.fine("Known host " + host + ".");
                        return true;
                    }
                } catch (IOException | GeneralSecurityException e) {
                    log.warning("Cannot read the key of " + host + " in " + file + ": " + e);
                }
            }
        }
        // Key type and fingerprint, shown in both dialogs and the log so the user can compare them
        // with the switch's own key.
        String fingerprint = KeyUtils.getKeyType(serverKey) + " " + KeyUtils.getFingerPrint(serverKey);
        // A matching entry with another key refuses the connection outright; the user is not
        // offered a choice.
        if (known) {
            log.severe("The host key of " + host + " has changed: " + fingerprint);
            JOptionPane.showMessageDialog(null,
                    "The host key of " + host + " has changed.\n"
                    + "Key fingerprint: " + fingerprint + "\n"
                    + "It is not the key in " + file + "; the connection is refused.",
                    TITLE, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        int answer = JOptionPane.showConfirmDialog(null,
                "The host " + host + " is not known.\n"
                + "Key fingerprint: " + fingerprint + "\n"
                + "Do you want to trust this host and connect?",
                TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Both No and closing the dialog give something other than YES_OPTION, so both refuse the
        // connection.
        if (answer != JOptionPane.YES_OPTION) {
            log.fine("Host " + host + " not trusted.");
            return false;
        }
        // The appended line is the host pattern followed by the key in OpenSSH public key form.
        String line = host + " " + PublicKeyEntry.toString(serverKey);
        try {
            // Makes any missing parent folders first; toAbsolutePath keeps getParent from
            // returning null for a bare file name.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // Added to the list only after the write succeeds. If the write fails the host is
            // still accepted for this connection, but it stays unknown and will be asked about
            // again.
            entries.add(KnownHostEntry.parseKnownHostEntry(line));
        } catch (IOException e) {
            log.warning("Cannot add " + host + " to " + file + ": " + e);
        }
        return true;
    }
}
