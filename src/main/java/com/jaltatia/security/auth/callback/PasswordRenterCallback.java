package com.jaltatia.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * Asks the handler for the password once more, without a dialog: the SSH shell of the switch
 * prompts for the password again after the SSH login, and the handler answers with the password
 * it already holds.
 */
public class PasswordRenterCallback implements Callback {

    private char[] password;

    /**
     * @param aPassword the password given for this login
     */
    public void setPassword(char[] aPassword) {
        password = aPassword;
    }

    /**
     * @return the password, or null when none was set
     */
    public char[] getPassword() {
        return password;
    }
}
