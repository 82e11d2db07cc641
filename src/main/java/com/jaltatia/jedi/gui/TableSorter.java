package com.jaltatia.jedi.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model over another that shows the other model's rows in sorted order. Rows keep the
 * model's order until a header click sorts them by that column: ascending, or descending with
 * SHIFT held. Every change of the model brings back the model's order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
    /* Get the standard Java logger object for this class. */
    private static final Logger log = Logger.getLogger(TableSorter.class.getName());

    private TableModel model;

    /** Row i of this model is row indexes[i] of the wrapped model. */
    private Integer[] indexes;

    /**
     * Wraps aModel and listens to it, so its changes reach the listeners of this model.
     */
    public TableSorter(TableModel aModel) {
        model = aModel;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    /* Read the model's rows again, in the model's order; a painting table sees the old or the new rows. */
    private void reallocateIndexes() {
        Integer[] rows = new Integer[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        indexes = rows;
    }

    /**
     * Re-reads the model's rows, which may have grown or shrunk, and tells this model's
     * listeners that all rows changed.
     */
    public void tableChanged(TableModelEvent e) {
        log.finest("enter");
        reallocateIndexes();
        fireTableChanged(new TableModelEvent(this));
    }

    /* Sort the rows by the text of the given model column; an empty cell comes first. */
    private void sortByColumn(final int column, boolean ascending) {
        log.fine("Sorting by column '" + column + "', ascending='" + ascending + "'.");
        Comparator<Integer> byColumn = Comparator.comparing(
                (Integer row) -> model.getValueAt(row, column),
                Comparator.nullsFirst(Comparator.comparing(Object::toString)));
        Arrays.sort(indexes, ascending ? byColumn : byColumn.reversed());
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * A click on a column header of the table sorts by that column, ascending; with SHIFT held,
     * descending.
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                int column = table.convertColumnIndexToModel(viewColumn);
                if (column != -1) {
                    sortByColumn(column, (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0);
                }
            }
        });
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    public Class<?> getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col) {
        return model.isCellEditable(indexes[row], col);
    }

    /** Returns the value of the model row shown as the given row. */
    public Object getValueAt(int row, int col) {
        return model.getValueAt(indexes[row], col);
    }

    /** Sets the value of the model row shown as the given row. */
    public void setValueAt(Object aValue, int row, int col) {
        model.setValueAt(aValue, indexes[row], col);
    }
}
