package com.jaltatia.jedi.views;

import com.jaltatia.jedi.gui.JediListRow;
import com.jaltatia.jedi.gui.JediListTable;
import com.jaltatia.jedi.gui.MyTableModel;
import com.jaltatia.jedi.util.ConstrainedDocument;
import com.jaltatia.pctt.JediFormCommands;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.form.PcTagReq;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.main.PcResp;
import com.jaltatia.pctt.msgpanel.PcHelpReq;
import com.jaltatia.util.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class is used to display jedi page with standard size that exists in
 * CmsAdminScreen's.
 */
public class JediPage extends JPanel implements ActionListener, FocusListener,
		JediFormCommands, MouseListener {
	
	private static final Logger log = Logger.getLogger(JediPage.class
			.getName());

	public static final int _nrows = 24;

	public static final int _ncols = 80;

	public static final int _rowHeight = 22;

	public static final int _colWidth = 10;

	public Rectangle rectangle = null;

	private boolean isFocusGained = false;

	private JComboBox jcBox = null;

	private int _topInset = 5;

	private int _leftInset = 5;

	private JediPanel _jediPanel;

	private Font _labelFont;

	private Font _dataFont;

	/**
	 * The list of fields on this page.
	 */
	private Hashtable _fidToFieldMap;

	/**
	 * Indexed [row][col] within 24 x 80. A field is recorded only at its starting cell, not at
	 * every cell it spans.
	 */
	private JediField[][] _pointToFieldMap;

	/**
	 * _curFid is the field ID of the field that is being used.
	 */
	private String _curFid = "";

	private InputVerifier verifier = null;

	/**
	 * Flag for temporary loss of focus
	 */
	private boolean focusWasTemporary = false;

	/**
	 * List Cmd table data structures
	 */
	private JediListTable listTable = null;

	/**
	 * table model dimension stuff.
	 */
	private int cols = -1;

	private boolean popupLaunchedCmd = false;

	public boolean isPopupLaunchedCmd() {
		return popupLaunchedCmd;
	}

	public void setPopupLaunchedCmd(boolean aBool) {
		log.info("setPopupLaunchedCmd(" + aBool + ").");
		popupLaunchedCmd = aBool;
	}

	private int mTableColumnPosition = 0;

	/**
	 * filling row holding variable
	 */
	private String[] mFillingRow = null;

	/**
	 * Current row being updated.
	 */
	private int mTableRowIndex;

	/**
	 * Set when a new table row has been started.
	 */
	private boolean newRowFlag = false;

	/**
	 * Deal with blade Spread out.
	 */
	private final String mPadString = " ";

	private String firstFid = "";

	/**
	 * True when the previously synced request was a refresh command.
	 */
	private boolean isPrevCmdSentRfrsh = false;

	@Override
	public void setInputVerifier(InputVerifier verifier) {
		this.verifier = verifier;
	}

	public JediPage(JediPanel jediPanel) {
		super(null);

		log.finest("enter");

		_jediPanel = jediPanel;

		_labelFont = new Font("Monospaced", Font.BOLD, 16);

		_dataFont = new Font("Monospaced", Font.PLAIN, 16);

		_fidToFieldMap = new Hashtable();

		_pointToFieldMap = new JediField[_nrows][_ncols];

		// The page is 80 * 10 + 5 + 5 = 810 pixels wide and 24 * 22 + 5 + 5 = 538 high: an inset
		// on each side of the character grid.
		setSize(_x(_ncols) + _leftInset, _y(_nrows) + _topInset);

		setBackground(Color.lightGray);

		log.finest("exit");
	}

	/**
	 * Sets the very first fixed data Fid coming out of a blade.
	 */
	public void setFirstFid(String fid) {
		firstFid = fid;
	}

	/**
	 * Gets the very first fixed data Fid coming out of a blade.
	 */
	public String getFirstFid() {
		return firstFid;
	}

	/**
	 * Adds JediText to this JediPage at the given row and column.
	 * 
	 * @param row
	 * @param col
	 * @param data
	 * @see #_addJediField
	 */
	public void addJediText(int row, int col, String data) {

		log.finest("enter");

		// If a field already starts at this cell, only its data and size change. The existing
		// component keeps its type, font and listeners until the cell is cleared.
		if (!_updateField(row, col, data)) {

			JediLabel jediLabel = new JediLabel();

			jediLabel.setFont(_dataFont);

			_addJediField(jediLabel, row, col, data);
		}

		repaint();

		log.finest("exit");
	}

	/**
	 * Adds a bold JediLabel to this JediPage at the given row and column.
	 * 
	 * @param row
	 * @param col
	 * @param data
	 * @see #_addJediField
	 */
	public void addJediLabel(int row, int col, String data) {

		log.finest("enter");

		if (!_updateField(row, col, data)) {

			JediLabel jediLabel = new JediLabel();

			/*
			 * This is bold.
			 */
			jediLabel.setFont(_labelFont);

			_addJediField(jediLabel, row, col, data);
		}

		repaint();

		log.finest("exit");
	}

	/**
	 * Adds a JediTextField to this JediPage at the given row and column, with
	 * the specified contentType, data, size, and ID
	 * 
	 * @param row
	 * @param col
	 * @param contentType
	 * @param data
	 * @param size
	 * @param fid
	 * @see #_addJediField
	 */
	public void addJediTextField(int row, int col, int contentType,
			String data, int size, String fid) {

		log.finest("enter");

		if (!_updateField(row, col, data)) {

			JediTextField jediTextField = new JediTextField(fid, size,
					contentType);

			jediTextField.addActionListener(this);

			jediTextField.addFocusListener(this);

			/*
			 * Background restored when the field stops being current.
			 */
			jediTextField.saveBackground(Color.white);

			jediTextField.setFont(_dataFont);

			_addJediField(jediTextField, row, col, data);

			jediTextField.addMouseListener(this);

			// The page itself listens once, however many fields it draws.
			removeMouseListener(this);
			addMouseListener(this);
		}

		repaint();

		log.finest("exit");
	}

	/**
	 * Adds a check box field to this JediPage at the given row and column, with
	 * the specified data and ID, as a one character text field.
	 * 
	 * @param row
	 * @param col
	 * @param data
	 * @param fid
	 * @see #_addJediField
	 */
	public void addJediCheckBox(int row, int col, String data, String fid) {

		log.finest("enter");

		int size = 1;

		// A check box is a one-character text field with content type 0.
		addJediTextField(row, col, ConstrainedDocument.ASCII, data, size,
				fid);
	}

	/**
	 * Adds the selected item as a text field sized to its data; the
	 * selection list and size arguments are not used.
	 */
	public void addJediComboBox(int row, int col, String selectedItem,
			Vector selectionList, int size, String fid) {

		// The size argument is replaced by the selected item's length. selectedItem must not be
		// null.
		size = selectedItem.length();

		addJediTextField(row, col, ConstrainedDocument.ASCII, selectedItem, size,
				fid);
	}

	/**
	 * Clears the indicated area of the page.
	 * 
	 * @param x1
	 * @param y1
	 *            x1 and y1 represent the upper left corner
	 * @param x2
	 * @param y2
	 *            x2 and y2 represent the lower right corner. If x1 is -1, the
	 *            entire page is removed. If -1 is the x1 argument, x2, y1, and
	 *            y2 are ignored.
	 */
	public void clrany(int x1, int y1, int x2, int y2) {

		log.finest("enter");

		if (x1 == -1) {

			log.fine("CLEAR AREA(" + x1 + "," + y1 + ":" + x2 + "," + y2 + ").");

			// removeAll also takes the list table component off the page. The listTable reference
			// is kept, so restoreListTable can add it back.
			super.removeAll();

			_fidToFieldMap = new Hashtable();

			_pointToFieldMap = new JediField[_nrows][_ncols];

			_curFid = "";

		} else {

			log.finest("clear=" + x1 + "," + y1 + "  to=" + x2 + "," + y2);

			// Bounds are inclusive column and row ranges and must lie within 0..79 and 0..23. Only
			// labels whose starting cell falls inside are removed. Text fields in the area stay.
			for (int col = x1; col <= x2; col++) {

				for (int row = y1; row <= y2; row++) {

					JediField jediField = _pointToFieldMap[row][col];

					if (jediField != null && jediField instanceof JediLabel) {

						_removeJediField(jediField);

					}
				}
			}
		}

		repaint();

		log.finest("exit");
	}

	/**
	 * Goes to the specific field.
	 * 
	 * @param fid
	 * @param offset
	 *            Not used; the entire data item is selected.
	 */
	public void goField(String fid, int offset) throws Exception {

		log.finest("enter");

		JComponent jComponent = (JComponent) _fidToFieldMap.get(fid);

		if ("5600ff00".equals(fid)) {
			log.finest("comp=" + _fidToFieldMap.get(fid));
		}

		if (jComponent == null) {
			return;
		}

		// Moving to another field restores the old field's saved background before highlighting
		// the new one. Repeating goField on the current field only requests focus.
		if (!fid.equals(_curFid)) {

			JediField oldJediField = (JediField) _fidToFieldMap.get(_curFid);

			if (oldJediField != null) {
				oldJediField.restoreBackground();
			}

			jComponent.setBackground(new Color(0xFFFFC6));

			_curFid = fid;

			/*
			 * Select cmd line by default
			 */
			if (jComponent instanceof JediTextField) {
				((JediTextField) jComponent).selectAll();
			}
		}

		/*
		 * Request the focus; fail if the request is refused.
		 */
		if (!jComponent.hasFocus()) {

			// By the time this throws, the highlight and _curFid have already moved to the new
			// field.
			if (!jComponent.requestFocusInWindow()) {

				throw new Exception("Focus request will fail!");
			}
		}

		log.finest("exit");
	}

	boolean isFirst = true;

	/**
	 * Fills the current combo box field with the given items, once.
	 */
	public void setSelectionList(Vector items) {

		log.finest("enter");

		JediField jediField = (JediField) _fidToFieldMap.get(_curFid);

		if (jediField != null && jediField instanceof JediComboBox) {

			JediComboBox box = (JediComboBox) jediField;

			// A combo box is filled once. Later lists are ignored while it reports having data.
			if (box.isHasData()) {
				return;
			} else {
				box.setAllItems(items);
				box.setHasData(true);
			}
		}

		log.finest("exit");
	}

	/**
	 * Removes a field (from the page).
	 * 
	 * @param fid
	 * @see #_removeJediField
	 */
	public void removeField(String fid) {

		log.finest("enter");

		JediField jediField = (JediField) _fidToFieldMap.get(fid);

		if (jediField != null) {
			_removeJediField(jediField);
		}

		log.finest("exit");
	}

	/**
	 * Clear data in the field referred to by fid
	 * 
	 * @param fid
	 *            String - Field id for erase operation
	 */
	public void clearField(String fid) {

		log.finest("enter");

		JediField jediField = (JediField) _fidToFieldMap.get(fid);

		if (jediField != null) {
			jediField.setData("");
		}

		log.finest("exit");
	}

	/**
	 * Is a named component that is a field on this page.
	 * 
	 * @param c
	 *            the component in question.
	 */
	public boolean isNamedJediField(Component c) {

		// True only for components whose name is a field ID currently mapped on this page.
		return c.getName() != null
				&& _fidToFieldMap.get(c.getName()) != null;
	}

	/**
	 * Handles a selection made in the fixed choices combo box.
	 */
	public void actionPerformed(ActionEvent event) {

		log.finest("enter");

		log.finer("event.getActionCommand()='" + event.getActionCommand() + "'.");

		JediField jediField = (JediField) _fidToFieldMap.get(_curFid);

		/*
		 * Handle selection of fixed choices.
		 */
		if (event.getSource() instanceof JComboBox) {

			log.finer("Text field option combo was clicked");

			JComboBox jc = (JComboBox) event.getSource();

			String selectedItem = (String) jc.getSelectedItem();

			/*
			 * Shut off first!
			 */
			jc.setEnabled(false);

			((JComponent) jediField).setVisible(true);

			/*
			 * Here is where the fully qualified fixed choice value is parse'd!
			 */
			String validItem = selectedItem;
			// When "(" appears after the first character, only the first character is stored in
			// the field, e.g. "x (text)" stores "x". The full selectedItem is still what gets sent
			// below.
			if (selectedItem.indexOf("(") > 0) {
				validItem = selectedItem.substring(0, 1);
			}
			
			log.info("validItem" + validItem);

			jediField.setData(validItem);
			log.fine("You selected '" + selectedItem + "'.");

			// rectangle holds the current field's bounds, captured when the combo was shown in
			// addTextFieldHelpCombo.
			jc.setBounds((int) rectangle.getX(), (int) rectangle.getY(),
					(int) rectangle.getWidth(), (int) rectangle.getHeight());
			jc.revalidate();
			repaint();

			try {
				/*
				 * Send the selected choice first.
				 */
				_jediPanel.sendRequest(new PcSendReq(selectedItem));

				/*
				 * Now repaint the screen
				 */
				_jediPanel.sendRequestAndProcessResponse(new PcTagReq(_curFid));

			} catch (Exception e) {
				log.severe("actionPeformed caught exception:");
				log.severe("Exception: " + Tools.stackTraceToString(e));
			}
			log.finest("exit");

		}
	}

	/**
	 * Handles focus gained; returns early after a temporary loss of focus.
	 */
	public void focusGained(FocusEvent evt) {
		
		isFocusGained = true;

		log.finest("enter");

		// focusLost sets this flag for a temporary loss. Regaining focus afterwards therefore
		// sends no tag request for the field that never really changed.
		if (focusWasTemporary) {
			// temporary focus loss
			focusWasTemporary = false;
			log.finest("exit");
			return;
		}

		JediField jediField = null;

		/*
		 * This jediField may be a checkbox, combo page, etc.
		 */
		try {
			jediField = (JediField) evt.getComponent();

			String lFocusedFid = jediField.getName();
			log.fine("Focus change TO='" + lFocusedFid + "', Component "
					+ "'" + evt.getSource().getClass().getName() + "'.");
			log.finer("Current field = " + _curFid);

			/*
			 * Focus changes to fields not on this page are ignored.
			 */
			if (_fidToFieldMap.get(lFocusedFid) == null) {

				log.finest("lFocusedFid '" + lFocusedFid + "' is not on this page. "
						+ "Ignoring focus change.");

			} else if (!lFocusedFid.equals(_curFid)) {

				// prevFid is the field being left. It decides whether the extra send below is
				// needed.
				String prevFid = _curFid; // Stored for comparisom later.

				/*
				 * Update the current field.
				 */
				_jediPanel.sendRequestAndProcessResponse(new PcTagReq(lFocusedFid));
				
				
				if (prevFid.trim().equals("004fff00"))
				{

					_jediPanel.sendRequestAndProcessResponse(new PcSendReq("\033OQ"));//To flush any help msg appearing on the screen
				}

			} else if (lFocusedFid.equals(_curFid)) {

				log.finest("No focus change occurred.  " + "Still on field='" + lFocusedFid + "'.");
			}

		} catch (Exception e) {
			log.severe("focusGained caught exception:");
			log.severe("Exception: " + Tools.stackTraceToString(e));
			
			// Any failure while syncing focus shows this dialog and starts a new session.
			JOptionPane.showMessageDialog(null, "Too many operations!! Re-starting NCM..", "Warning", JOptionPane.ERROR_MESSAGE);
			_jediPanel.getJediInstance().startNewSession();
		}
		
		// Runs on every non-temporary focus gain, including ignored focus changes and after an
		// exception.
		_jediPanel.setHelpMsgforChangeOrAddCmd();

		log.finest("exit");
	}
	
	/**
	 * Gets focus lost events.
	 */
	public void focusLost(FocusEvent evt) {
		
		isFocusGained = false;
		// Called for every focus loss, temporary ones included, before the temporary check.
		_jediPanel.setMessageBuffer();

		if (evt.isTemporary()) {
			// temporary focus loss
			focusWasTemporary = true;
			
			log.finest("exit");
			return;
		}

		JediField jediField = null;
		try {
			jediField = (JediField) evt.getComponent();

			String lFocusedFid = jediField.getName();
			log.finest("Focus change FROM='" + lFocusedFid + "', Component " + "'"
					+ evt.getSource().getClass().getName() + "'.");

		} catch (Exception e) {
			log.finer("focusLost caught exception:");
			log.finer("Exception: " + Tools.stackTraceToString(e));
			JOptionPane.showMessageDialog(null, "Too many operations!! Re-starting NCM..", "Warning", JOptionPane.ERROR_MESSAGE);
			_jediPanel.getJediInstance().startNewSession();
		}
		
		log.finest("exit");
	}

	/**
	 * Returns cmd string.
	 */
	public String syncCurField(PcReq pcReq) {

		log.finest("enter");

		String pcReqStr = pcReq.toString();
		String syncData = "";

		JediField jediField = (JediField) _fidToFieldMap.get(_curFid);

		if (jediField != null) {

			String curData = jediField.getData();
			String oldData = jediField.getOldData();

			/*
			 * Send only changed data.
			 */
			int isRefresh = pcReqStr.indexOf("OQ");

			log.finest("curData = " + curData);
			log.finest("oldData = " + oldData);

			if (isRefresh != -1) {

				/*
				 * Always send the current data with refresh type cmds.
				 */
				syncData = curData;

				// After a refresh, the next non-refresh request sends the field data even if it is
				// unchanged. oldData is not updated by the refresh itself.
				isPrevCmdSentRfrsh = true;

			} else if (!curData.equals(oldData) || isPrevCmdSentRfrsh) {

				/*
				 * Store the new data.
				 */
				jediField.setOldData(curData);

				/*
				 * Empty data is sent as a single space.
				 */
				if (curData.equals("")) {
					// An empty return means nothing to send, so a field that was cleared is sent
					// as one space instead.
					syncData = mPadString;
				} else {
					syncData = curData;
				}

				/*
				 * Clear out condition.
				 */
				isPrevCmdSentRfrsh = false;
			}
		}

		log.finest("exit");

		// Returns "" when there is no current field, or when its data is unchanged and the
		// previous request was not a refresh.
		return syncData;
	}

	/**
	 * Adds a new Jedi Field to this JediPage at the given row and column, with
	 * the specified data.
	 * 
	 * @param jediField
	 * @param row
	 * @param col
	 * @param data
	 */
	private void _addJediField(JediField jediField, int row, int col,
			String data) {
		log.finest("enter");

		JComponent jComponent = (JComponent) jediField;

		jComponent.setLocation(_x(col), _y(row));

		_pointToFieldMap[row][col] = jediField;

		String fid = jComponent.getName();

		log.finest("add jedi field with fid=" + fid);

		if (fid != null) {
			// Only named fields, which are the text fields created with a fid, can be looked up by
			// ID. Labels are reachable only through the grid.
			_fidToFieldMap.put(fid, jComponent);
		}

		add(jComponent);

		String cmdEntered = _jediPanel.getCmdPanel().getCmd();
		
		String LBC = _jediPanel.getButtonPanel().getLastButtonClicked();
		
		// In help mode, the last button was HELP with at most one character on the command line,
		// or the command is "help". Then these data values are not written, and the field is added
		// with no data. The "Enter" test is case sensitive; the others are not.
		if ((LBC.equalsIgnoreCase("HELP") && (cmdEntered.length() <= 1))  || cmdEntered.equalsIgnoreCase("HELP")){
			
			if(data.equalsIgnoreCase("monitor") || data.equalsIgnoreCase("notify")
					|| data.equalsIgnoreCase("go") || data.startsWith("Enter")  ){
				log.info("data not to be written on the screen " +data);
				
			}else
				jediField.setData(data);
		} else {

			jediField.setData(data);
		}
		
		jediField.selfSize();

		jComponent.validate();

		log.finest("exit");
	}

	/**
	 * Removes the indicated Jedi Field from this JediPage
	 * 
	 * @param jediField
	 */
	private void _removeJediField(JediField jediField) {
		log.finest("enter");

		JComponent jComponent = (JComponent) jediField;

		// The grid cell is recovered from the pixel location, the inverse of _x and _y. Column 12
		// gives x = 12 * 10 + 5 = 125, and (125 - 5) / 10 = 12. This only finds the entry if the
		// component has not been moved since _addJediField placed it.
		_pointToFieldMap[_row(jComponent.getY())][_col(jComponent.getX())] = null;

		String fid = jComponent.getName();

		if ("5600ff00".equals(fid)) {
			log.finer("------------------------removed fid=" + fid + "-------------------");
		}

		log.finest("remove jedi field with fid=" + fid);

		if (fid != null) {
			_fidToFieldMap.remove(fid);

			if (fid.equals(_curFid)) {
				_curFid = "";
			}
		}

		remove(jComponent);
		log.finest("exit");
	}

	/**
	 * Updates a JediField at the given row and column, with the specified data
	 * 
	 * @param row
	 * @param col
	 * @param data
	 * @return true if a field existed at that position
	 */
	private boolean _updateField(int row, int col, String data) {
		log.finest("enter");

		JediField jediField = _pointToFieldMap[row][col];

		if (jediField != null) {

			jediField.setData(data);

			jediField.selfSize();
		}

		log.finest("exit");
		return jediField != null;
	}

	private int _x(int col) {
		return col * _colWidth + _leftInset;
	}

	private int _y(int row) {
		return row * _rowHeight + _topInset;
	}

	private int _col(int x) {
		return (x - _leftInset) / _colWidth;
	}

	private int _row(int y) {
		return (y - _topInset) / _rowHeight;
	}

	/**
	 * Gets the table.
	 * 
	 * @return the current list table based on the cmd.
	 */
	public JediListTable getTable() {

		log.fine("getting listTable.");
		return listTable;
	}

	/**
	 * Adds a JediListTable to this JediPage.
	 * 
	 * @param aCmd
	 */
	public void addJediListTable(String aCmd) {
		log.info("Inside addJediListTable --- cmd" +  aCmd);
		log.finest("enter");
		String fid ="";
		String noOfWords = "";
		String listCmd = "";
		String actualCmd = "";

		String lCmd= "";
		// Splits on single whitespace characters, so a double space yields an empty word. Words
		// are joined with no separator to form the property key prefix: "list station 1" gives
		// "liststation". The five listed prefixes use three words when a third is given; with
		// fewer than two words the prefix is "".
		String[] result = aCmd.split("\\s");
		if(result.length >= 2){
			if (result.length > 2 && aCmd.startsWith("list coverage")) {
				lCmd = result[0] + result[1] + result[2];
			}else if (result.length > 2 && aCmd.startsWith("list configuration")) {
				lCmd = result[0] + result[1] + result[2];
			}else if(result.length > 2 && aCmd.startsWith("list aar")){
				lCmd = result[0] + result[1] + result[2];
			}else if(result.length > 2 && aCmd.startsWith("list ars")){
				lCmd = result[0] + result[1] + result[2];
			}else if(result.length > 2 && aCmd.startsWith("list abbreviated-dialing")){
				lCmd = result[0] + result[1] + result[2];
			}
			else{
				lCmd = result[0] + result[1];
			}

		}
		if(MyTableModel.getListProperties().getProperty(lCmd + "FirstFid") != null)
		{
			fid = MyTableModel.getListProperties().getProperty(lCmd + "FirstFid");
			log.info("Inside  addJediListTable,firstFid = " + fid);
			setFirstFid(fid);
		}


		if(MyTableModel.getListProperties().getProperty(lCmd +"Words") !=null)
		{
			noOfWords = MyTableModel.getListProperties().getProperty(lCmd +"Words");
			// The Words property must be numeric. A count of 2 to 5 rebuilds the command from that
			// many words joined by single spaces. Any other count leaves the command empty. The
			// command must contain at least that many words.
			int count = Integer.parseInt(noOfWords);
			log.info("count= words ==>" + count);
			switch(count){
			case 2: actualCmd =  result[0] + " " + result[1];
			break;
			case 3: actualCmd =  result[0] + " " + result[1] + " " + result[2];
			break;
			case 4: actualCmd =  result[0] + " " + result[1] + " " + result[2] + " " + result[3];
			break;
			case 5: actualCmd =  result[0] + " " + result[1] + " " + result[2] + " " + result[3] + " " + result[4];
			break;	


			}
			aCmd = actualCmd;
			log.info("Actual command to be sent:==" + aCmd);
		}
		// Only commands with a Cols property are shown as a JTable. Otherwise the page shows plain
		// fields, and the table a popup command came from is kept for restoreListTable.
		if (MyTableModel.getListProperties().getProperty(
				MyTableModel.getListPropertyCmdType(aCmd) + "Cols") == null) {

			PcResp.setListCmd(false);
			log.fine("This is a " + "non-JTable list cmd.");

		} else {
			log.info("Tenant Partitioning is '" +_jediPanel.getTenantPartitioning() + "'.");
			if ((_jediPanel.getTenantPartitioning()) && (aCmd.equalsIgnoreCase("list station"))) {
				aCmd = "list stationWithTn";
			}
			log.fine("adding table for cmd='" + aCmd + "'.");

			listTable = new JediListTable(aCmd, getSize(), _jediPanel);

			// Starts at -1 because initFillingRow increments it, so the first row is row 0.
			mTableRowIndex = -1;

			cols = listTable.getModel().getColumnCount();
			initFillingRow();
			paintListTableOnPage();
		}

		log.finest("exit");
	}

	/**
	 * Adds the sorting list table over the display area of JediPage.
	 */
	public void paintListTableOnPage() {

		log.finest("enter");

		JComponent jComponent = listTable;

		/*
		 * Make the list cmds table's size equal to the page size.
		 */
		jComponent.setSize(this.getSize());

		jComponent.setLocation(0, 0);

		/*
		 * Adds and thereby paints the list table.
		 */
		add(jComponent);

		jComponent.validate();

		repaint();

		_jediPanel.setMsg("Press SHIFT and click the header to sort in reverse.");

		_jediPanel.getButtonPanel().setCancelPressed(false);

		log.finest("exit");
	}

	/**
	 * Clears the page and paints the list table again after a popup
	 * launched cmd.
	 */
	public void restoreListTable() {

		log.finest("enter");

		if (isPopupLaunchedCmd()) {

			/*
			 * Use the last list cmd held in memory.
			 */
			clrany(-1, -1, -1, -1);

			// The full clear removed the table component, so it is added again from the retained
			// listTable.
			paintListTableOnPage();

			setPopupLaunchedCmd(false);

			_jediPanel.getButtonPanel().enableButton("HELP", true);
		}

		log.finest("exit");
	}

	/**
	 * Removes the pointer to the instance of a formed list table.
	 *
	 */
	public void destroyTable() {

		this.listTable = null;

		log.finer("list table de-referenced.");

	}

	/**
	 * Called everytime a new sets of table cols begin.
	 */
	private void initFillingRow() {

		// A new array each time, sized to the table model's column count.
		mFillingRow = new String[cols];
		mTableColumnPosition = 0;
		mTableRowIndex++;

		log.finer("Initialize NEW TABLE MODEL ROW # '" + mTableRowIndex + "' of "
				+ "'" + cols + "' cols.");
	}

	/**
	 * Fills the next qualitative cell in a single row.
	 * 
	 * @param data
	 */
	public void updateJediTableRow(String data) {

		log.finest("enter");

		// Cells 0 to cols-2 are only buffered. The cell at cols-1 completes the row and writes it.
		// Later cells are dropped until a new row starts. With cols = 4, calls 1 to 3 buffer, call
		// 4 writes, and call 5 is skipped.
		if (mTableColumnPosition < (cols - 1)) {

			log.finer("writing unfilled row " + mTableRowIndex + " with data='" + data + "' at "
					+ "col '" + mTableColumnPosition + "'.");

			mFillingRow[mTableColumnPosition] = data;

			mTableColumnPosition++;

		} else if (mTableColumnPosition == (cols - 1)) {

			log.fine("writing completed row " + mTableRowIndex + ", with LAST data='" + data
					+ "' at " + "col '" + mTableColumnPosition + "'.");

			mFillingRow[mTableColumnPosition] = data;

			mTableColumnPosition++;

			try {
				/*
				 * The table is only updated here, at the end of a row.
				 */
		
				JediListRow lJLR = new JediListRow(listTable, mTableRowIndex, mFillingRow);

				lJLR.run();

			} catch (Exception e) {
					
				log.severe("updateJediTableRow caught exception:");
				log.severe("Exception: " + Tools.stackTraceToString(e));

				throw new RuntimeException("Failed in updateJediTableRow:JediPage", e);
			}

		} else if (mTableColumnPosition > (cols - 1)) {

			log.finer("ROW '" + mTableRowIndex + "' is already full, skipping " + "this "
					+ "data='" + data + "' at " + "COL '" + mTableColumnPosition + "'.");

		} else {
			log.severe("List cmd table row counting algorithm has a fatal " + "failure!");
		}
		log.finest("exit");
	}

	/**
	 * Pads out the current row at the end of row data.
	 * 
	 * @param aBool
	 *            ignored.
	 */
	public void setEndOfRowData(boolean aBool) {

		padOutRow(mPadString);
	}

	public void startRow(boolean startNewRow) {

		log.finest("enter");

		if (startNewRow) {

			newRowFlag = true;

			/*
			 * Fill remaining blank columns and return with a NEW row ready for
			 * data.
			 */
			padOutRow(mPadString);

			// A new row is begun only when the current one holds data, so repeated start signals
			// on an empty row do not advance the row index.
			if (mTableColumnPosition != 0) {
				initFillingRow();
			}

		} else {
			newRowFlag = false;
		}

		log.finest("newRowFlag set to '" + newRowFlag + "'.");
		log.finest("exit");
	}

	/*
	 * Utility method for dealing with blade Spread out. Pads the remaining
	 * cells of a partly filled row with spaces and writes the row.
	 */
	public void padOutRow(String aPadString) {

		log.finest("enter");
		
		/*
		 * Difference between total cols in table and current filling row pos.
		 */
		int maxCols = listTable.getModel().getColumnCount();

		/*
		 * Only rows that are started but not yet full are padded.
		 */
		if (mTableColumnPosition != 0 && mTableColumnPosition < maxCols)
		{

			log.finer("mTableColumnPosition='" + mTableColumnPosition + ", maxCols='" + maxCols
					+ "'.");

			// Pads up to and including the last column. With 5 columns and position 2, cells 2, 3
			// and 4 get the pad string. The pad is always mPadString; aPadString is only logged.
			while (mTableColumnPosition < maxCols) {

				/*
				 * Pad remaining blank cells.
				 */
				mFillingRow[mTableColumnPosition] = mPadString;

				log.finest("padded table[" + mTableRowIndex + ","
						+ mTableColumnPosition + "] = '" + aPadString + "'.");

				mTableColumnPosition++;
			}
			try {
				/*
				 * Update the current completed row.
				 */
				JediListRow lJLR = new JediListRow(listTable, mTableRowIndex, mFillingRow);
				
				lJLR.run();

			} catch (Exception e) {
				
				log.severe("updateJediTableRow caught exception:");
				log.severe("Exception: " + Tools.stackTraceToString(e));
				
				// A failure writing a padded row ends the whole process. updateJediTableRow
				// rethrows instead.
				System.exit(1);
			}

		}

		log.finest("exit");
	}

	public void askSupressAlarms() {

		try {
			
			Object[] options = { "OK", "CANCEL" };

			int answer = JOptionPane.showOptionDialog(null,
					"Supress Alarms?", "Warning", JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[1]);

			// showOptionDialog returns the index of the chosen option. Index 0 ("OK") equals
			// OK_OPTION. CANCEL or closing the dialog sends "n".
			if (answer == JOptionPane.OK_OPTION) {
				_jediPanel.sendRequest(new PcSendReq("y\r"));

			} else {
				_jediPanel.sendRequest(new PcSendReq("n\r"));

			}
		} catch (Exception e) {
			log.severe("Exception: " + Tools.stackTraceToString(e));

		}

	}
	
	public void addTabbedPages(int numberOfPages)
	{
		log.finest("in page, calling panel");
		_jediPanel.addTabbedPages(numberOfPages);
	}
	
	/**
	 * Catches right mouse button info!
	 */
	public void mousePressed(MouseEvent e) {
		try {
			log.finest("Mouse pressed (# of clicks: " + e.getClickCount() + ")");

			if (SwingUtilities.isRightMouseButton(e)) {

				log.fine("NOW DISPLAYING fixed choices, or status message.");
				_jediPanel.sendRequestAndProcessResponse(new PcHelpReq());
		
			}
		} catch(Exception ex){
			log.severe("actionPeformed caught exception:");
			log.severe("Exception: " + Tools.stackTraceToString(ex));
			JOptionPane.showMessageDialog(null, "Too many operations!! Re-starting NCM..", "Warning", JOptionPane.ERROR_MESSAGE);
			_jediPanel.getJediInstance().startNewSession();
		}
	}

	public void mouseReleased(MouseEvent e) {

		log.finest("Mouse released (# of clicks: " + e.getClickCount() + ")");
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Catches mouse clicks; while a field has the focus, puts the fixed
	 * choices combo back at its saved bounds.
	 */
	public void mouseClicked(MouseEvent e) {
		
		log.finest("Mouse clicked (# of clicks: " + e.getClickCount() + ")");

		// Only while a field holds focus, as tracked by focusGained and focusLost.
		if (isFocusGained) {
			if (jcBox != null) {
				jcBox.setBounds((int) rectangle.getX(), (int) rectangle.getY(),
						(int) rectangle.getWidth(), (int) rectangle.getHeight());
				jcBox.revalidate();

				repaint();
			}
		}
	}

	/**
	 * Adds a JCombobox with a list of the keys as options.
	 * 
	 * @param keys
	 *            for fixed fields or item for selection box
	 */
	public void addTextFieldHelpCombo(Vector keys) {

		log.fine("enter");

		/*
		 * Longest key based width for qualified choices.
		 */
		String maxKey = "";
		int widthSet = 0;
		// A width from the keys is used only when the first key has "(" after its first character.
		// It is the longest key's length at 8 pixels per character, so 15 characters give 120.
		// Otherwise the combo takes the current field's width.
		if (!keys.isEmpty()) {
			maxKey = (String) keys.get(0);
			
			if(maxKey.indexOf("(") > 0){
			for (int i = 1; i < keys.size(); i++) {
				String nextKey = (String) keys.get(i);
				if (nextKey.length() > maxKey.length()) {
					maxKey = nextKey;
				}
			}

			widthSet = maxKey.length() * 8;
			}
		}

		JComboBox jc = new JComboBox<String>(keys);
		jc.addActionListener(this);
		// Kept so mouseClicked can put the combo back at the saved bounds.
		jcBox = jc;

		/*
		 * Position and default width come from the current field.
		 */
		JediField jediField = (JediField) _fidToFieldMap.get(_curFid);
		// Requires a current field on this page; the combo is placed over it.
		Rectangle r = new Rectangle(((Component) jediField).getBounds());
		rectangle = r;

		if (widthSet == 0) {
			widthSet = (int) r.getWidth();
		}

		jc.setBounds((int) r.getX(), (int) r.getY(), widthSet, (int) r
				.getHeight());

		log.finest("x=" + (int) r.getX());
		log.finest("y=" + (int) r.getY());
		log.finest("w=" + (int) r.getWidth());
		log.finest("h=" + (int) r.getHeight());

		jc.setSelectedItem(jediField.getData());

		log.finest("DISPLAYING COMBOBOX NOW!");

		jc.setLocation((int) r.getX(), (int) r.getY());

		add(jc);
		jc.setPopupVisible(true);
		jc.setVisible(true);

		jc.validate();

		repaint();

		log.fine("exit");
	}

	public void setLastCmd(String aCmd) {
		log.fine("command = " + aCmd);

		_jediPanel.setLastCmd(aCmd);
	}
	
	public void setTenantPartitioning(boolean aBool) {
		_jediPanel.setTenantPartitioning(aBool);
	}
	
	public JediField[][] getPointToFieldMap() {
		
		return _pointToFieldMap;
	}
	
	public void setHasMorePages(boolean aBool){
		
		_jediPanel.setHasMorePages(aBool);
	}

	private void printFidToFieldMap(Hashtable aFidToFieldMap) {
		for (Enumeration<?> keys = aFidToFieldMap.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();

			log.finer("key='" + key.toString() + "'.");
		}

	}

}
