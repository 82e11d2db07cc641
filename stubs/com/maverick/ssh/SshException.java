package com.maverick.ssh;

/**
 * Replacement for an outside SSH library's exception that is not served here, written from its
 * callers (Jedi, MyKnownHostsKeyVerification): an SSH failure carrying a message.
 */
public class SshException extends Exception {

    public SshException(String message) {
        super(message);
    }
}
