/*
 * Holds a JediPanel and answers verify with true for any component, so no input is ever refused.
 */
package com.jaltatia.jedi.util;

import com.jaltatia.jedi.views.JediPanel;

import javax.swing.JComponent;

public class JediInputVerifier {

    JediPanel panel;

    public JediInputVerifier(JediPanel panel) {
        this.panel = panel;
    }

    public boolean verify(JComponent input) {
        return true;
    }

}
