package com.jaltatia.security.auth.callback;

import java.io.InputStream;
import java.io.OutputStream;

import javax.security.auth.callback.Callback;

/**
 * Asks the handler for the streams of the Telnet socket it opened to the switch. The Telnet login
 * module reads them back and holds the login dialogue over them.
 */
public class TelnetStreamCallback implements Callback {

    private OutputStream out;
    private InputStream in;

    /**
     * @param anOut the stream to the switch
     */
    public void setOutputStream(OutputStream anOut) {
        out = anOut;
    }

    /**
     * @return the stream to the switch, or null while the handler has not set it
     */
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * @param anIn the stream from the switch
     */
    public void setInputStream(InputStream anIn) {
        in = anIn;
    }

    /**
     * @return the stream from the switch, or null while the handler has not set it
     */
    public InputStream getInputStream() {
        return in;
    }
}
