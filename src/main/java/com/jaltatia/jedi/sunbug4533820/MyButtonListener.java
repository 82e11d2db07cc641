package com.jaltatia.jedi.sunbug4533820;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * The button listener MyButtonUI and MyComboBoxUI give their buttons.
 */
public class MyButtonListener extends BasicButtonListener {

    public MyButtonListener(AbstractButton b) {
        super(b);
    }
}
