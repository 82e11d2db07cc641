package com.jaltatia.security.auth.callback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;

import javax.security.auth.callback.Callback;

/**
 * Hands the streams of the SSH shell channel to the handler, which builds the reader and writer
 * the session uses and hands them back. The SSH login module holds the rest of the login dialogue
 * through that reader and writer, so nothing the session needs is left in a buffer of its own.
 */
public class SshStreamsCallback implements Callback {

    private final OutputStream out;
    private final InputStream in;
    private BufferedReader reader;
    private BufferedWriter writer;

    /**
     * @param anOut the stream the client writes to the switch's shell
     * @param anIn the stream the client reads the switch's shell from
     */
    public SshStreamsCallback(OutputStream anOut, InputStream anIn) {
        out = anOut;
        in = anIn;
    }

    /**
     * @return the stream the client writes to the switch's shell
     */
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * @return the stream the client reads the switch's shell from
     */
    public InputStream getInputStream() {
        return in;
    }

    /**
     * @param aReader the reader the handler built on getInputStream()
     */
    public void setInputStreamReader(BufferedReader aReader) {
        reader = aReader;
    }

    /**
     * @return the reader the handler built, or null when it built none
     */
    public BufferedReader getInputStreamReader() {
        return reader;
    }

    /**
     * @param aWriter the writer the handler built on getOutputStream()
     */
    public void setOutputStreamWriter(BufferedWriter aWriter) {
        writer = aWriter;
    }

    /**
     * @return the writer the handler built, or null when it built none
     */
    public BufferedWriter getOutputStreamWriter() {
        return writer;
    }
}
