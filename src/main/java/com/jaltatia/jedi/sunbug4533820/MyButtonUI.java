/*
 * Metal button look whose createButtonListener supplies a MyButtonListener, so buttons using it
 * react through that listener.
 */
package com.jaltatia.jedi.sunbug4533820;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

public class MyButtonUI extends MetalButtonUI {

    protected BasicButtonListener createButtonListener(AbstractButton b) {
        return new MyButtonListener(b);
    }
}
