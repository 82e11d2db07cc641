package com.jaltatia.jedi.gui;

import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.util.Tools;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for list command output. Every cell is a String in a fixed-width array whose headers
 * come from list properties keyed by command type. Rows grow as the user edits near the bottom,
 * and the table can be shrunk once to the rows that hold data.
 */
public class MyTableModel extends AbstractTableModel {

   private boolean           DEBUG                   = false;

   private static final Logger log                   = Logger.getLogger(MyTableModel.class.getName());

   /**
    * Shared by all instances, and each load merges into it, so keys read from one properties file
    * stay visible after the other file is loaded.
    */
   private static Properties	listProperties = new Properties();

   private final int         ROWS                    = 20;	// initial # of rows
   
   private final int         ADDROWS                 = 2;	// add 2 more rows
   

   private final int         COLS                    = -1;

   private String lCmd ="UNSET";
   private String getCmd(){
	   return lCmd;
   }
   
   private boolean mActivity = false;
	private String[]                 columnNames;

   private int               objectColumn;
   
   private int               listUsageArgCol;			// usage arg column index	

   private String            objectName;			// object name used in list table data

   private String            cmdWithoutList;		// command without list portion

   private Object[][]        data;

   private TableSorter mSorter = null;
   
   private boolean minimized = false; //indicates that we already shrunk the tbl.
   
   private JediPanel jediPanel= null;
   /**
    * Sets the Sorter, so we can update it when the table size changes
    */
   public void setSorter(TableSorter aSorter)
   {
      // Must be set before setValueAt can grow the table or minimizeSize runs, because both resize
      // paths call the sorter without a null check.
      mSorter=aSorter;
   }

   /**
    * Set whether there is ACTIVITY or not (from the user).
    * @param aBoolean  true if user activity, false if not.
    */
   synchronized public void setActivity(boolean aBoolean){
	   mActivity = aBoolean;
   }
   
   /**
    * gets whether there is ACTIVITY or not (from the user).
    * @return true if user activity, false if not.
    */
   synchronized public boolean getActivity(){
	  return mActivity ;
   }
   
   public MyTableModel(String aCmd, JediPanel pJediPanel){
	   
      log.finest("enter.");
      

      lCmd = aCmd;
      log.fine("lCmd was set to '" + lCmd + "'.");
      
      
      jediPanel = pJediPanel;

      // Drops the first word, so "list agent extn" becomes "agent extn". The command must contain
      // a space; otherwise indexOf gives -1 and substring throws.
      cmdWithoutList = lCmd.trim().substring(lCmd.indexOf(" ")).trim();
      
      // Cuts at the first "WithTn" and drops the rest, e.g. "agent extnWithTn" becomes "agent
      // extn".
      if ( cmdWithoutList.endsWith("WithTn") ){
    	  cmdWithoutList = cmdWithoutList.substring(0, cmdWithoutList.indexOf("WithTn"));
      }

      // Headers must be read before initializeTable, which sizes each row by columnNames.length.
      columnNames = getColumnNames(getCmd());
      initializeTable();

      log.fine("exit.");
   }

