package com.jaltatia.security.auth.callback;

import javax.security.auth.callback.Callback;

import org.apache.sshd.client.keyverifier.ServerKeyVerifier;

/**
 * Asks the handler where and how the SSH login module connects: the switch's address and port,
 * the cipher, and the check of the switch's host key.
 */
public class SshConnectionCallback implements Callback {

    private String hostIp;
    private int port;
    private String cipher;
    private ServerKeyVerifier hostKeyVerifier;

    /**
     * @param aHostIp the switch's address
     */
    public void setHostIp(String aHostIp) {
        hostIp = aHostIp;
    }

    /**
     * @return the switch's address
     */
    public String getHostIp() {
        return hostIp;
    }

    /**
     * @param aPort the switch's SSH port
     */
    public void setPort(int aPort) {
        port = aPort;
    }

    /**
     * @return the switch's SSH port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param aCipher the SSH name of the cipher the client offers, e.g. "aes128-cbc"
     */
    public void setCipher(String aCipher) {
        cipher = aCipher;
    }

    /**
     * @return the SSH name of the cipher the client offers
     */
    public String getCipher() {
        return cipher;
    }

    /**
     * @param aVerifier the check of the switch's host key
     */
    public void setHostKeyVerifier(ServerKeyVerifier aVerifier) {
        hostKeyVerifier = aVerifier;
    }

    /**
     * @return the check of the switch's host key, or null when the handler could not make one
     */
    public ServerKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }
}
