package com.jaltatia.jedi.gui;

import com.jaltatia.jedi.util.ConstrainedDocument;
import com.jaltatia.jedi.util.ConstrainedJTextField;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.pctt.Pctt;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for choosing a vector edit. OK validates the field and sends a one-letter command plus the
 * field text through the JediPanel. The frame closes only when a command was sent, so bad input
 * leaves the dialog open for another try.
 */
public class VectorEditDialog extends JPanel implements ActionListener {

	private static final Logger log = Logger
			.getLogger(VectorEditDialog.class.getName());

	private JFrame frame;

	private JediPanel jp;

	private ButtonGroup radioGroup;

	private ConstrainedJTextField stepNumber;

	public VectorEditDialog(JFrame frame, JediPanel aJediPanel) {
		log.finest("enter.");

		this.frame = frame;
		this.jp = aJediPanel;

		JPanel choicePanel = createDialog();
		log.finest("passed createSimpleDialogBox");

		choicePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 5, 20));

		setLayout(new BorderLayout());
		add(choicePanel, BorderLayout.CENTER);

		// Puts the cursor in the step field whenever the panel is shown.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				stepNumber.requestFocusInWindow();
			}
		});

		// A Swing component has only one parent, so adding choicePanel to the content pane removes
		// it from this panel, and the frame shows it directly.
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(choicePanel);
		frame.setTitle("Edit Vector");
		frame.pack();

		// Fixed position at the top of the screen, 500 pixels from the left.
		frame.setLocation(500, 0);
		frame.setVisible(true);
		frame.toFront();

		log.finest("exit.");
	}

	private JPanel createDialog() {
		log.finest("enter.");

		JLabel instruction = new JLabel(
				"Enter a step number and select 'insert before' or 'delete' or 'comment' or");

		JLabel contInstruction = new JLabel(
				"'Uncomment' or select 'variable and specify variable between A and Z'");

		stepNumber = new ConstrainedJTextField(5, ConstrainedDocument.ASCII);

		int numButtons = 5;
		JRadioButton[] radioButtons = new JRadioButton[numButtons];

		radioButtons[0] = new JRadioButton("Insert before step");
		radioButtons[0].setActionCommand("insert");

		radioButtons[1] = new JRadioButton("Delete step");
		radioButtons[1].setActionCommand("delete");

		radioButtons[2] = new JRadioButton("Variable");
		radioButtons[2].setActionCommand("variable");

		radioButtons[3] = new JRadioButton("Comment");
		radioButtons[3].setActionCommand("comment");

		radioButtons[4] = new JRadioButton("Uncomment");
		radioButtons[4].setActionCommand("uncomment");

		radioGroup = new ButtonGroup();
		for (int i = 0; i < numButtons; i++) {
			radioGroup.add(radioButtons[i]);
		}
		// With a default selection and no way to clear it, getSelection in actionPerformed is
		// never null.
		radioButtons[0].setSelected(true);

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		log.finest("exit.");
		return layoutPane(instruction, contInstruction, radioButtons, okButton,
				cancelButton);
	}

	private JPanel layoutPane(JLabel inst, JLabel instn,
			JRadioButton[] radioButtons, JButton ok, JButton cancel) {
		log.finest("enter.");

		int numChoices = radioButtons.length;

		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

		box.add(inst);
		box.add(instn);
		box.add(new JLabel());
		box.add(stepNumber);

		for (int i = 0; i < numChoices; i++) {
			box.add(radioButtons[i]);
		}

		JPanel okCancelPanel = new JPanel();
		okCancelPanel.setLayout(new FlowLayout());
		okCancelPanel.add(ok);
		okCancelPanel.add(cancel);

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(box, BorderLayout.CENTER);
		pane.add(okCancelPanel, BorderLayout.SOUTH);

		log.finest("exit.");
		return pane;
	}

	public void actionPerformed(ActionEvent e) {
		log.finest("enter.");

		String command = e.getActionCommand();
		// Read before the button check, which relies on one radio button always being selected.
		String radio = radioGroup.getSelection().getActionCommand();
		String step = stepNumber.getText();
		log.finest("User clicked '" + command + "'.");

		// cancel
		if (command.equalsIgnoreCase("cancel")) {
			log.finest("User clicked 'Cancel'. Closing dialog.");
			// Cancel still sends an empty command before closing.
			jp.sendToSwitch("");

			// Close Vector Edit Dialog
			frame.dispose();
		} else if (command.equalsIgnoreCase("ok")) {
			// Commands sent are v (variable), c (comment), u (uncomment), d (delete) and i
			// (insert), each followed by a space and the field text, e.g. "d 12".
			if (radio.equalsIgnoreCase("variable")) {

				// before continuing make sure the variable isn't invalid
				if (!variableIsInvalid()) {
					// turn on vector variable editing
					setVariableEditCommand(true);
					// Send variable command
					jp.sendToSwitch("v " + step);
					log.fine("Insert a variable " + step + ".");
					// Close Vector Edit Dialog
					frame.dispose();
				}
			} else if (radio.equalsIgnoreCase("comment")) {

				// Comment and uncomment accept a range such as "3-7", while delete and insert take
				// a single step.
				if (!stepNumberOrRangeIsInvalid()) {
					// Send comment command
					jp.sendToSwitch("c " + step);
					log.fine("Insert a comment before a step " + step + ".");
					// Close Vector Edit Dialog
					frame.dispose();
				}

			} else if (radio.equalsIgnoreCase("uncomment")) {

				if (!stepNumberOrRangeIsInvalid()) {
					// Send uncomment command
					jp.sendToSwitch("u " + step);
					log.fine("remove comment from a step " + step + ".");
					// Close Vector Edit Dialog
					frame.dispose();
				}

			} else {

				// before continuing make sure the step number isn't invalid
				if (!stepNumberIsInvalid()) {

					if (radio.equalsIgnoreCase("delete")) {

						int n = JOptionPane.showConfirmDialog(frame,
								"Are you sure you want to delete step " + step
										+ " ?", "Confirm DELETE",
								JOptionPane.YES_NO_OPTION);
						// Only Yes sends the delete. No and closing the confirmation window keep
						// the step.
						if (n == JOptionPane.YES_OPTION) {
							jp.sendToSwitch("d " + step);
							log.fine("Step " + step + " should be deleted.");
							// Close Vector Edit Dialog
							frame.dispose();
						}
					} else if (radio.equalsIgnoreCase("insert")) {
						// Send insert command
						jp.sendToSwitch("i " + step);
						log.fine("Another step should be inserted before step "
								+ step + ".");
						// Close Vector Edit Dialog
						frame.dispose();
					} else {
						// This shouldn't happen...
						String msg = "Invalid vector edit button command='"
								+ command + "'!";
						log.severe(msg);
					}
				}
			}

		}
		log.finest("exit.");
	}

	// test for blank, non-numeric or out of range step numbers or ranges
	// (e.g. 3-7); return true if the step number is invalid

	private boolean stepNumberOrRangeIsInvalid() {
		log.finest("enter.");

		boolean result = false; // return value
		boolean isdigit = true; // flag for a valid digit
		boolean notdigit = false; // flag for invalid digit(s)
		Object[] options = { "OK" };

		// Only an empty field counts as blank; spaces fail the character check and get the
		// out-of-range message.
		if (stepNumber.getText().equals("")) {
			JOptionPane.showOptionDialog(frame, // parent component
					"Step Number cannot be blank.", // message
					"Warning", // title
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, // icon
					// button titles
					options, options[0]); // default button
			return true; // blank found
		} else // step number is not blank,
		{
			String stepString = stepNumber.getText();
			int stringLength = stepString.length();

			// loop through each char in the step string and see if the char is
			// a digit or a dash
			for (int i = 0; i < stringLength; i++) {
				char stepChar = stepString.charAt(i);
				Character stepC = new Character(stepChar);

				// 0 means the character is a hyphen.
				int isHyphen = stepC.compareTo(Character.valueOf('-'));
				log.fine("isHyphen = " + isHyphen);
				isdigit = Character.isDigit(stepChar);

				if ((isHyphen == 0) || isdigit) {
					// valid character, keep checking
				} else {
					notdigit = true; // signal that a non-digit was found
					// and break out of loop
					break;
				}
			}

			// Bad characters, or hyphens alone, clear the field before the warning.
			if (notdigit || stepString.replace("-", "").equals("")) {
				// clear the field
				stepNumber.setText("");
				JOptionPane.showOptionDialog(frame, // parent component
						"Step Number out of range of available steps", // message
						"Warning", // title
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, // icon
						// button titles
						options, options[0]); // default button
				result = true;
			} else // no non-digits found, check the range
			{
				// Each hyphen-separated number must be 1 to 99, e.g. "0-5" fails. Order and count
				// are not checked, so "7-3" and "1-2-3" pass. Consecutive hyphens give no empty
				// token, so "3--7" reads as 3 and 7.
				StringTokenizer st = new StringTokenizer(stepString, "-");
				if (st != null) {

					String stoken = st.nextToken();
					log.fine("first token = " + stoken);
					int step = Integer.parseInt(stoken);
					if ((step < 1) || (step > 99)) {
						// clear the step number field
						stepNumber.setText("");
						JOptionPane.showOptionDialog(frame, // parent component
								"Step Number out of range of available steps", // message
								"Warning", // title
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, null, // icon
								// button titles
								options, options[0]); // default button
						return true;
					} else {

						while (st.hasMoreTokens()) {

							stoken = st.nextToken();
							log.fine("Subsiquent token = " + stoken);
							step = Integer.parseInt(stoken);
							if ((step < 1) || (step > 99)) {
								// clear the step number field
								stepNumber.setText("");
								JOptionPane.showOptionDialog(frame, // parent component
										"Step Number out of range of available steps", // message
										"Warning", // title
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.WARNING_MESSAGE, null, // icon
										// button titles
										options, options[0]); // default button
								return true;
							}
						}
					}
				}
			}
		}
		log.finest("exit.");
		return result;
	}

	// test for blank, non-numeric or out of range step numbers;
	// return true if the step number is invalid

	private boolean stepNumberIsInvalid() {
		log.finest("enter.");

		boolean result = false; // return value
		boolean isdigit = true; // flag for a valid digit
		boolean notdigit = false; // flag for invalid digit(s)
		Object[] options = { "OK" };

		if (stepNumber.getText().equals("")) {
			JOptionPane.showOptionDialog(frame, // parent component
					"Step Number cannot be blank.", // message
					"Warning", // title
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, // icon
					// button titles
					options, options[0]); // default button
			return true; // blank found
		} else // step number is not blank,
		{
			String stepString = stepNumber.getText();
			int stringLength = stepString.length();

			// loop through each char in the step string and see if the char is
			// a number!
			for (int i = 0; i < stringLength; i++) {

				isdigit = Character.isDigit(stepString.charAt(i));
				if (isdigit) {
					// valid digit, keep checking
				} else {
					notdigit = true; // signal that a non-digit was found
					// and break out of loop
					break;
				}
			}

			if (notdigit) {
				// clear the field
				stepNumber.setText("");
				JOptionPane.showOptionDialog(frame, // parent component
						"Step Number out of range of available steps", // message
						"Warning", // title
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, // icon
						// button titles
						options, options[0]); // default button
				result = true;
			} else // no non-digits found, check the range
			{
				int step = Integer.parseInt(stepNumber.getText());
				// Single steps run 1 to 98, one less than the 99 allowed in ranges.
				if ((step < 1) || (step > 98)) {
					// clear the step number field
					stepNumber.setText("");
					JOptionPane.showOptionDialog(frame, // parent component
							"Step Number is out of range of available steps", // message
							"Warning", // title
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, null, // icon
							// button titles
							options, options[0]); // default button
					result = true;
				}
			}
		}
		log.finest("exit.");
		return result;
	}

	// tell Pctt to turn variable edit on or off
	private void setVariableEditCommand(boolean b) {
		Pctt.VectorVariableEdit(b);

	}

	// test for a blank variable or one that is not one letter or a doubled
	// letter (A-ZZ); return true if the variable is invalid

	private boolean variableIsInvalid() {
		log.finest("enter.");

		boolean result = false; // return value
		boolean isChar = true; // flag for a valid letter
		boolean notChar = false; // flag for invalid letter(s)
		Object[] options = { "OK" };

		if (stepNumber.getText().equals("")) {
			JOptionPane.showOptionDialog(frame, // parent component
					"Variable cannot be blank; Enter values in range of A-ZZ", // message
					"Warning", // title
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, // icon
					// button titles
					options, options[0]); // default button
			return true; // blank found
		} else // step number is not blank,
		{
			// grab the user's entered variable
			String step = stepNumber.getText();
			int stringLength = step.length();

			// Length 0 cannot reach here after the blank check; more than two characters is
			// rejected.
			if ((stringLength > 2) || (stringLength < 1)) {

				stepNumber.setText("");
				JOptionPane.showOptionDialog(frame, // parent component
						"Variable not in range of A-ZZ", // message
						"Warning", // title
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, // icon
						// button titles
						options, options[0]); // default button
				result = true;
			} else {

				// loop through each char in the variable to see if the char is
				// a letter!
				// also check that both letters are the same letter
				for (int i = 0; i < stringLength; i++) {
					// IsSameChar stays 0 for the first character, so only the letter test applies
					// to it.
					int IsSameChar = 0;
					Character charVal = step.charAt(i);
					isChar = Character.isLetter(charVal.charValue());
					if (i > 0)
						IsSameChar = charVal.compareTo(Character.valueOf(step
								.charAt(i - 1)));
					// Valid input is one letter or the same letter twice, e.g. "A" or "AA", while
					// "AB" fails. Character.isLetter also accepts lowercase and non-Latin letters,
					// and the comparison is case-sensitive, so "aA" fails.
					if (isChar && IsSameChar == 0) {
						// valid letter, keep checking
					} else {
						// clear the field
						stepNumber.setText("");
						JOptionPane.showOptionDialog(frame, // parent component
								"Variable not in range of A-ZZ", // message
								"Warning", // title
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, null, // icon
								// button titles
								options, options[0]); // default button
						return true;
					}
				}
			}
		}
		log.finest("exit.");
		return result;
	}

	/**
	 * Standalone launcher; closing this frame exits the JVM.
	 */
	public static void main(String[] args) {
		log.finest("enter.");

		JFrame frame = new JFrame("Vector Edit");

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new GridLayout(1, 1));

		JediPanel jp = new JediPanel();
		contentPane.add(new VectorEditDialog(frame, jp));

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.pack();
		frame.setVisible(true);

		log.finest("exit.");
	}
}
