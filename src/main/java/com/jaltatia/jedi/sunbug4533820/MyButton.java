package com.jaltatia.jedi.sunbug4533820;

import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class MyButton extends MetalComboBoxButton {

    private static final Logger log = Logger.getLogger(MyButton.class.getName());

    public MyButton(JComboBox cb, Icon i, boolean onlyIcon, CellRendererPane rp, JList l) {
        super(cb, i, onlyIcon, rp, l);
    }

    /**
     * Sets the <code>focusable</code> property, which determines if the component can get the focus.
     *
     * @param focusable indicates whether this component should be focusable.
     */
    public void setFocusable(boolean focusable) {
        if (!focusable) {
            throw new RuntimeException("this should be focusable for this to work");
        }
        super.setFocusable(focusable);
        log.finest("super.isFocus=" + super.isFocusable());
    }

    /**
     * Is this component focusable.
     *
     * @return always <code>true</code>
     */
    public boolean isFocusable() {
        return true;
    }
}
