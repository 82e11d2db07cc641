package com.jaltatia.jedi.views;

import com.jaltatia.pctt.JediMsgCommands;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class supports the mini-display of messages. It appears as a
 * text field with a "Info: " label to the left.
 */
public class MsgPanel extends JPanel implements JediMsgCommands {
    private static final Logger log = Logger.getLogger(MsgPanel.class.getName());   

    /** The text messages are put in this text area. */
    private MsgArea _msg;
    
    /**
     * Set by addText and cleared by setText. While it is true, setText shows the buffered text
     * instead of its own argument.
     */
    private boolean moreMessage;
    
    /**
     * Holds each added message followed by one space. It starts unset, so refreshMessageBuffer
     * must run before the first addText, or before a setText that follows one.
     */
    private StringBuffer mBuffer;
    
    /** Information Panel Constructor. */
    public MsgPanel() {
        log.finest("enter");

        setLayout(new BorderLayout());
        setBackground(Color.lightGray);
        add(new JLabel("Info: "), BorderLayout.WEST);
        _msg = new MsgArea();
        add(_msg, BorderLayout.CENTER);
        setBorder(BorderFactory.createEtchedBorder());

        log.finest("exit");
    }
    
    /**
     * Starts a new, empty buffer. The moreMessage flag is left as it is.
     */
    public void refreshMessageBuffer(){
    	mBuffer = new StringBuffer();
    }
    
    /**
     * Fixed 5-pixel padding on every side, replacing the insets the etched border would report.
     */
    public Insets getInsets() {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Set the message panel text to the given string.
     */
    public void setText(String text) {
    	// Text ending in HELP puts the button panel in partial-command mode, and any other text
    	// takes it out. The parent must be a JediPanel for these casts.
    	if(text.endsWith("HELP")){
    		log.info("Partial command is true");
    		((JediPanel) getParent()).getButtonPanel().setCommandType(true);
    	}else{
    		((JediPanel) getParent()).getButtonPanel().setCommandType(false);
    	}
    	// After an addText, the buffered text is shown and the argument is only logged. The buffer
    	// is not emptied here, so later addText calls keep appending to it.
    	if(moreMessage){
    		log.info("Text before final " + mBuffer.toString());
    		log.info("Final Text " + text);
    		_msg.setText(mBuffer.toString());
    		moreMessage = false;
    	}else{
    		_msg.setText(text);
    	}
    	
    }
    
    /**
     * Return text in Message Panel
     */
    public String getText() {
    	String message =  _msg.getText();
        return message;
    }

    /**
     * Append the given string to the current message panel text.
     * @param text the text to append.
     */
    public void addText(String text) {
        log.finest("enter");
        moreMessage = true;
        // Compares against the whole buffer, trimmed and ignoring case. So it only skips text
        // equal to everything buffered so far, e.g. buffer "Done " and text "done".
        if(mBuffer.toString().trim().equalsIgnoreCase(text)){
        	log.info("Do not add Duplicate text");
        }else{
        	mBuffer.append(text);
        	mBuffer.append(" ");
        }
        
        log.fine("Adding msg panel msg='" + text + "'.");
        
        log.finest("exit");
    }

    /**
     * Perform any of the end of command processing indicated due
     * to command completion via either the 'sucessfully completed'
     * or 'aborted' message displayed in the message pane at the end
     * of a command's processing.
     *
     * @param aCommand The command string associated with the complete message.
     */
    public void signalEndOfCommand(String aCommand)
    {
        log.fine("Got a 'sucessfully completed' or 'aborted' for the cmd '" +
            aCommand + "'.");

        // Commands starting with "list " (with the space) finish table loading. All others clear
        // the more-pages flag and re-enable the command panel.
        JediPage jp = ((JediPanel)getParent()).getJediPage();

        if(aCommand.startsWith("list "))
        {
            if(jp.getTable() != null)
            {
                // We've loaded a table of data...
                // Now let's "end row data list mode"
                // so preparation for returning from
                // the table and/or evaluating whatever
                // command may be in the text field can happen.
                ((JediPanel)getParent()).minimizeTableSize();
                jp.setEndOfRowData(true);
                // And since we no longer are receiving data, let's enable the
                // table's ability for user selections.
                jp.getTable().allowSelection(true);
            }
            else
            {
                log.fine("No table exists to process or restore.");
            }

            // Did the user cause the data load (vs. an automatic re-synch
            // start-up process)? Only if true should we restore the the
            // table.
            String LBC = ((JediPanel)getParent()).getButtonPanel().
                getLastButtonClicked();

            log.finest("LastButtonClicked='" + LBC + "'.");

            if(LBC.equalsIgnoreCase("UNKNOWN"))
            {
                log.finest("Success detected, but no button pushed so do " +
                    "not paint table.");
            }
            else
            {
                jp.restoreListTable();
            }
        }
        else
        {
            // Clear the 'more records may exist' flag...
            jp.setHasMorePages(false);
            // Make sure the command text field is editable
            ((JediPanel)getParent()).getCmdPanel().setEnabled(true);

        }
    }

    /**
     * This class implements the message response area
     * as a non-editable text area whose background
     * color is gray and uses an etched border.
     */
    private class MsgArea extends JTextArea {
        /** Constructor. */
        public MsgArea() {
            log.finest("enter");

            // Read-only, and clicking it does not request keyboard focus.
            setRequestFocusEnabled(false);
            setEditable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBackground(Color.lightGray);

            log.finest("exit");
        }
    }
}
