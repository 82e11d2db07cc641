package com.jaltatia.jedi.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * Passes every byte of the switch's stream on unchanged and logs what was read at FINEST.
 */
public class LogInputStream extends FilterInputStream {

    private static final Logger log = Logger.getLogger(LogInputStream.class.getName());

    public LogInputStream(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        int c = in.read();
        log.finest("read " + c);
        return c;
    }

    /**
     * Reads once from the underlying stream, so it blocks no longer than that stream does.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            log.finest("read '" + new String(b, off, n) + "'");
        }
        return n;
    }
}
