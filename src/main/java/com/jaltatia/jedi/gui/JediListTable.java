package com.jaltatia.jedi.gui;

import com.jaltatia.jedi.views.JediPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is used to present table data we get from the switch as a Swing JTable. */
public class JediListTable extends JPanel implements ActionListener {
    /* Get the standard Java logger object for this class. */
    private static final Logger log = Logger.getLogger(JediListTable.class.getName());

    private MyTableModel myModel = null;
    private JTable table;

    public MyTableModel getModel() { return myModel; }

    public JTable getTableView() { return table; }

    /**
     * Stays -1 until a row is chosen. It is a row index of the table view, so it is read back
     * through the sorter.
     */
    private int selectedRow = -1;

    private String cmd;

    private JediPanel TheJediPanel;

    private MouseListener popupListener;

    private TableSorter sorter;
    
    /**
     * Constructor for a multi row instance. */
    public JediListTable(final String aCmd, Dimension aSize, JediPanel aJediPanel) {
        log.finest("enter");
        cmd = aCmd;
        TheJediPanel = aJediPanel;
        myModel = new MyTableModel(aCmd, TheJediPanel);
        // Wrap the MyTableModel with a sorter.
        sorter = new TableSorter(myModel);
        myModel.setSorter(sorter);
        table = new JTable();
        sorter.addMouseListenerToHeaderInTable(table);
        /* This is how you turn off auto-resizing and get a horizontal scroll bar */
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // don't allow selection until a Page.update has finished
        // calls table.setRowSelectionAllowed(false) and table.setCellSelectionEnabled(false)
        allowSelection(false);
        // HEADER TOOLTIP
        table.getTableHeader().setToolTipText("Press SHIFT and click the header to sort in reverse, and drag the header to rearranged rows.");

        /* JTable uses this integer constant to decide which selections are allowed.
         If MULTIPLE_INTERVAL_SELECTION is set (the default), then any combination of
         ranges can be selected; if SINGLE_INTERVAL_SELECTION then a single contiguous
         range can be selected; and if SINGLE_SELECTION then only one cell can be
         selected at a time. */
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /* Do not build list selection listener if these don't have associated display objects! */
        if (myModel.getObjectColumn() != -1) {
            // RowSelectionListener
            ListSelectionModel rowSM = table.getSelectionModel();
            // Only registered when the model has an object column. Each completed selection
            // rebuilds the popup while row selection is allowed.
            rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;
                    //Check "source" as well because there can be multiple uses
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()){
                    	log.finest("No Row selected.");
                    } else {
                    	/* Find out which indexes are selected: index,
                    	 * getFirstIndex(), getLastIndex, getValueAdjusting() */
                        selectedRow = lsm.getMinSelectionIndex()	;
                        log.finer("selectedRow='" + selectedRow  + "'.");
                        // don't create table popup when row selection has been disallowed
                        // by table.setRowSelectionAllowed(false) && table.setCellSelectionEnabled(false).
                        if (table.getRowSelectionAllowed())
                        	// RowSelectionListener method CALLED
                        	createPopupMenu(JediListTable.this.getCmd());
                    }
                }
            }); /* End of new ListSelectionListener */
        } else {
            log.finest("This table does not have popup of cmds for its objects.");
        }
        // NOT allowing automatic table placement from GUI /* create table for multi row subDisplays */
        double h = (aSize.getHeight() - 40.0);
        // Shrinks the caller's Dimension in place, e.g. 500x200 becomes 485x160, so the caller
        // sees the new size.
        double w = (aSize.getWidth() - 15.0);
        aSize.setSize(w,h);
        table.setPreferredScrollableViewportSize(aSize);
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
        // The table gets the sorter, not the raw model, so view row numbers follow the sorted
        // order.
        table.setModel(sorter);
        //TODO CODE REVIEW - With tab ordering, is this necessary?
        SwingUtilities.updateComponentTreeUI(this);
        log.fine("exit.");
    } /* end of MultiRow constructor */

    private String getCmd() { return cmd; }

    /** This class implements MouseListener and is used to detect a popup request
     * in order to create a context sensitive menu. */
    class PopupListener extends MouseAdapter {
        JPopupMenu popup;
        /* Create a PopupListener to listen for a mouse click on the table. */
        PopupListener(JPopupMenu popupMenu) { popup = popupMenu; }
        public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
        /**
         * Both the press and the release are checked for the popup trigger (Linux uses the press).
         */
        public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
        /* show the popupMenu if the requested point is a trigger */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                log.finest("Activated popup.");
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    } /* end of PopupListener */

    /** This method is used to add a JMenuItem for each command to be associated with each
     * object of this list table.  The command list to use is taken from the cmds.properties file. */
    // Processing for RowSelectionListener method
    public void createPopupMenu(String aCmd) {
        log.finest("enter");
        // The command list is reloaded from the properties file on every selection.
        String[] cmds = getCommandsForObject(aCmd);
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < cmds.length; i++) {
            JMenuItem menuItem = new JMenuItem(cmds[i]);
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }
        // replace the popup listener of an earlier selection
        if (popupListener != null) {
            table.removeMouseListener(popupListener);
        }
        popupListener = new PopupListener(popup);
        table.addMouseListener(popupListener);
        /* The popup will be triggered by mouse click which calls PopupListener's
         * methods mousePressed(MouseEvent) and mouseReleased(MouseEvent). */
        log.fine("exit.");
    } /* end of createPopupMenu */

    /* This method will be called for the selection of any of the items in
     * the popup menu for this listTable. */
    public void actionPerformed(ActionEvent e) {
    	String concatString = null;
    	log.finest("enter");
        // In this class only the menu items built in createPopupMenu register this listener, so
        // the source is a JMenuItem with the command as its text.
        JMenuItem source = (JMenuItem)(e.getSource());
        String popupCmd = source.getText();
        log.finer("Action event detected.  Event source: " + popupCmd + "'.");
        String typeOfObject = myModel.getCmdWithoutList();
        int column = myModel.getObjectColumn();
        log.finer("Popup arg from column '" + column +"' is being used.");
        // TODO CODE REVIEW - Fix SPECIAL CASE of LIST_USAGE command for Extension because LIST_USAGE obj=extension.
        if (popupCmd.equalsIgnoreCase("list usage")) {
        	typeOfObject = "extension";
        	column = myModel.getListUsageArgColumn();
        	log.finer("Special case 'list usage' popup detected with arg column '" + column + "'.");
        }
        // value of selected listItem
        String objectId = (String)sorter.getValueAt(selectedRow, column);
        
        // TODO get rid of auto expand special cases for display form.
        // TODO get back to when this was originally selected so we are not generating any fields?
        
        // TODO CODE REVIEW - fix this, no validation that pageLastFilled is a display and being correctl handled.
        TheJediPanel.getJediPage().setPopupLaunchedCmd(true);
        TheJediPanel.getJediPage().clrany(-1, -1, -1, -1);
        // Need to do this popup issued disable stuff in one place too.
		TheJediPanel.getButtonPanel().resetLastButtonClicked();
        // Remove the dash (-), period (.) or any other blanks.
        StringTokenizer st; 
        // Splits on the first separator found in the order dash, period, blank, and joins the
        // pieces. For example "12-34" becomes "1234", "01.A" becomes "01A" and "a b" becomes "ab".
        // An empty or separator-only id makes nextToken() throw.
        if (objectId.indexOf('-') != -1) {
        	st = new StringTokenizer(objectId, "-");
        } else if (objectId.indexOf('.') != -1) {
        	st = new StringTokenizer(objectId, ".");
        } else {
        	st = new StringTokenizer(objectId, " ");
        }
       	if (st != null) {
       		concatString = st.nextToken();
       		while (st.hasMoreTokens()) {
       			concatString = concatString.concat(st.nextToken());
       		}
        	if (concatString != null) {
        		objectId = concatString;
        	}
        }
        // For example, popup "list usage" on id "12-34" sends "list usage extension 1234".
        TheJediPanel.sendToSwitch(popupCmd + " " + typeOfObject + " " + objectId);
    	// Exception to prevent help being enabled.
		TheJediPanel.getButtonPanel().enableButton("HELP", false);
        log.finest("exit");
    } /* end of actionPerformed */

    /* Get the popup commands configured in cmds.properties for the given
     * list command. */
    private String[] getCommandsForObject(String cmd) {
        // For cmd "list station", cmdType is "station". "stationCmds" gives the count n, and
        // "stationH0" to "stationH(n-1)" give the menu texts. A multi-word object such as "trunk
        // group" becomes "trunk_group".
        log.finest("enter");
        Properties cmdProperties = new Properties();
        try {
            ClassLoader cl = MyTableModel.class.getClassLoader();
            URL loc = cl.getResource("com/jaltatia/jedi/gui/cmds.properties");
            // A missing resource (null URL) or failed load is only logged. The empty Properties
            // then make parseInt below throw NumberFormatException.
            try (InputStream in = loc.openStream()) {
                cmdProperties.load(in);
            }
        } catch (Exception e) {
        	log.severe("MyTableModel.getCommandsForObject caught exception:");
        }
        // remove the object portion of the command
        log.fine("Using list table cmd='" + cmd + "'.");
        // A cmd without a blank makes substring(-1) throw StringIndexOutOfBoundsException.
        String cmdType = cmd.substring(cmd.indexOf(" ")).trim().replace(' ', '_');
        log.info("The cmdType='" + cmdType + "'.");
        log.fine("found property='" + cmdProperties.getProperty(cmdType + "Cmds") + "'.");
        int cmdCount = Integer.parseInt(cmdProperties.getProperty(cmdType + "Cmds"));
        String cmds[] = new String[cmdCount]; 
        for(int i = 0; i < cmdCount; i++) {
            cmds[i] = cmdProperties.getProperty(cmdType + "H" + i);
            log.finest("header " + cmdType + "H" + i + "='" + cmds[i] + "'.");
        }
        log.fine("exit.");
        return cmds;
    } /* end of getCommandsForObject */

    /* This method allows specifying whether to allow row or cell selection. */
    public void allowSelection(boolean aBool) {
        // Passing true turns row selection back on but leaves cell selection as it is.
        if (aBool) {
            log.fine("Allowing list table selection.");
            table.setRowSelectionAllowed(true);
        } else {
            log.fine("DIS-allowing list table selection.");
            table.setRowSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
        }
    } /* end of allowSelection */

    /* method used for standalone testing. */
    public static void main(String[] args) {
    	log.finest("enter");
        Frame frame = new Frame();
        JediListTable lTSD = new JediListTable("list station", new Dimension(500,200), new JediPanel());
        frame.add(lTSD);
        frame.pack();
        frame.setVisible(true);
        log.fine("exit.");
    } /* end of main */

} /* end of JediListTable */
