package com.jaltatia.jedi.gui;

import java.util.logging.Logger;

/** Fills one row of a list table's model with the given data. */
public class JediListRow {
	/* Get the standard Java logger object for this class. */
	private static final Logger log = Logger.getLogger(JediListTable.class.getName());

	/* instance variable definitions */	
	private int row;
	private String[] rowArray;
	private JediListTable listTable;

	/**
	 * Keeps only references: the array is not copied, so changes made to it before run() show up
	 * in the table.
	 */
	public JediListRow(JediListTable aListTable, int aRow, String[]aTableRow) {
		listTable = aListTable;
		row = aRow;
		rowArray = aTableRow;
		log.finest("in constructor for row=" + row + ", data=" + rowArray);
	}

	/**
	 * Writes element i into column i of this row; a null array throws here, and an empty one
	 * changes nothing.
	 */
	public void run() {
		log.fine("writing of row=" + row + ", rowArray=" + rowArray);
		String data = "UNSET";
		log.finest("rowArray.length='" + rowArray.length + "'.");
		for (int col = 0; col < rowArray.length; col++){
			data = rowArray[col];
			log.fine("-->filling table cell[row='" + row + "', col='" + col + "'] with data='" + data + "'.");
			listTable.getModel().setValueAt(data, row, col);
		}
	}
}