   /**
    * Called by constructor
    */
   public void initializeTable()
   {
	   log.finest("enter.");
	   // Cells start null, and a null in column 0 marks a row as unused for minimizeSize.
	   data = new String[ROWS][columnNames.length];
	   log.fine("initialized data to array" + "[" + getRowCount() + "]["
	            + columnNames.length + "].");
	   log.fine("exit.");
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public int getRowCount() {
      return data.length;
   }

   public String getColumnName(int col) {
      return columnNames[col];
   }
   
   synchronized public void setColumnName(int col, String name) {
	   columnNames[col] = name;
	   
	   
   }

   synchronized public Object getValueAt(int row, int col) {
      return data[row][col];
   }

   /*
    * JTable uses this method to determine the default renderer/ editor for each
    * cell. Every column holds text.
    */
   public Class getColumnClass(int c) {
      // The backing array is String[][], so storing any other type would throw
      // ArrayStoreException.
      return String.class;
   }

   /*
    * Don't need to implement this method unless your table's editable.
    */
   public boolean isCellEditable(int row, int col) {
      //Note that the data/cell address is constant,
      //no matter where the cell appears onscreen.

      if (col < 2) {
         // The first two columns are read-only.
         return false;
      } 
      else
         return true;
   }

   synchronized public void setValueAt(Object value, int row, int col) {
	   // Growth runs before the write so the target row exists. With 20 rows, editing row 17 (17 >
	   // 16) grows the table to 22, while row 16 does not. Each growth adds only ADDROWS, so the
	   // row index must still be below the grown size.
	   log.finest("enter.");
	   
      // New rows are automatically created as we edit (adding more rows than user entered).
	   //add the rows for editing if row is in the last 20% of the table.
	   if (row > 0.80 * getRowCount())
	   {
		   //add rows
		   increaseSize();
	   }
	   
	   
      if (DEBUG) {
         log.fine("Setting value at " + row + "," + col + " to " + value + " (an instance of " +
                  value.getClass() + ")");
      }

      data[row][col] = value;
      fireTableCellUpdated(row, col);

      if (DEBUG) {
         log.fine("New value of data:");
         printDebugData();
      }
      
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
   
   /**
    * Set column names from corresponding properties.
    * Also set objectColumn and objectName
    * @param cmd the list command
    * @return the column headers
    */
   private String[] getColumnNames(String cmd){
	   log.finest("enter.");

	   listProperties = getSpecificListProperties();
       String cmdType = getListPropertyCmdType(cmd);
       
	   // The "Cols" key is required; a missing key gives parseInt(null), which throws
	   // NumberFormatException.
	   int cols = Integer.parseInt(listProperties.getProperty(cmdType  + "Cols"));
       
	   String headers[] = new String[cols];

	   for (int i = 0; i<cols; i++){
		   // A missing header key leaves that header null.
		   headers[i] = listProperties.getProperty(cmdType  + "H" + i );
		   log.finest("header '" + i + "' is " + cmdType + "H" + i + "='" + headers[i] + "'.");
	   }
	   
	   String objColString = listProperties.getProperty(cmdType + "ObjCol");
	   
	   // If there's no object column in the file, then there's no object.
	   // Set manually
	   if (objColString == null){
		   // In this branch listUsageArgCol is not assigned and keeps its default of 0, not -1.
		   log.finest("No Object in list.properties file.");
		   objectColumn = -1;
		   objectName = "UNDEFINED";
	   }
	   
	   else{
		   // 0 based please.
		   objectColumn = Integer.parseInt(objColString);
	   
	   
		   // objectName is the header text of the object column.
		   objectName = listProperties.getProperty(cmdType + "H" + objectColumn);
		   log.finest("property '" + cmdType + "H" + objectColumn + "'='" + objectName + "'.");
		   
		   
			
		    String usageColString = listProperties.getProperty(cmdType + "UsageCol");
			   
		   log.finest("property '" + cmdType + "UsageCol" + "'='" + usageColString + "'.");
			   
		   // check not null
		   if (usageColString != null){
			listUsageArgCol = Integer.parseInt(usageColString);
		   
			  log.finer("listUsageArgCol='" + listUsageArgCol +"'.");
		   }
		   else {
			   // -1 means the command has no usage argument column.
			   listUsageArgCol = -1;
		   }
	   
	   }  // for command which have objects

	   log.fine("exit.");
	   return headers;
   }

   /**
    * Returns column # of object (if any).  If no object, return -1;
    */
   public int getObjectColumn(){
	   return objectColumn;
   }
   
   /**
    * Returns name of object type (if any)
    */
   public String getObjectName(){
	   return objectName;
   }
     
   /**
    * Get command without any list info (eg. 'aes', 'display agent extn', etc.)
    */
   public String getCmdWithoutList(){
   	   return cmdWithoutList;
      }

   /**
 * @return the listUsageArgCol
 */
public int getListUsageArgColumn() {
	return listUsageArgCol;
}

   public synchronized void minimizeSize()
   {
	   log.finest("enter.");

	   // Shrinking happens only once per model; later calls just record activity.
	   if (!minimized) 
	   
	   {
		   int cols = getColumnCount();
		   int rows = getRowCount();

		   //get the number of non null rows
		   log.fine("Minimizing table size here");
		   int nonNullRows = 0;
		   
		   for (int i = 0;i <rows;i++){
			   log.fine("data["+i+"][0]='"+data[i][0]+"'.");
			   // A row counts as used only if column 0 is non-null, so rows with values only in
			   // later columns are dropped.
			   if (data[i][0] != null) {
				   nonNullRows++;
			   }
		   }
		   
		   log.fine("Minimizing table rows from '" + rows + "' to '" + nonNullRows + "'.");
		   
		   //create smaller temporary array
		   Object [][] smaller = new String  [nonNullRows][cols];
		   int nNR = 0;
		   //copy tbl data 
		   for (int r = 0;r <rows; r++)
		   {
			   if (data[r][0] != null){
				   for (int c = 0;c < cols; c++)
				   {
					   // Kept rows stay in their original order.
					   smaller[nNR][c] = data[r][c];
				   }
				   nNR++;
			   }
		   }
		   //replace with smaller table
		   data = smaller;
		   
		   //UPDATE THE SORTER TOO !
		   mSorter.tableChanged(new TableModelEvent(this));
		   
		   minimized = true;
	   }   
	   
	   setActivity(true);
	   
	   log.fine("exit.");
   }
   
   synchronized public void increaseSize()
   {
	   log.finest("enter.");
	   
	   //create bigger temporary array
	   
      log.fine("*->increasing row count from '"+getRowCount()+"' to '"+(getRowCount()+ADDROWS)+"'.");  
	   
	   // Grows by ADDROWS and copies every cell, e.g. 20x5 becomes 22x5 with two null rows at the
	   // end.
	   Object [][] bigger = new String[getRowCount()+ADDROWS][getColumnCount()];
	   
	   //copy tbl data 
	   for (int r = 0;r <getRowCount(); r++)
	   {
		   for (int c = 0;c < getColumnCount(); c++)
		   {
			   bigger[r][c] = data[r][c];
		   }
	   }
	   //replace smaller table
	   data = bigger;
	   
	   //UPDATE THE SORTER TOO !
	   mSorter.tableChanged(new TableModelEvent(this));
	   
	   setActivity(true);
	   
	   log.fine("exit.");
	   
   }
   
		/**
		 * Always loads the list3_0_above file into the shared listProperties. A missing resource
		 * makes loc null; the exception is logged and the properties come back as they were.
		 */
		public static Properties getListProperties(){
			log.finest("enter.");
			
			try{
				ClassLoader cl = MyTableModel.class.getClassLoader();
				URL loc = cl.getResource("com/jaltatia/jedi/gui/list3_0_above.properties");
				try (InputStream in = loc.openStream()) {
					listProperties.load(in);
				}
				
			}
	        	catch (Exception e) {
	        		// return blank table
	        	    log.severe("MyTableModel.getColumnNames caught exception:");
	                log.severe("Exception: " + Tools.stackTraceToString(e));
	                
	        }
			
	        log.finest("exit.");	
	        return listProperties;
		}
	   
	   public Properties getSpecificListProperties(){
		   log.finest("enter.");
		   
		   try{
			   ClassLoader cl = MyTableModel.class.getClassLoader();
			   URL loc;
			   
			   // CM release 13 and later use the list3_0_above file; earlier releases use
			   // list2_2_below.
			   if (jediPanel.getCMReleaseNum() >= 13) {
			   	loc = cl.getResource("com/jaltatia/jedi/gui/list3_0_above.properties");
			   } else {
			   	loc = cl.getResource("com/jaltatia/jedi/gui/list2_2_below.properties");
			   }
			   
			   try (InputStream in = loc.openStream()) {
				   listProperties.load(in);
			   }
			   
		   } catch (Exception e) {
	        	// return blank table
	        	    log.severe("MyTableModel.getColumnNames caught exception:");
	                log.severe("Exception: " + Tools.stackTraceToString(e));
	                
		   }
		   
	        log.finest("exit.");	
	        return listProperties;

	   }
   /**
    * Get property for command type (eg. display agent extn, display user logged-in, etc.)
    * @param aCmd the list command
    * @return the property name prefix for the command
    */
  public static String getListPropertyCmdType(String aCmd){
     // Assumes command may have (including list param) eg. agent listvdn, etc.
	  String cmd = aCmd;
	  
	  log.fine("Using list table cmd='"+cmd+"'.");
		   
	   // "test" (terminal based test) has different syntax.
	   // test port cabinet<cab> carrier<car> extension<ext (list)> test<type (list)> long

	   String cmdType = "";
	   
	   // "test" commands keep their first word and drop the last one instead.
	   if (aCmd.startsWith("test")){
		   // e.g. "test port list long" gives "test port list", then "test_port_list".
		   cmdType = cmd.trim().substring(0, cmd.lastIndexOf(" ")).trim();
		   }
	   else {
		   
		   // e.g. "list agent extn" gives "agent extn", then "agent_extn".
		   cmdType = cmd.trim().substring(cmd.indexOf(" ")).trim();
	   }
	   
  	// property names differ from original commands
  	// Replace any spaces with _
  	
  	cmdType = cmdType.replace(' ','_');
  	
		  log.fine("cmdType='"+cmdType+"'.");
	   	return cmdType;
	   }
}
