/*
 * Builds a panel of eight function-key buttons that drive requests through the shared JediPanel.
 * programButton gives each button its label and escape sequence, and it remembers the buttons
 * whose labels start with CANCEL, ENTER, NEXT, PREV, HELP or EDIT. enter(), cancel(), nextPage(),
 * prevPage() and help() use those remembered buttons to fire a click from code. A click acts on
 * the end of the button's escape string: "OR" sends validate, "OT" asks for help, "OP" cancels,
 * and any other ending is sent as a function-key request. When a click or a page jump fails, the
 * user sees a warning and a new session is started.
 */
package com.jaltatia.jedi.views;

import com.jaltatia.jedi.gui.VectorEditDialog;
import com.jaltatia.pctt.JediButtonCommands;
import com.jaltatia.pctt.button.PcCommitReq;
import com.jaltatia.pctt.button.PcFunctionKeyReq;
import com.jaltatia.pctt.button.PcValidateReq;
import com.jaltatia.pctt.form.PcPageReq;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.msgpanel.PcHelpReq;
import com.jaltatia.util.Tools;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ButtonPanel extends JPanel implements JediButtonCommands {
	private static final Logger log = Logger
			.getLogger(ButtonPanel.class.getName());
	/**
	 * Only slots 1 to 8 are used, so a button id equals its function-key number; slot 0 stays null
	 * and every loop starts at 1.
	 */
	private JediButton[] _jediButtons;
	/**
	 * A slot gets its tooltip only when programButton runs, so a slot must be programmed before
	 * either enableButton method touches it.
	 */
	private JToolTip[] _jToolTips;
	/**
	 * These shortcut fields are set only by programButton from a label prefix and stay null until
	 * a matching label arrives, so enter(), cancel() and similar calls need that label to have
	 * been programmed.
	 */
	private JediButton _enterButton;
	private JediButton _cancelButton;
	private JediButton _nextPageButton;
	private JediButton _prevPageButton;
	private JediButton _editButton;
	private JediButton _helpButton;
	private JediPanel _jediPanel;
	/**
	 * Holds the last non-empty command sent for help, so pressing HELP again on the same command
	 * skips resending it.
	 */
	private String helpCommand = "";
	/**
	 * Set to "ENTER", "HELP" or "CANCEL" by JediButton clicks; each click first resets it to
	 * "UNKNOWN".
	 */
	private String lastButtonClicked = "UNKNOWN";

	public String getLastButtonClicked() {
		return lastButtonClicked;
	}

	public void resetLastButtonClicked() {
		lastButtonClicked = "UNKNOWN";
	}

	private boolean _endOfCommand = false;
	private boolean partialCommand = false;

	public ButtonPanel(JediPanel panel) {
		super(true);
		log.finest("enter");
		_jediPanel = panel;
		// The grid has 2 rows and 8 columns with a 5px horizontal gap; the buttons fill row one
		// and the F1–F8 labels fill row two, so each label sits under its button.
		setLayout(new GridLayout(2, 8, 5, 0));
		_jediButtons = new JediButton[9];
		_jToolTips = new JToolTip[9];
		for (int i = 1; i <= 8; ++i) {
			_jediButtons[i] = new JediButton(i);
			add(_jediButtons[i]);
		}
		for (int i = 1; i <= 8; ++i) {
			add(new JLabel("F" + i, SwingConstants.CENTER));
		}
		setBorder(BorderFactory.createEtchedBorder());
		log.finest("exit");
	}

	/**
	 * Three spaces as esc means the slot has no function: the button is disabled and gets no
	 * tooltip text. For example, label "  NEXT PAGE " with a real esc gives the enabled text "NEXT
	 * PAGE", a tooltip, and the nextPage() target.
	 */
	public void programButton(int id, String label, String esc) {
		log.finest("enter");
		label = label.trim();
		_jediButtons[id].setText(label);
		_jediButtons[id].setEsc(esc);
		_jediButtons[id].setEnabled(!esc.equals("   "));

		// Creates a fresh tooltip on every call, replacing any earlier one for this slot.
		_jToolTips[id] = _jediButtons[id].createToolTip();

		if (!esc.equals("   ") && (label != null) && !label.equals("")
				&& label.length() > 0) {
			_jediButtons[id].setToolTipText(label);
			_jToolTips[id].setEnabled(true);
			_jToolTips[id].setTipText(label);
		}

		// The prefixes are tested in order and only the first match counts; an unmatched label
		// leaves all earlier shortcut assignments in place.
		if (label.startsWith("CANCEL")) {
			_cancelButton = _jediButtons[id];
		} else if (label.startsWith("ENTER")) {
			_enterButton = _jediButtons[id];
		} else if (label.startsWith("NEXT")) {
			_nextPageButton = _jediButtons[id];
		} else if (label.startsWith("PREV")) {
			_prevPageButton = _jediButtons[id];
		} else if (label.startsWith("HELP")) {
			_helpButton = _jediButtons[id];
		} else if (label.startsWith("EDIT")) {
			_editButton = _jediButtons[id];
		} else {
			log.finest("UNHANDLED BUTTON: '" + label + "'?");
		}

		log.finest("exit");
	}

	public void enableButton(int aButtonId, boolean aBool) {
		_jediButtons[aButtonId].setEnabled(aBool);
		_jToolTips[aButtonId].setEnabled(aBool);
	}

	/**
	 * Compares the trimmed button text to the label, ignoring case, and changes only the first
	 * match; if nothing matches, nothing changes. CmdPanel uses this with "HELP".
	 */
	public void enableButton(String aButtonLabel, boolean aBool) {
		for (int i = 1; i < _jediButtons.length; ++i) {
			log.finest("i='" + i + "', text='" + _jediButtons[i].getText()
					+ "'.");
			if (_jediButtons[i].getText().trim()
					.equalsIgnoreCase(aButtonLabel)) {
				_jediButtons[i].setEnabled(aBool);
				_jToolTips[i].setEnabled(aBool);
				break;
			}
		}
	}

	/**
	 * Needs a button whose label starts with NEXT to have been programmed.
	 */
	public boolean isNextButtonEnabled() {
		return _nextPageButton.isEnabled();
	}

	public void setCommandType(boolean type) {
		this.partialCommand = type;
	}

	public boolean getCommandType() {
		return this.partialCommand;
	}

	/**
	 * Sends a commit request and passes the returned reply to createNSendNotifyString; failures
	 * are only logged, so the caller never sees them.
	 */
	public void enterButtonPressed() {
		try {
			PcReq pcReq = _jediPanel.sendRequestAndProcessResponse(new PcCommitReq());
			   _jediPanel.createNSendNotifyString(pcReq);
		} catch (Exception except) {
			log.severe("JediPanel.ButtonPanel.JediButton caught Exception:");
			log.severe("Exception: " + Tools.stackTraceToString(except));
		}
	}

	/**
	 * Set to true by a CANCEL click (esc ending "OP") or by setCancelPressed; while it is true,
	 * nextAutoPageButtonPress does nothing.
	 */
	private boolean _cancelPressed = false;

	public void setCancelPressed(boolean aBool) {
		_cancelPressed = aBool;
	}

	/**
	 * Sends the escape-prefixed "OV" sequence. Unlike the other handlers, it rethrows a failure as
	 * a RuntimeException so the caller can stop.
	 */
	public void nextAutoPageButtonPress() {
		if (_cancelPressed) {
			return;
		}

		try {
			_jediPanel
					.sendRequestAndProcessResponse(new PcSendReq("\u001bOV"));
		} catch (Exception e) {
			log.severe("JediPanel.ButtonPanel.JediButton caught Exception:");
			log.severe("Exception: " + Tools.stackTraceToString(e));
			throw new RuntimeException(
					"Failed in nextAutoPageButtonpress:ButtonPanel", e);
		}
	}

	/**
	 * On failure it warns the user and starts a new session instead of passing the exception on.
	 */
	public void goToPage(int aPageNumber) {
		try {
			_jediPanel.sendRequestAndProcessResponse(new PcPageReq(
					aPageNumber));
		} catch (Exception e) {
			log.severe("JediPanel.ButtonPanel.JediButton caught Exception going to page+'"
					+ aPageNumber + "':");
			log.severe("Exception: " + Tools.stackTraceToString(e));
            JOptionPane.showMessageDialog(null, "Too many operations!! Re-starting NCM..", "Warning", JOptionPane.ERROR_MESSAGE);
			_jediPanel.getJediInstance().startNewSession();
		}
	}

	/**
	 * JediButton.actionPerformed never reads its event, so this synthetic "ENTER" event and the
	 * null passed by the methods below both act like a click without the doClick press animation.
	 */
	public void enter() {
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"ENTER");
		_enterButton.actionPerformed(ae);
	}

	public void cancel() {
		_cancelButton.actionPerformed(null);
	}

	public void nextPage() {
		_nextPageButton.actionPerformed(null);
	}

	public void prevPage() {
		_prevPageButton.actionPerformed(null);
	}

	public void help() {
		_helpButton.actionPerformed(null);
	}

	/**
	 * Always gives a fixed 5px inset on every side, whatever the border.
	 */
	public Insets getInsets() {
		return new Insets(5, 5, 5, 5);
	}

	/**
	 * Expects the parent container to be a JediPanel, otherwise the cast throws.
	 */
	public void restoreListTable() {
		(((JediPanel) getParent())).getJediPage().restoreListTable();
		return;
	}

	public boolean isEndOfCommand() {
		return _endOfCommand;
	}

	public void setEndOfCommand(boolean aBool) {
		_endOfCommand = aBool;
	}

	// --------------
	// JediButton
	// --------------
	private class JediButton extends JButton implements ActionListener {
		/**
		 * The escape sequence set by programButton; its ending chooses the branch in
		 * actionPerformed.
		 */
		private String _esc;

		public JediButton(int id) {
			log.finest("enter");
			_esc = "";
			setName("" + id);

			// Stops a mouse click from taking keyboard focus, for example away from the command
			// field.
			setRequestFocusEnabled(false);
			setEnabled(false);
			addActionListener(this);
			// Map F1-F8 to button press
			registerKeyboardAction(new ActionListener() {
				// The key is VK_F1 + (id - 1), so id 3 maps to F3 because VK_F1 through VK_F8 are
				// consecutive; WHEN_IN_FOCUSED_WINDOW fires it wherever focus sits in the window,
				// and doClick(100) shows the press for 100 ms before the listeners run.
				public void actionPerformed(ActionEvent event) {
					doClick(100);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_F1 + (id - 1), 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			// Map ENTER to button press while the button has focus
			registerKeyboardAction(new ActionListener() {
				// ENTER is bound WHEN_FOCUSED, so it clicks only the button that holds focus.
				public void actionPerformed(ActionEvent event) {
					log.info("In registerKeyboardAction for enter Key before doClick()");
					log.info("event.getActionCommand()  "
							+ event.getActionCommand());
					doClick(100);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_FOCUSED);

			log.finest("exit");
		}

		public String getEsc() {
			return _esc;
		}

		public void setEsc(String esc) {
			this._esc = esc;
		}

		/**
		 * The click handler: any exception from a branch, including a nested cancel(), ends in the
		 * warning-and-restart handler at the bottom.
		 */
		public void actionPerformed(ActionEvent event) {
			log.finest("enter");
			try {
				lastButtonClicked = "UNKNOWN";
				if (_esc.endsWith("OR")) { // OR=ENTER
					lastButtonClicked = "ENTER";
					_jediPanel.sendRequestAndProcessResponse(new PcValidateReq());
				}

				else if (_esc.endsWith("OT")) { // OT=HELP
					// With an empty command field, it cancels first, clears the page, sends the
					// empty command to the switch, and then asks for help. cancel() runs the
					// CANCEL handler, which sets lastButtonClicked to "CANCEL", so the value is
					// set back to "HELP" afterwards.
					String cmd = _jediPanel.getCmdPanel().getCmd().trim();
					lastButtonClicked = "HELP";
					if (cmd.length() == 0) // Help Command
					{
						cancel();

						lastButtonClicked = "HELP";
						_jediPanel.getJediPage().clrany(-1, -1, -1, -1);
						_jediPanel.sendToSwitch(cmd);

						_jediPanel.sendRequestAndProcessResponse(new PcHelpReq());
					} else {
						// With a command typed, it cancels and sends the command only when the
						// command differs, ignoring case, from the last one sent for help.
						// Pressing HELP twice on "list station" therefore sends the command once
						// and the help request twice.
						if (!helpCommand.equalsIgnoreCase(cmd)) {
							cancel();
							lastButtonClicked = "HELP";
							_jediPanel.sendRequest(new PcSendReq(cmd));
						}
						helpCommand = cmd;
						_jediPanel.sendRequestAndProcessResponse(new PcHelpReq());
					}
				} else {
					// Cancel sets _cancelPressed to stop auto-paging, clears helpCommand so the
					// next HELP resends its command, and re-enables the command panel.
					if (_esc.endsWith("OP")) {
						_cancelPressed = true;
						helpCommand = "";

						_jediPanel.getCmdPanel().setEnabled(true);
						lastButtonClicked = "CANCEL";
					}

					// The cancel handling runs in order: first the state reset above, then
					// clearing the page and sending cancel, and last restoring the list table once
					// the cancel has gone out.
					if (_esc.endsWith("OP")) {
						_jediPanel.getJediPage().clrany(-1, -1, -1, -1);
						_jediPanel.sendCancelToSwitch();
					} else {
						// Every other ending is sent as it is, as a function-key request.
						_jediPanel
								.sendRequestAndProcessResponse(new PcFunctionKeyReq(
										_esc));
					}

					// restore scrolling list
					if (_esc.endsWith("OP")) {
						_jediPanel.getJediPage().restoreListTable();
					}

					log.finest("_esc='" + _esc + "'.");
					// F6 (Edit) button: after a "change vector" command,
					// open the vector edit dialog
					if (_esc.endsWith("f6")) {
						// After the f6 key is sent, a vector edit dialog opens only if the last
						// command started with "change vector".
						log.finest("last cmd='"
								+ _jediPanel.getLastCmd() + "'.");
						if (_jediPanel.getLastCmd().startsWith(
								"change vector")) {
							log.finest("Starting vector edit dialog.");
							new VectorEditDialog(new JFrame(), _jediPanel);
						}
					}
				}
			} catch (Exception except) {
				// Any failure in a click warns the user and starts a new session.
				log.severe("JediPanel.ButtonPanel.JediButton caught Exception:");
				log.severe("Exception: " + Tools.stackTraceToString(except));
                JOptionPane.showMessageDialog(null, "Too many operations!! Re-starting NCM..", "Warning", JOptionPane.ERROR_MESSAGE);
				_jediPanel.getJediInstance().startNewSession();
			}
			log.finest("exit");
		}
	} // end JediButton
}
