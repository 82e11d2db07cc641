/*
 * Builds and at once shows a fixed-size about box, with the image in the lowest layer and the
 * version label and Close button at absolute positions over it. Releasing the mouse or Enter on
 * the button, or closing the window, hides and disposes the dialog.
 */
package com.jaltatia.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About dialog showing a background image, the version and a Close button.
 */
public class AboutDialog extends JDialog {
    private JLabel _label;
    private Frame parent;
    private String version;

	public AboutDialog() {
		super();
	}
	public AboutDialog(Frame parent, URL imageUrl, boolean modal,
			String versionInfo) {

		super(parent, "Native Configuration Manager 5.2", modal);

		this.parent = parent;
		this.version = versionInfo;
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		Icon icon = new ImageIcon(imageUrl);
		_label = new JLabel(icon);
		// Integer.MIN_VALUE puts the image below every other layer, so the content pane paints
		// over it.
		getLayeredPane().add(_label, new Integer(Integer.MIN_VALUE));
		_label.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());

		JPanel _contentPane = (JPanel) getContentPane();
		// With no layout manager, children show only where setBounds places them.
		_contentPane.setLayout(null);
		setSize(getSize());
		// Clearing opacity lets the layered image show through.
		_contentPane.setOpaque(false);

		final JButton _closeButton = new JButton("Close");
		_closeButton.setVisible(true);
		// getVersion reads the field assigned above, so that assignment must come first.
		JLabel versionLabel = new JLabel("Version " + getVersion());
		versionLabel.setForeground(Color.black);
		versionLabel.setBounds(220,150,200,300);
		_contentPane.add(versionLabel);
		_closeButton.setBounds(new Rectangle(450, 350, 70, 27));
		_contentPane.add(_closeButton);

		_closeButton.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				setVisible(false);
				dispose();
			}
		});

		// Close dialog if user presses Enter
		_closeButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					setVisible(false);
					dispose();
				}
			}
		});

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
			}
		});

		setVisible(true);

	}
	/**
	 * Always 540 by 425, which setSize(getSize()) applies in the constructor.
	 */
	public Dimension getSize() {
		return new Dimension(540, 425);
	}

	public String getVersion() {
		return version;
	}
}
