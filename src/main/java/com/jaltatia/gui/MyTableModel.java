/*
 * Backs a Swing table that shows the output of a list command. The constructor strips the first
 * word from the command, loads a properties file chosen by the panel's release number, and reads
 * the column count, headers, object column and usage column from keys that start with the
 * resulting command type. Cells live in a String-backed two-dimensional array that starts at 20
 * rows. setValueAt grows it by 2 rows when writes near the end, and minimizeSize compacts it once
 * to the rows whose first column is set. Both resizes notify the sorter directly, so setSorter
 * must be called before either can run. listProperties is static and shared by every instance, and
 * each load adds to or overwrites its keys.
 */
package com.jaltatia.gui;

import com.jaltatia.jedi.gui.TableSorter;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.util.Tools;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 *      A class that defines the methods to control the table for list output
 */

public class MyTableModel extends AbstractTableModel {

    private boolean DEBUG = false;

    private static final Logger log = Logger.getLogger(MyTableModel.class.getName());

    private static Properties listProperties = new Properties();
    /**
     * Starting row count; setValueAt grows the table past it in steps of ADDROWS.
     */
    private final int ROWS = 20; //initial row allocation
    private final int ADDROWS = 2;  //rows added each time the table grows
    private final int COLS = -1;

    private String lCmd = "UNSET";

    private String getCmd() {
        return lCmd;
    }

    /**
     * Set to true by setValueAt, minimizeSize and increaseSize; only setActivity sets it back to
     * false.
     */
    private boolean mActivity = false;
    private String columnNames[];
    /**
     * Holds -1 when the properties give no object column for this command type.
     */
    private int objectColumn;  //for storing which column has the object in it.
    private int listUsageArgCol;
    private String objectName;
    private String cmdWithoutList;
    private Object data[][];
    private TableSorter mSorter = null;
    private boolean minimized = false;
    private JediPanel jediPanel = null;

    public void setSorter(TableSorter aSorter) {
        mSorter = aSorter;
    }

    public synchronized void setActivity(boolean aBoolean) {
        mActivity = aBoolean;
    }

    public synchronized boolean getActivity() {
        return mActivity;
    }

    public MyTableModel(String aCmd, JediPanel pJediPanel) {
        log.finest("enter.");
        lCmd = aCmd;
        log.fine("lCmd was set to '" + lCmd + "'.");
        jediPanel = pJediPanel;
        // The text after the first space, so "list users" gives "users". A command with no space
        // makes indexOf return -1, and substring then throws.
        cmdWithoutList = lCmd.trim().substring(
                lCmd.indexOf(" ")).trim();

        // Cuts from the first "WithTn" onward, so "usersWithTn" becomes "users".
        if (cmdWithoutList.endsWith("WithTn")) {
            cmdWithoutList = cmdWithoutList.substring(0,
                    cmdWithoutList.indexOf("WithTn"));
        }

        //setup table header fields and object fields
        columnNames = getColumnNames(getCmd());

        initializeTable();

        log.fine("exit.");
    }

    public void initializeTable(){
       log.finest("enter.");
        // The runtime array type is String, so storing any non-String value through setValueAt
        // throws ArrayStoreException.
        data = new String[ROWS][columnNames.length];
        log.fine("initialized data to array[" + getRowCount() + "][" + columnNames.length + "].");
        log.fine("exit.");
    }

    /*
     *  JTable uses this method to determine the number of columns in the model.
     */

    public int getColumnCount() {
        return columnNames.length;
    }

    /*
     *  JTable uses this method to determine the number of rows.
     */

    public int getRowCount() {
        return data.length;
    }

    /*
     *  JTable uses this method to determine the names of the columns.
     */
    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public synchronized void setColumnName(int col, String name) {
        columnNames[col] = name;
    }

    /*
    *  JTable uses this method to determine the value of the given cell.
    */
    public synchronized Object getValueAt(int row, int col) {
        return data[row][col];
    }

    @Override
    public Class getColumnClass(int c) {
        return String.class;
    }

