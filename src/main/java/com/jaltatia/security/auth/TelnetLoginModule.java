package com.jaltatia.security.auth;

import com.jaltatia.security.auth.callback.TelnetStreamCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

/**
 * Logs in to the switch over the Telnet socket the handler opened (TelnetStreamCallback). The
 * dialogue reads the socket byte by byte and stops at the end of the "Login OK" line, so the
 * session's banner stays in the stream for the session that follows on it.
 */
public class TelnetLoginModule extends SwitchLoginModule {
    /** Logger */
    private static final Logger log = Logger.getLogger(TelnetLoginModule.class.getName());

    private InputStream in;
    private OutputStream out;

    public boolean login() throws LoginException {
        TelnetStreamCallback streams = new TelnetStreamCallback();
        ask(streams);
        in = streams.getInputStream();
        out = streams.getOutputStream();
        try {
            converse();
        } catch (IOException e) {
            log.warning("Telnet login failed: " + e);
            throw loginException(e);
        }
        return true;
    }

    protected int read() throws IOException {
        return in.read();
    }

    protected void send(String answer) throws IOException {
        out.write((answer + "\r").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Closes both streams, and with them the socket.
     */
    protected void close() {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            log.fine("Closing the socket: " + e);
        }
    }
}
