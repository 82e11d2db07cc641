package com.jaltatia.jedi.gui;

import com.jaltatia.jedi.Jedi;
import com.jaltatia.jedi.views.JediPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This is a subclass for JDialog for handling presentation of the "Logon",
 * "password" and "challenge" dialogs. */
public class LoginDialog extends JDialog implements ActionListener, PropertyChangeListener {
    /* Get the standard Java logger object for this class. */
    private static final Logger log = Logger.getLogger(LoginDialog.class.getName());

    private JLabel dialogName;
    private String name;
    private JLabel logonLabel;
    private JTextField loginIdField;

    private JLabel passwordLabel;
    private JPasswordField passwordField;

    private String challenge;
    private JLabel challengeLabel;
    private JTextField challengeField;

    private String productId;
    private JLabel productIdLabel;
    private JTextField productIdField;

    private JLabel responseLabel;
    private JTextField responseField;

    private boolean success = false;
    
    private String status = null;

    private JediPanel jp;

    private String password = "pa55word";

    private JOptionPane optionPane;
    
    private Jedi theJedi = null;

    private int type = -1;

    /** Instantiates a new login dialog object.
     * Creates and initializes a dialog. */
    public LoginDialog(Frame aFrame, JediPanel aJediPanel, Jedi aJedi, int aType,
                       String aName, String aChallenge, String aProductId) {
        // Modal: showing the dialog blocks its caller until it is hidden.
        super(aFrame, true);
        log.finest("enter");
        type = aType;
        jp = aJediPanel;
        theJedi = aJedi;
        jp.setMsg("Presenting Login dialog ...");
        password = new String("aPassWord");
        password = password.toUpperCase();
        setTitle("Server Login");
        dialogName = new JLabel("Logon",JLabel.LEFT);
        dialogName.setFont(new Font("Monospaced", Font.BOLD, 24));
        dialogName.setForeground(Color.darkGray);
        logonLabel = new JLabel("Logon:",JLabel.LEFT);
        logonLabel.setForeground(Color.darkGray);
        loginIdField = new JTextField(10);
        // Type 0 is logon only, 1 adds a password field, and 2 shows challenge, product ID and a
        // response field. Only these three values build the option pane that the rest of the
        // constructor uses.
        if (type == 0) {
        	log.finest("Creating logon dialog.");
        }
        if (type == 1) {
        	log.finest("Creating password dialog.");
            passwordField = new JPasswordField(20);
            passwordLabel = new JLabel("Password:",JLabel.LEFT);
            passwordLabel.setForeground(Color.darkGray);
            // In types 1 and 2 the login ID is shown read-only.
            loginIdField.setText(aName);
            loginIdField.setEditable(false);
        }
        if (type == 2) {
        	log.finer("Creating challenge dialog.");
            loginIdField.setEditable(false);
            challengeLabel = new JLabel("Challenge:");
            challengeLabel.setForeground(Color.darkGray);
            challengeField = new JTextField(20);
            productIdLabel = new JLabel("Product ID:");
            productIdLabel.setForeground(Color.darkGray);
            productIdField = new JTextField(20);
            responseLabel = new JLabel("Response:");
            responseLabel.setForeground(Color.darkGray);
            responseField = new JTextField(20);
            loginIdField.setText(aName);
            challengeField.setText(aChallenge);
            challengeField.setEditable(false);
            productIdField.setText(aProductId);
            productIdField.setEditable(false);
        }
        //Create an array of the text and components to be displayed.

        // Choosing a button sets the pane value to that string. propertyChange compares it with
        // "OK" and "Help", and every other value counts as cancel.
        Object[] options = {"OK", "Cancel", "Help"};

        //Create the JOptionPane.
        if (type == 0) {
            Object[] fields = {
                    dialogName,
                    logonLabel,
                    loginIdField,              
            };
            // Because an options array is given, the pane shows these three buttons instead of the
            // yes/no set.
            optionPane = new JOptionPane(fields, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                                         null, options, options[0]);
        } else if (type == 1) {
            Object[] fields = {
            		dialogName,
                    logonLabel,
                    loginIdField,
                    passwordLabel,
                    passwordField,
            };
            optionPane = new JOptionPane(fields, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                                         null, options, options[0]);
        } else if (type == 2) {
            Object[] fields = {
            		dialogName,
                    logonLabel,
                    loginIdField,
                    challengeLabel,
                    challengeField,
                    productIdLabel,
                    productIdField,
                    responseLabel,
                    responseField,
            };
            optionPane = new JOptionPane(fields, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                                         null, options, options[0]);
        }

        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing the window sets CLOSED_OPTION as the pane value, which propertyChange handles
        // like Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                /* Instead of directly closing the window, we're going to change the JOptionPane's
                 * value property. */
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            } /* end of windowClosing() */
        });

        /* Ensure the text field always gets the first focus. */
        addComponentListener(new ComponentAdapter() {
            // Focus goes to the field the user must fill: the login ID, the password or the
            // response.
            public void componentShown(ComponentEvent ce) {
            	if (type == 0) {
            		loginIdField.requestFocusInWindow();
            	} else if (type == 1) {
            		passwordField.requestFocusInWindow();
            	} else if (type == 2) {
            		responseField.requestFocusInWindow();
            	}
            } /* end of componentShown() */
        });

        /* Register an event handler that reacts to option pane state changes. */
        if (type == 0) {
	        // Only the field for this type submits on [ENTER]. It goes through the same "OK" path
	        // as the button.
	        loginIdField.addActionListener(this);
	    } else if (type == 1) {
	        passwordField.addActionListener(this);
	    } else if (type ==2) {
	        responseField.addActionListener(this);
	    }
        optionPane.addPropertyChangeListener(this);
        log.finest("exit");
    } /* end of LoginDialog constructor */

    /** Handles [ENTER] in the input field of the LoginDialog by setting the
     * option pane value to "OK". */
    public void actionPerformed(ActionEvent e) {
    	log.finest("enter");
       optionPane.setValue("OK");
       log.finest("exit");
    } /* end of actionPerformed() */

    /** Handles property changes for LoginDialog.  This method handles all the property
     * changes received on the dialog's GUI during user interactions. */
    public void propertyChange(PropertyChangeEvent e) {
    	log.finest("enter");
        String prop = e.getPropertyName();
        // Hidden dialogs ignore events, so the reset at the end of this method, made after hiding,
        // is not processed again.
        if (isVisible()
         && (e.getSource() == optionPane)
         && ("value".equals(prop) ||
             "inputValue".equals(prop))) {
            Object value = optionPane.getValue();
            log.finest("Logon dialog button value ='" + value.toString() + "'.");
            // Each reset to UNINITIALIZED_VALUE fires its own event, which ends here.
            if (value == JOptionPane.UNINITIALIZED_VALUE) {
            	//ignore reset
            	log.finest("exit at value == JOptionPane.UNINITIALIZED_VALUE");
            	return;
            }
            if ("OK".equals(value)) {
            	/* [ENTER] clicked - Launch the time out thread. */
            	log.finest("[Enter] clicked?, should send data to Jedi.handle()");
               	if (loginIdField.getText() == null ||
                		loginIdField.getText().trim().equals("")) {
               		JOptionPane.showMessageDialog(null,
               		"Please enter Login ID. ",
               		"Login Information", JOptionPane.INFORMATION_MESSAGE);
               		loginIdField.requestFocusInWindow();
               		// reset so that the next [OK] is noticed again
               		optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
               		return;
                }
                log.fine("login='" + loginIdField.getText() + "'.");
                if (type == 0) {
                	theJedi.setName(loginIdField.getText());
                } else if (type == 1) {
                    if (passwordField.getPassword() == null ||
                		passwordField.getPassword().length == 0) {
                		JOptionPane.showMessageDialog(null,
                		"Please enter the password to continue. ",
                		"Login Information", JOptionPane.INFORMATION_MESSAGE);
                		passwordField.requestFocusInWindow();
                		// reset so that the next [OK] is noticed again
                		optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                		return;
                    }
                    // The password is passed as the char array from the field, not as a String.
                    theJedi.setPassword(passwordField.getPassword());
                } else if (type == 2) {
                	theJedi.setResponse(responseField.getText());
                }
                // The timeout thread starts only once the fields have passed their checks.
                Jedi.ConnectionTimeOut connTimeOut = theJedi.new ConnectionTimeOut();
                Thread tConnTimeOut = new Thread(connTimeOut);
                theJedi.triggerTimeOut(true);
                theJedi.setRunningThread(tConnTimeOut);
                tConnTimeOut.start();
                jp.setMsg("Processing login ...");
    			theJedi.setLoginStatus(true);
    			// Login status is set before the dialog hides, so code unblocked by the modal
    			// dialog sees it.
    			clearAndHide();
            } else if ("Help".equals(value)) {
            	/* [HELP] clicked - Activate NCM help. */
            	showNCMHelp();
            	jp.setMsg("Processing request ...");
           } else {
                /* User closed dialog or clicked [CANCEL].  Reset option or cancel
                 * authentication. */
                log.info("CANCEL clicked or other value" + value.toString());
                jp.setMsg("Cancelling the login process ...");
                theJedi.setLoginStatus(false);
    			// The answers of a try before are cleared first, so the login ends as a cancelled
    			// one. Hides before cancelling the login. clearAndHide() then also clears the login ID.
    			theJedi.setName(null);
    			theJedi.setPassword(new char[0]);
    			theJedi.setResponse(null);
    			setVisible(false);
    			theJedi.cancelLogin();
                clearAndHide();
            }
            /* Make sure the new value is reset. */
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            log.finest("exit");
        } /* end of if */
    } /* end of propertyChange() */

    /** Show NCM help.  This method creates an external browser instance
     * to display the output help inside the browser window.  */
    private void showNCMHelp() {
    	// Help opens only when running as an applet on Windows. Vista uses the applet context with
    	// a new window, and other Windows versions start a browser through cmd.exe. Otherwise
    	// nothing is shown.
    	String helpFile = "http://" + theJedi.getIPAdress() + "/ncmhelp/ncm/Default.htm";
    	URL docUrl;
		try {
			docUrl = new URL(helpFile);
	    	try {
	            String os = System.getProperty("os.name").toLowerCase();
	            if (theJedi.isApplet()) {
	            	if (os.startsWith("windows")) {
	            		if (os.equals("windows vista")) {
	        	    		theJedi.getJediPanel().getApplet().getAppletContext().showDocument(docUrl, "_blank");
	            		} else {
	            			String[] command = new String[]{"cmd.exe", "/c", "start iexplore", docUrl.toString()};
	            			Runtime.getRuntime().exec(command);
	                    }
	            	}
	            }
	    	} catch (Exception e) {
	            log.severe("Got exception: " + e.getMessage());
	            e.printStackTrace();
	    	}
		} catch (MalformedURLException e) {
           log.severe("Could not find page: " + e.getMessage());
           e.printStackTrace();
		} catch (IOException e) {
           log.severe("Could not launch the browser: " + e.getMessage());
           e.printStackTrace();
        } catch (Exception e) {
           log.severe("Unknown exception: " + e.getMessage());
           e.printStackTrace();
        }      
    } /* end of showNCMHelp */

    /** Clear and hide the implemented logon or password dialog.
     * This method clears the choices made by the user on the dialog and hides it.
     * The dialog will not be visible until we need to present it to the user again. */
    public void clearAndHide() {
    	log.finest("enter");
        // Clears the login ID so a reused dialog starts empty.
        loginIdField.setText(null);
        setVisible(false);
        log.finest("exit");
    } /* end of clearAndHide */

    /**
     * This overrides Component.setName: it sets the login ID text, and the component name is left
     * unchanged.
     */
    public void setName(String aName) {
    	log.finest("enter");
        loginIdField.setText(aName);
        log.finest("exit");
    } /* end of setName */

} /* end of loginDialog */