    /*
	 * The first two columns are read-only
	 * */
    @Override
    public boolean isCellEditable(int row, int col) {
    	// Columns 0 and 1 are read-only; every other column can be edited.
    	if (col < 2)
           return false;
        return true;
    }

    /*
	*  Stores a cell value, growing the table when it is nearly full.
	*/
    public synchronized void setValueAt(Object value, int row, int col) {
        log.finest("enter.");

        // Grows before writing: with 20 rows, a write to row 17 is past 16, so the table becomes
        // 22 rows. Growth is only ADDROWS, so row must still fall below the new count.
        if (row > 0.8 * getRowCount()) {
            increaseSize();
        }

        if (DEBUG) {
            log.fine("Setting value at " + row + "," + col
                    + " to " + value
                    + " (an instance of "
                    + value.getClass() + ")");
        }

        data[row][col] = value;
        fireTableCellUpdated(row, col);

        if (DEBUG) {
            log.fine("New value of data:");
            printDebugData();
        }

        // Marks the model as changed for whoever polls getActivity.
        setActivity(true);
        log.fine("exit.");
    }

    private void printDebugData() {
        log.finest("enter.");

        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i = 0; i < numRows; i++) {
            log.finest("    row " + i + ":");

            for (int j = 0; j < numCols; j++) {
                log.finest("  " + data[i][j]);
            }
        }
        log.finest("--------------------------");
        log.fine("exit.");
    }

      private String[] getColumnNames(String cmd) {
          log.finest("enter.");
          String[] headers;
          listProperties = getSpecificListProperties();
          String cmdType = getListPropertyCmdType(cmd);
          // A missing "<cmdType>Cols" key makes parseInt throw NumberFormatException, so each
          // command type needs this entry.
          int cols = Integer.parseInt(listProperties.getProperty(cmdType + "Cols"));
          headers = new String[cols];

          for (int i = 0; i < cols; i++) {
              // For cmdType "users" the headers come from "usersH0", "usersH1" and so on; a
              // missing key leaves that header null.
              headers[i] = listProperties.getProperty(cmdType + "H" + i);
              log.finest("header '" + i + "' is " + cmdType + "H" + i + "='" + headers[i] + "'.");
          }

          String objColString = listProperties.getProperty(cmdType + "ObjCol");

          // In this branch listUsageArgCol is not assigned and keeps its previous value, 0 for a
          // new model.
          if (objColString == null) {
              log.finest("No Object in list.properties file.");
              objectColumn = -1;
              objectName = "UNDEFINED";
          }
          else {

              objectColumn = Integer.parseInt(objColString);
              // The object's name is the header text of its column, looked up with the same
              // H-index key.
              objectName = listProperties.getProperty(cmdType + "H" + objectColumn);
              log.finest("property '" + cmdType + "H" + objectColumn + "'='" + objectName + "'.");

              String usageColString = listProperties.getProperty(cmdType + "UsageCol");
              log.finest("property '" + cmdType + "UsageCol" + "'='" + usageColString + "'.");

              if (usageColString != null){
                  listUsageArgCol = Integer.parseInt(usageColString);
                  log.finer("listUsageArgCol='" + listUsageArgCol + "'.");
              }
              else{
                  listUsageArgCol = -1;
              }
          }
          log.fine("exit.");
          return (headers);
      }

    public int getObjectColumn() {
        return objectColumn;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getCmdWithoutList(){
        return cmdWithoutList;
    }

    public int getListUsageArgColumn(){
        return listUsageArgCol;
    }

    public synchronized void minimizeSize(){
        log.finest("enter.");

        // The flag makes compaction happen only once; later calls only mark activity.
        if (!minimized){
        int cols = getColumnCount();
        int rows = getRowCount();

        log.fine("Minimizing table size here");

        //count the rows whose first column is set
        int nonNullRows = 0;
        for (int i = 0; i < rows; i++) {
           log.fine("data[" + i + "][0]='" + data[i][0] + "'.");
           // A row counts as filled only by its first column; rows with data in other columns
           // alone are dropped.
           if (data[i][0] != null) nonNullRows++;
        }

        log.fine("Minimizing table rows from '" + rows + "' to '" + nonNullRows + "'.");
        Object[][] smaller = new String[nonNullRows][cols];
        int nNR = 0;
        
        // Copies the kept rows in their original order into consecutive slots of the smaller
        // array.
        for (int r = 0; r < rows; r++) {
           if (data[r][0] != null) {
              for (int c = 0; c < cols; c++){
                 smaller[nNR][c] = data[r][c];
              }
              nNR++;
           }
        }
        data = smaller;
        // The sorter must be told the structure changed because the row count shrank; a null
        // sorter throws here.
        mSorter.tableChanged(new TableModelEvent(this));

        minimized = true;
        }

        setActivity(true);
        log.fine("exit.");
    }

    public synchronized void increaseSize(){
        log.finest("enter.");
        log.fine("*->increasing row count from '" + getRowCount() + "' to '" + (getRowCount() + ADDROWS) + "'.");
        // Copies every existing cell into an array ADDROWS rows longer; the new rows start as
        // null.
        Object[][] bigger = new String[getRowCount()+ADDROWS][getColumnCount()];
        for (int r = 0; r < getRowCount(); r++) {
           for (int c = 0; c < getColumnCount(); c++){
              bigger[r][c] = data[r][c];
           }
        }
        data = bigger;
        mSorter.tableChanged(new TableModelEvent(this));
        setActivity(true);
        log.fine("exit.");
    }

    /**
     * Always loads the 3.0-and-above file into the shared static properties, whatever release the
     * panel reports.
     */
    public static Properties getListProperties() {
        log.finest("enter.");
        try {
            ClassLoader cl = MyTableModel.class.getClassLoader();
            URL loc = cl.getResource(
                    "com/jaltatia/gui/list3_0_above.properties");

            // try-with-resources closes the stream. A missing resource leaves loc null, and the
            // resulting NullPointerException is caught below and only logged.
            try (InputStream in = loc.openStream()) {
                listProperties.load(in);
            }
        }
        catch (Exception e) {
            log.severe("MyTableModel.getColumnNames caught exception:");
            log.severe("Exception: " + Tools.stackTraceToString(e));
        }

        log.finest("exit.");
        // After a failure this returns whatever keys the shared object already held.
        return listProperties;
    }

    /**
     * This will get the specific column headers depending on which version
     * of the CM is connected to.
     *
     * @return Properties Returns the Properties file specific for the call to CM
     */
    public Properties getSpecificListProperties(){
        log.finest("enter.");
        try {
            ClassLoader cl = MyTableModel.class.getClassLoader();
            URL loc;
            // Releases 13 and up use the 3.0-and-above file; all others use the 2.2-and-below
            // file.
            if (jediPanel.getCMReleaseNum() >= 13)
                loc = cl.getResource("com/jaltatia/gui/list3_0_above.properties");
            else
                loc = cl.getResource("com/jaltatia/gui/list2_2_below.properties");

            try (InputStream in = loc.openStream()) {
                // load adds to the shared object, so keys from a file loaded earlier stay unless
                // this file overrides them.
                listProperties.load(in);
            }
        }
        catch (Exception e) {
            log.severe("MyTableModel.getColumnNames caught exception:");
            log.severe("Exception: " + Tools.stackTraceToString(e));
        }

        log.finest("exit.");
        return listProperties;
    }

    /**
     * This will get the command without the list in it. Used for finding the specifics
     * for the columns in this table model.
     *
     * @param aCmd the command to run
     * @return String the command without the list part
     */
    public static String getListPropertyCmdType(String aCmd) {
        String cmd = aCmd;
        //Take out the word list
        log.fine("Using list table cmd='" + cmd + "'.");
        // Drops the first word and joins the rest with underscores, so "list foo bar" gives
        // "foo_bar".
        String cmdType = cmd.trim().substring(
                cmd.indexOf(" ")).trim().replace(
                ' ', '_');
        log.fine("cmdType='" + cmdType + "'.");
        return cmdType;
    }
}
