package com.jaltatia.jedi.sunbug4533820;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalComboBoxIcon;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MyComboBoxUI extends MetalComboBoxUI {

    private static final Logger log = Logger.getLogger(MyComboBoxUI.class.getName());

    /**
     * This method creates a new {@link javax.swing.plaf.basic.ComboPopup} appropriate for this look and feel. This
     * implementation creates an instance of {@link MetalComboPopup}
     *
     * @return a {@link javax.swing.plaf.basic.ComboPopup} appropriate for this look and feel.
     */
    protected ComboPopup createPopup() {
        return new MetalComboPopup(comboBox);
    }

    public JComboBox getcomboBox() {
        return comboBox;
    }

    /**
     * Creates the arrow button, whose listener comes from {@link MyButtonListener}.
     *
     * @return the arrow button
     */
    protected JButton createArrowButton() {
        JButton button = new MyButton(comboBox, new MetalComboBoxIcon(),
                comboBox.isEditable(), currentValuePane, listBox);
        button.setMargin(new Insets(0, 1, 1, 3));
        button.setDefaultCapable(false);


        button.setUI(new MetalButtonUI() {
            protected BasicButtonListener createButtonListener(AbstractButton b) {
                return new MyButtonListener(b);
            }
        });
        return button;
    }

    public class MetalComboPopup extends BasicComboPopup {

        /**
         * Creates an instance of <code>BasicComboPopup</code>
         *
         * @param cBox An instance of <code>JComboBox</code>
         */
        public MetalComboPopup(JComboBox cBox) {
            super(cBox);
        }

        /**
         * This protected method is implemented to not return null for the mouse listener!! Returning null may cause
         * the popup list to not work properly under certain situations.
         *
         * @return a <code>MouseListener</code> used by the popup list.
         */
        protected MouseListener createMouseListener() {
            return new InvocationMouseHandler();
        }  // createMouseListener

        protected class InvocationMouseHandler extends MouseAdapter {

            /**
             * Invoked when a mouse button has been pressed on a component.
             *
             * @param e the mouse event
             */

            public void mousePressed(MouseEvent e ) {
                // should check if the event's button is BUTTON1
                if ( !SwingUtilities . isLeftMouseButton ( e)) {
                    return;
                }

                // Should check if the JCombobox is enabled
                if (!comboBox.isEnabled ()) {
                    return  ;

                }

                if ( !MyComboBoxUI.this.arrowButton.hasFocus () ) {
                    return;
                }

                togglePopup ();

            }           // Mouse Pressed



            /**
             * Mouse Released on anything but the scroll bar
             *
             * @param e the mouse event
             */

            public void mouseReleased (MouseEvent e) {
                Component source = (Component)e.getSource();
                log.fine("Clicked on component '" + source.toString() + "'.");
                Dimension size = source.getSize();
                Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
                if (!bounds.contains(e.getPoint())) {
                    MouseEvent newEvent = convertMouseEvent(e);
                    Point location = newEvent.getPoint();
                    Rectangle r = new Rectangle();
                    MyComboBoxUI.this.listBox.computeVisibleRect(r);
                    if (r.contains(location)) {
                        updateListBoxSelectionForEvent(newEvent, false);
                        comboBox.setSelectedIndex(MyComboBoxUI.this.listBox.getSelectedIndex ());
                    }

                    hide();
                }

                hasEntered = false;

                stopAutoScrolling();
            }

        }
    }

}
