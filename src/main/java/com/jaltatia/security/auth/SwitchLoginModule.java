package com.jaltatia.security.auth;

import com.jaltatia.security.auth.callback.PasswordRenterCallback;
import com.jaltatia.security.auth.callback.ResponseCallback;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * What the Telnet and the SSH login module share: the switch's login dialogue (prompts
 * "login: ", "Password: " and "Response: ", lines "Challenge: ...", "Login OK", "Login incorrect"),
 * the three tries, and the ends of a cancelled or exhausted login. A subclass gives the stream the
 * dialogue runs over and closes the connection.
 */
abstract class SwitchLoginModule implements LoginModule {
    /** Logger */
    private static final Logger log = Logger.getLogger(SwitchLoginModule.class.getName());

    /** Tries a login has in all. */
    private static final int TRIES = 3;

    private static final String LOGIN_PROMPT = "login: ";
    private static final String PASSWORD_PROMPT = "Password: ";
    private static final String RESPONSE_PROMPT = "Response: ";
    private static final String CHALLENGE = "Challenge: ";
    private static final String LOGIN_OK = "Login OK";
    private static final String LOGIN_INCORRECT = "Login incorrect";
    private static final String TOO_MANY = "Too many login attempts";

    /** Answers every prompt of the login. */
    private CallbackHandler handler;

    /** Failed tries of this login so far. */
    private int failures = 0;

    /**
     * Set by logout and abort (Jedi's Cancel button logs out), so an answer that comes after the
     * connection was closed cancels the login too.
     */
    private volatile boolean closed = false;

    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map<String, ?> sharedState, Map<String, ?> options) {
        handler = callbackHandler;
    }

    public boolean commit() {
        return true;
    }

    public boolean abort() {
        closed = true;
        close();
        return true;
    }

    public boolean logout() {
        closed = true;
        close();
        return true;
    }

    /**
     * Closes the connection to the switch; harmless when it is closed already or was never opened.
     */
    protected abstract void close();

    /**
     * @return the next character from the switch, or -1 at the end of the stream
     */
    protected abstract int read() throws IOException;

    /**
     * Sends one answer to the switch, ended with "\r", and flushes it.
     */
    protected abstract void send(String answer) throws IOException;

    /**
     * Holds the login dialogue up to and including the "Login OK" line, and reads nothing after
     * it. A "Password: " prompt that follows a name sent in this dialogue is answered from
     * PasswordCallback; one that comes first (on the SSH shell) from PasswordRenterCallback. A
     * null response to the challenge cancels the login as a null name does.
     *
     * @throws LoginException when the login is cancelled or its tries are exhausted
     * @throws IOException when the connection fails or ends
     */
    protected void converse() throws LoginException, IOException {
        boolean nameSent = false;
        String challenge = null;
        while (true) {
            String text = next();
            if (text.endsWith(LOGIN_PROMPT)) {
                send(askName());
                nameSent = true;
            } else if (text.endsWith(PASSWORD_PROMPT)) {
                char[] password;
                if (nameSent) {
                    password = askPassword();
                } else {
                    PasswordRenterCallback renter = new PasswordRenterCallback();
                    ask(renter);
                    password = renter.getPassword();
                }
                send(new String(password));
                nameSent = false;
            } else if (text.endsWith(RESPONSE_PROMPT)) {
                ResponseCallback response = new ResponseCallback(challenge);
                ask(response);
                if (closed || response.getName() == null) {
                    cancel();
                }
                send(response.getName());
            } else if (text.startsWith(CHALLENGE)) {
                challenge = text.substring(CHALLENGE.length());
            } else if (text.equals(LOGIN_OK)) {
                log.fine("Logged in.");
                return;
            } else if (text.equals(LOGIN_INCORRECT)) {
                failed();
            } else if (text.equals(TOO_MANY)) {
                exhausted();
            } else {
                log.fine("Ignored '" + text + "'.");
            }
        }
    }

    /**
     * Reads the next line (returned without its line end) or prompt from the switch, one
     * character at a time, so nothing after it is taken from the stream.
     */
    private String next() throws IOException {
        StringBuilder text = new StringBuilder();
        while (true) {
            int c = read();
            if (c == -1) {
                throw new EOFException("Connection closed by the switch");
            }
            if (c == '\n') {
                if (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                    text.setLength(text.length() - 1);
                }
                return text.toString();
            }
            text.append((char) c);
            String s = text.toString();
            if (s.endsWith(LOGIN_PROMPT) || s.endsWith(PASSWORD_PROMPT) || s.endsWith(RESPONSE_PROMPT)) {
                return s;
            }
        }
    }

    /**
     * @return the name from NameCallback; a null or empty one, or one given after the connection
     * was closed, cancels the login
     */
    protected String askName() throws LoginException {
        NameCallback name = new NameCallback(LOGIN_PROMPT);
        ask(name);
        if (closed || name.getName() == null || name.getName().length() == 0) {
            cancel();
        }
        return name.getName();
    }

    /**
     * @return the password from PasswordCallback; a null or empty one, or one given after the
     * connection was closed, cancels the login
     */
    protected char[] askPassword() throws LoginException {
        PasswordCallback password = new PasswordCallback(PASSWORD_PROMPT, false);
        ask(password);
        if (closed || password.getPassword() == null || password.getPassword().length == 0) {
            cancel();
        }
        return password.getPassword();
    }

    /**
     * Passes the callbacks to the handler; its failure fails the login.
     */
    protected void ask(Callback... callbacks) throws LoginException {
        try {
            handler.handle(callbacks);
        } catch (IOException | UnsupportedCallbackException e) {
            throw loginException(e);
        }
    }

    /**
     * Counts a failed try, and ends the login when it was the last.
     */
    protected void failed() throws LoginException {
        failures++;
        log.fine("Failed try " + failures + " of " + TRIES + ".");
        if (failures >= TRIES) {
            exhausted();
        }
    }

    /**
     * Ends a cancelled login: tells the handler (TextOutputCallback, ERROR) and throws.
     */
    private void cancel() throws LoginException {
        ask(new TextOutputCallback(TextOutputCallback.ERROR, "Login cancelled"));
        throw new LoginException("Login cancelled");
    }

    /**
     * Ends a login whose tries are used up: tells the handler (TextOutputCallback, ERROR) and
     * throws FailedLoginException.
     */
    private void exhausted() throws LoginException {
        ask(new TextOutputCallback(TextOutputCallback.ERROR, "Too many login attempts"));
        throw new FailedLoginException("Too many login attempts");
    }

    /**
     * @return a LoginException with the message of e, and e as its cause
     */
    protected static LoginException loginException(Exception e) {
        LoginException le = new LoginException(e.getMessage());
        le.initCause(e);
        return le;
    }
}
