package com.jaltatia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers shared by the NCM classes.
 */
public class Tools {

    /**
     * Returns the stack trace of the given throwable as a String, as printStackTrace prints it.
     */
    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
