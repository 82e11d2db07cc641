/*
 * Shows a small form that asks for a voice system's IP address, port and whether to use SSH, then
 * hands the accepted values to ChangeJedi. The constructor builds the panel through createDialog
 * and layoutPane, puts it into the caller's frame and shows it. Every later step happens in
 * actionPerformed, which this class registers on the OK and Cancel buttons and the SSH box. The
 * entered values live in static fields, so all instances share them and they keep the last
 * submission.
 */
package com.jaltatia.jedi.gui;

import com.jaltatia.jedi.ChangeJedi;
import com.jaltatia.util.JediApplet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class changeVoiceSysDialog extends JediApplet implements ActionListener  {
	private static final Logger log = Logger.getLogger(changeVoiceSysDialog.class.getName());

	private  JFrame frame ;
	private  JTextField textIPAddr;
	private  JTextField textPort;
	/**
	 * These are static, so values survive across dialogs; the OK handler writes them before
	 * validating, so rejected entries are stored too.
	 */
	private static String stringIPAddr = null;
	private static String stringPort  = null;
	private static int integerPort = -1 ;
	private JCheckBox checkBoxSSH;
	/**
	 * Starts true to match the SSH box, which is created checked, and the default port 5022.
	 */
	private static boolean isSsh=true;


	public changeVoiceSysDialog (JFrame frame , boolean isReLogin) {
		log.finest("enter.");

		// Create and set up the content pane
		this.frame = frame;
		JPanel choicePanel = createDialog();

		log.finest("passed createSimpleDialogBox");
		choicePanel.setBorder ( BorderFactory . createEmptyBorder (20, 20, 5, 20));

		setLayout ( new BorderLayout ()) ;
		add ( choicePanel,BorderLayout. CENTER );
		addComponentListener( new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				textIPAddr.requestFocusInWindow();
			}
		} );

		Container contentPane;
		contentPane = frame.getContentPane();
		contentPane.setLayout(new GridLayout (1,1));
		// A component has only one parent, so adding choicePanel to the frame moves it out of this
		// applet, where it was added above.
		contentPane.add (choicePanel);
		if (isReLogin)
			frame.setTitle("NCM Re-Login Dialog");
		else
			frame.setTitle("Change Voice System");

		//Display the window.
		frame.pack();
		frame.setLocation(300, 300);
		frame.setVisible(true);
		// Called after pack, so the fixed 425 by 200 size replaces the packed size.
		frame.setSize(425, 200);
		frame.toFront();
		frame.requestFocus();
		textIPAddr.requestFocusInWindow();
		log.finest("exit.");
	}

	private JPanel createDialog() {
		log.finest("enter.");
		JLabel labelIPAddr = new JLabel("Enter IP Address");
		textIPAddr = new JTextField(15);
		JLabel labelPort = new JLabel("Enter Port");
		textPort = new JTextField(10);
		JLabel labelSSH = new JLabel ("Use SSH");
		checkBoxSSH = new JCheckBox("",true);
		textPort.setText("5022");			

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		// OK and Cancel keep their label text as their action command, which actionPerformed
		// compares case-insensitively; the box gets "ssh" instead.
		checkBoxSSH.addActionListener(this);
		checkBoxSSH.setActionCommand("ssh");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		log.finest("exit.");
		return layoutPane (labelIPAddr,labelPort,labelSSH , textIPAddr , textPort,checkBoxSSH, okButton , cancelButton);		
	}

	private JPanel layoutPane (JLabel labelIPAddr , JLabel labelPort , JLabel labelSSH , JTextField textIPAddr , JTextField textPort , JCheckBox checkBoxSSH , JButton ok  , JButton cancel) {
		log.finest("enter.");
		// With three rows set, GridLayout ignores the column count and uses ceil(8 / 3) = 3
		// columns for the eight components, so the blank labels fill the third column of the first
		// two rows.
		JPanel box = new JPanel(new GridLayout(3,2));
		box.add(labelIPAddr);
		box.add(textIPAddr);
		box.add(new JLabel());

		box.add(labelPort);
		box.add(textPort);
		box.add(new JLabel());

		box.add(labelSSH);
		box.add(checkBoxSSH);

		JPanel okCancelPanel = new JPanel();
		okCancelPanel.setLayout(new FlowLayout());
		okCancelPanel.add(ok);
		okCancelPanel.add(cancel);

		JPanel infoPane = new JPanel(new GridLayout(1,1));
		JLabel infoMsg = new JLabel("Note: For G3R switch, port must be 5117 or 5118 with SSH unchecked!!");
		infoMsg.setFont(new java.awt.Font(infoMsg.getFont().getFamily(),Font.PLAIN,12));
		infoPane.add(infoMsg);

		JPanel pane = new JPanel();
		pane.setLayout( new BorderLayout());
		pane.add (box,BorderLayout. NORTH);
		pane.add (okCancelPanel,BorderLayout. CENTER);
		pane.add (infoPane,BorderLayout. SOUTH);
		log.finest("exit.");
		return pane; 
	}


	/**
	 *  this listner has button press events for
	 *  OK   button.
	 *  Cancel button
	 *  and the SSH check box
	 */
	public void actionPerformed(ActionEvent e) {
		log.finest("enter.");
		String command = e.getActionCommand();
		String errorMsg = "";

		log.info ("User clicked '" + command + "'.");

		if (command.equalsIgnoreCase("cancel") ) {
			log.finest ("User clicked 'Cancel'. Closing dialog.");
			frame.dispose();
		} else if ( command.equalsIgnoreCase("ok")) {
			// Copied into the static fields before any check, so a failed submission still
			// overwrites the stored address and port text.
			stringIPAddr = textIPAddr.getText();
			stringPort = textPort.getText();
			log.info("IP Address = " + stringIPAddr + "Port = " + stringPort);
			isSsh = checkBoxSSH.isSelected();
			log.info ("IP Address length = " +stringIPAddr.length());
			try {
				if (textIPAddr.getText() ==null || textIPAddr.getText().trim().equals("")) {
					errorMsg="IP Address field can't be left blank\n";
				} else if (textPort.getText()==null ||textPort.getText().trim().equals("")){

					// A blank port is not an error: it defaults to 5022 with SSH and 5023 without.
					log.info ("Port ="+textPort.getText());
					if (isSsh)
						integerPort = 5022;
					else
						integerPort = 5023;

				}
				else {
					try {
						integerPort = Integer.parseInt(stringPort.trim()) ;
					} catch (NumberFormatException nfe) {
						errorMsg="Port entered is Invalid\n";
					}
					// Accepted ports are 5022 with SSH, 5023 without, or 5117 or 5118 either way;
					// for example, SSH on with 5023 fails both tests and is reported invalid,
					// while SSH off with 5117 passes.
					if ((isSsh && integerPort!= 5022) || (!isSsh && integerPort !=5023) )  {
						if (integerPort != 5117 && integerPort !=5118) {
							errorMsg="Port entered is Invalid\n";
						}
					}                                
				}
				if (errorMsg != null && !errorMsg.equals("")) { // if errorMsg not empty

					JOptionPane.showMessageDialog(null, errorMsg, "Login Cancellation", JOptionPane.ERROR_MESSAGE);
					// Focus goes to the IP field if it is blank, else to the port field.
					if (textIPAddr.getText()==null || textIPAddr.getText().trim().equals("") ) {
						textIPAddr.requestFocusInWindow();
					} else {
						textPort.requestFocusInWindow();
					}
				} else {
					log.info ("@@@@@@@@ IP: " + stringIPAddr);
					log.info ("@@@@@@@@ Port: " + integerPort);
					log.info ("@@@@@@@@ SSH: " + isSsh);
					// The dialog is disposed only after ChangeJedi is constructed without error;
					// on any exception the catch below logs it and the dialog stays open.
					new ChangeJedi(stringIPAddr, integerPort, isSsh);
					frame.dispose();
				}
			} catch (Exception ne) {
				log.info ("exception=" + ne);
				ne.printStackTrace();
			}
		} else if (command.equalsIgnoreCase("ssh")) {
			// Toggling SSH switches the port between 5022 and 5023 but leaves a typed 5117 or 5118
			// alone, in line with the G3R note in the panel.
			if (!((textPort.getText().equals("5117"))||(textPort.getText().equals("5118")))) {
				if (checkBoxSSH.isSelected())
					textPort.setText("5022");
				else
					textPort.setText("5023");						
			}

		} else {
			String msg = "None of the Buttons are clicked"+ command + "'!";
		}

		log.finest("exit.");
	}


}
