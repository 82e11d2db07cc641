/*
 * Builds the command row: a label, an editable combo box filled with common commands, and a Send
 * button. Pressing Enter in the editor or on the button clicks Send. actionPerformed then checks
 * the typed words against resource word lists, asks for confirmation before logoff, and otherwise
 * clears the page and queues a send request on the JediPanel's executor. setText marks that a
 * cancel must come before the next command. The history keeps recent commands above a " "
 * separator that sits above the default list.
 */
package com.jaltatia.jedi.views;

import com.jaltatia.pctt.JediCmdCommands;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.util.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CmdPanel extends JPanel implements ActionListener, JediCmdCommands
{
    private static final Logger log = Logger.getLogger(CmdPanel.class.getName());
	/**
	 * Holds the section name of the last word-list match found by isInvalidCommand.
	 */
	private String invalidCmd = "";

	private CmdComboBox _cmdComboBox;
	private JButton     _sendButton;
	private JediPanel   _jediPanel;
	private String lastCommand;

	/**
	 * Returns the cmdComboBox.
	 * @return JComboBox
	 */
	public CmdComboBox getCmdComboBox()
	{
		return _cmdComboBox;
	}

	public String getCmd()
	{
		// Returns the editor's current text, which can differ from getText(), the selected list
		// item.
		return getCmdComboBox().getEditor().getItem().toString();
	}

	public String getLastCmd()
	{
	    return lastCommand;
	}

	public void setLastCommand(String cmd)
    {
	    lastCommand=cmd;
    }

	/**
	 * Set when setText puts in non-empty text; the next send first clicks CANCEL and then clears
	 * this flag.
	 */
	private boolean _cancelNeeded;

	public CmdPanel( JediPanel panel )
	{
		log.finest( "enter" );

		_jediPanel = panel;
		_cancelNeeded = false;
		setLayout(new BorderLayout());
		add(new JLabel("Command: "), BorderLayout.WEST);

		// instantiate & populate combobox
        final Vector commonlyUsedCmds = new Vector(20);
        // The " " entry separates the history above it from the default commands below it, and
        // addHistory looks for this entry.
        commonlyUsedCmds.addElement(" ");
		commonlyUsedCmds.addElement("add station next");
		commonlyUsedCmds.addElement("change station");
		commonlyUsedCmds.addElement("remove station");
        commonlyUsedCmds.addElement("list station");
        commonlyUsedCmds.addElement("list cor");
		commonlyUsedCmds.addElement("list coverage path");
		commonlyUsedCmds.addElement("list ars analysis");
        commonlyUsedCmds.addElement("display dialplan analysis");
        commonlyUsedCmds.addElement("list hunt-group");

        // Enter in the editor's text field clicks Send while that field has focus.
        _cmdComboBox = new CmdComboBox(commonlyUsedCmds);
        ((JTextField)_cmdComboBox.getEditor().getEditorComponent())
							.registerKeyboardAction(new EnterAction(),
							KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
							JComponent.WHEN_FOCUSED);

		// do this if you want it to edit & scroll at the same time
		_cmdComboBox.getEditor().getEditorComponent().setFocusable(true);
		add(_cmdComboBox, BorderLayout.CENTER);

		_sendButton = new JButton("Send");
		add(_sendButton, BorderLayout.EAST);
		// With Enter as the mnemonic, Alt+Enter also clicks Send.
		_sendButton.setMnemonic(KeyEvent.VK_ENTER);
		_sendButton.addActionListener(this);
		_sendButton.setActionCommand("SEND");
		_sendButton.registerKeyboardAction(
				new EnterAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				JComponent.WHEN_FOCUSED);

		log.finest( "exit" );
	}

	private class EnterAction extends AbstractAction
    {
        /**
         * doClick sends the action to actionPerformed with the "SEND" command.
         */
        public void actionPerformed(ActionEvent e)
        {
        	log.fine("Pressed [ENTER] in _cmdComboBox.");
        	_sendButton.doClick(100);
        }
    }

	/**
	 * Also toggles the HELP function button, so the button panel must already exist; enabling also
	 * moves focus back to the command editor.
	 */
	public void setEnabled(boolean b)
    {
        log.finest( "enter" );

        // enable
	    _cmdComboBox.setEnabled(b);
	    _sendButton.setEnabled(b);
	    _cmdComboBox.getEditor().getEditorComponent().setFocusable(b);
	    if(b)
	    {
		    _cmdComboBox.getEditor().getEditorComponent().requestFocusInWindow();
		    log.fine("focus requested for CmdComboBox editor component.");
	    }
	    _jediPanel.getButtonPanel().enableButton("HELP",b);


        log.finest( "exit" );
    }

	public String getText()
	{
		return (String)_cmdComboBox.getSelectedItem();
	}

	public void setText(String data)
	{
		_cmdComboBox.setText(data);
	}

	public void addHistory(String cmd)
	{
		_cmdComboBox.addHistory(cmd);
	}

	public void actionPerformed(ActionEvent event)
	{
		log.finest( "enter" );
		log.finer("event.getActionCommand()='"+event.getActionCommand().toString()+"'.");
		if(event.getActionCommand() != "SEND")
		{
			log.finer("[SEND] was not clicked, ignoring...");
		}

		try
		{
			log.info("[SEND] activated.");
			String cmd = (String)_cmdComboBox.getEditor().getItem();
			cmd = cmd.trim();

			// The text is trimmed first, so blank input returns before any parsing.
			if(cmd == null || cmd.equals("") || cmd.length() == 0)
				return;

			boolean isInvalid = false;
			String splitAction = "";
			String splitObject = "";
			String afterAction = "";
			invalidCmd = "";

			// Splits the action word from the object word: "list station 1" gives "list" and
			// "station", while "logoff" gives the action "logoff" and an empty object.
			if (cmd.indexOf(' ') <= 0) {
				splitAction = cmd;
			}
			else {
				splitAction = cmd.substring(0, cmd.indexOf(' '));
			}

			if(cmd.length() > splitAction.length())
			{
				afterAction = cmd.substring(splitAction.length(), cmd.length()).trim();
				if (afterAction.indexOf(' ') > 0) {
					splitObject = afterAction.substring(0, afterAction.indexOf(' ')).trim();
				}
				else {
					splitObject = afterAction;
				}
			}

			// A command counts as rejected when its action word appears in the action list, unless
			// that word falls in the "list" or "go" section; then it is rejected only if its
			// object word also appears in the object list.
			if (splitAction != null && !splitAction.equals("")) {
			 //Checking the validity of the cmd entered

			 if (isInvalidCommand(splitAction, "com/jaltatia/jedi/gui/splitAction.txt"))
			 {
				 if(invalidCmd.equals("list") || invalidCmd.equals("go")) {
					 if(splitObject != null && !splitObject.equals("")) {
						 if(isInvalidCommand(splitObject, "com/jaltatia/jedi/gui/splitObject.txt")) {
							 isInvalid = true;
						 }
					 }
				 }
				 else
					 isInvalid = true;
			 }
			}

			 if(isInvalid) {

			 //display exceptional message if command is invalid
			 String msg = "'"+cmd+"' is an invalid command or is not supported by NCM.";
			 log.info(msg);
			 _jediPanel.setMsg(msg);

			 _cmdComboBox.setText("");
			 return;// break out of the method, no further processing
			}

			else
			{
			// The carriage return is added only to commands that pass; later trim() calls remove
			// it again when comparing.
			cmd += '\r';
			}

			if(cmd.trim().equals("logoff"))
			{
				Object[] options = { "OK", "CANCEL" };
				log.fine("cmd='"+cmd.trim()+"', logoff dialog next.");
				// The dialog returns the index of the chosen option, so OK gives 0, which equals
				// YES_OPTION; closing the dialog gives -1 and takes the cancel path.
				int answer = JOptionPane.showOptionDialog(null,
					"Do you really want to logoff?", "Warning",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]);
				log.finest("Checking answer next. answer='"+answer+"'.");
				if (answer == JOptionPane.YES_OPTION)
				{
					log.finest("answer was OK.");
					_jediPanel.getPctt().disconnect();
					log.fine("Applet should be invisible now.");
					_jediPanel.getJediInstance().logout();
					_jediPanel.getWindow().setVisible(false);
                    return;
				}
				else
				{
					cmd = null;
					_jediPanel.getButtonPanel().cancel();
					return;
				}
			}

			// A pending cancel from setText is sent before the new command.
			if (_cancelNeeded) {
				_cancelNeeded = false;
				_jediPanel.getButtonPanel().cancel();
			}

			if (cmd != null && !cmd.trim().equals("")) {
				_jediPanel.getJediPage().destroyTable();
				_jediPanel.getJediPage().clrany(-1,-1,-1,-1);

				// The command runs on the JediPanel's executor, so the send does not block the
				// event thread; history and the last command are recorded at once, without waiting
				// for the send to finish.
				Runnable runnable = new RunCmd(_jediPanel,new PcSendReq( cmd ));
				_jediPanel.getExecutor().execute( runnable );

				this.addHistory(cmd);
				setLastCommand(cmd);
		    }

		} catch (Exception except) {
			log.severe("JediPanel.CmdPanel.actionPeformed() caught exception:");
			log.severe("Exception: "+Tools.stackTraceToString(except));
		}
		log.finest( "exit" );
	}


	/**
	 * An editable command box whose items are recent commands, then " ", then the default
	 * commands.
	 */
	private class CmdComboBox
		extends JComboBox
		implements ActionListener
	{
		/**
		 * Raised around changes made from code; it is only written here.
		 */
		private boolean _busy;
		private int maxEntries = 20;
		private int defaultEntries;

		public CmdComboBox( Vector defaultCmds )
		{
			super( defaultCmds );
			log.finest( "enter" );

			// Counts every default entry, including " ", for example 10 for the list above.
			defaultEntries =  defaultCmds.size();
			_busy = false;
			setBackground(new Color(0xFFFFC6));
			setMaximumRowCount( maxEntries );
			setEditable(true);
			addActionListener( this );
			setActionCommand( "SEND" );


			log.finest( "exit" );
		}

		/**
		 * Any non-empty text marks a cancel as needed before the next send; the caret moves to the
		 * end of the text.
		 */
		public void setText( String data )
		{
			log.finest( "enter" );
			_busy = true;
			if( data.length() > 0 )
				_cancelNeeded = true;
			JTextField m_editor = (JTextField)getEditor().getEditorComponent();
			m_editor.setText( data );
			m_editor.setCaretPosition(data.length());
			_busy = false;
			log.finest( "exit" );
		}

		/**
		 * The trim removes the trailing carriage return that actionPerformed added.
		 */
		public void addHistory( String cmd )
		{
			log.finest( "enter" );

			_busy = true;
			cmd = cmd.trim();
			int spacePos = 0;
			// remove any previous entries
			int entries = getItemCount();
			// Removes an earlier copy of the command, including one in the default section.
			for(int i=0;i<=entries;i++) {
				if(cmd.equals(getItemAt(i)))
					removeItemAt(i);
			}
			// insert at the top, then locate the " " default entry
			insertItemAt(cmd, 0);
			entries = getItemCount();
			for(int i=0;i<=entries;i++) {
				if(" ".equals(getItemAt(i))) {
					spacePos = i;
					break;
				}
			}
			// The default section has shrunk only when the command was one of the defaults. For
			// example, after "list station" is removed and put at the top, " " is at index 1 and
			// only 9 entries follow from it, so the command is moved to just below " ", keeping it
			// with the defaults.
			int actualDefEntries = entries-spacePos;
			if(actualDefEntries!=defaultEntries) {
				removeItemAt(0);
				insertItemAt(cmd, spacePos);
			}
			// Above 20 items, it drops the oldest history entry: with 21 items and 10 defaults, it
			// removes index 10, the entry just above " ".
			if(entries>maxEntries)
				removeItemAt(entries-defaultEntries-1); // subtract 1 because item was added
			if(actualDefEntries!=defaultEntries)
				setSelectedIndex( spacePos );
			else
				setSelectedIndex( 0 );
			_busy = false;

			log.finest( "exit" );
		}
	}


	/**
	 * Reads the resource one character at a time and splits it into lines at '\n'. A line in
	 * brackets starts a section and sets invalidCmd; a line starting with "-" is skipped; any
	 * other line is compared exactly with splitCmd. A final line with no newline is never
	 * compared.
	 */
	private boolean isInvalidCommand(String splitCmd, String filePath)
	{
		invalidCmd = "";
		char charRead = '0';
		String lineRead = "";
		BufferedInputStream bStreamIn = null;


		try
		{
			 ClassLoader cl = CmdPanel.class.getClassLoader();
			 URL loc = null;

			 // If the resource is missing, the null URL throws; the catch below then returns
			 // false, so the command is allowed.
			 loc = cl.getResource(filePath);

			 bStreamIn = new BufferedInputStream(loc.openStream());


			 // available() is used to detect the end of the stream.
			 while(bStreamIn.available() != 0)
			 {
				charRead = (char)bStreamIn.read();

				if(charRead != '\n'){
					lineRead += charRead + "";
					continue;
				}
				else {

					if(lineRead.startsWith("[")) {
						invalidCmd = lineRead.substring(1, lineRead.indexOf(']'));
					}
					else {
						if(lineRead.startsWith("-")) {
							lineRead = "";
							continue;
						}
						else {
							// Returns true on the first exact match, leaving invalidCmd set to
							// that match's section.
							if(splitCmd.equals(lineRead))
								return true;
						}
					}
				}

				lineRead = "";
			 }

			return false;

		}

		catch (Exception except)
		{
			log.severe("JediPanel.CmdPanel.isInvalidCommand() caught exception:");
			log.severe("Exception: "+Tools.stackTraceToString(except));
			return false;
		}
		finally
		{
			if (bStreamIn != null)
			{
				try
				{
					bStreamIn.close();
				}
				catch (Exception closeExcept)
				{
					// nothing more to do if closing fails
				}
			}
		}
	}
}
