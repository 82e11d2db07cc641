package com.jaltatia.jedi.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * Passes every byte on to the switch's stream unchanged and logs what was written at FINEST.
 */
public class LogOutputStream extends FilterOutputStream {

    private static final Logger log = Logger.getLogger(LogOutputStream.class.getName());

    public LogOutputStream(OutputStream out) {
        super(out);
    }

    public void write(int b) throws IOException {
        out.write(b);
        log.finest("wrote " + b);
    }

    /**
     * Writes the bytes to the underlying stream in one call.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        log.finest("wrote '" + new String(b, off, len) + "'");
    }
}
