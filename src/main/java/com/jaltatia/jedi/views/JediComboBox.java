/*
 * Wraps a Swing combo box so callers can drive it through the JediField methods: text goes in
 * through setData, which also records it as the old value, and comes back as the selected item.
 * The field identifier names the combo box, its first child component and its action command, and
 * focus listeners are attached to that child. While setAllItems or selfSize change the item list,
 * the _busy flag makes isReady return false.
 */
package com.jaltatia.jedi.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComboBox;

/**
 * Adapter that makes a JComboBox usable as a JediField.
 */
public class JediComboBox extends JComboBox implements JediField {
	private static final Logger log = Logger.getLogger( JediComboBox.class
			.getName() );

	// /////////////////
	// Private attributes.
	private Color _backgroundColor;
	/**
	 * Eighty spaces; selfSize cuts its sizing string from here, so _numCol must lie between 0 and
	 * 80 or substring throws.
	 */
	private String _blanks = "                                        "
			+ "                                        ";
	/**
	 * First child component of the combo box, taken in the constructor; it carries the field
	 * identifier as its name and receives the focus listeners.
	 */
	private Component _componentOfSorrow;

	private int _numCol;
	/**
	 * Last value given to setData or setOldData, starting empty.
	 */
	private String _oldData = "";
	private boolean _busy = false;// set while the item list is being changed

	// /////////////////
	// Constructors.

	public JediComboBox( String fid,
						 int numCol,
						 Vector selectionList ) {
		// The list is trimmed before super runs, which is why the helper is static; the caller's
		// vector is changed in place.
		super( _trimSelectionList( selectionList ) );

		log.finest( "enter" );

		// Composition.
		_componentOfSorrow = getComponents()[ 0 ];
		_componentOfSorrow.setName( fid );
		setName( fid );
		setActionCommand( fid );

		// Save the number of columns for resizing later.
		_numCol = numCol;

		log.finest( "exit" );
	}

	// /////////////////
	// Public methods.

	public int getNumCol(
						 ) {
		return ( _numCol );
	}

	public void _addFocusListener(
								  FocusListener l ) {
		log.finest( "enter" );
		_componentOfSorrow.addFocusListener( l );
		log.finest( "exit" );
	}

	public void _removeFocusListener(
									 FocusListener l ) {
		log.finest( "enter" );
		_componentOfSorrow.removeFocusListener( l );
		log.finest( "exit" );
	}

	public void setAllItems(
							 Vector items ) {
		log.finest( "enter" );

		_busy = true;
		// Remembered so it can be reselected after the list is rebuilt.
		String selected = (String)getSelectedItem();
		removeAllItems();
		// The rebuilt list always starts with an empty entry.
		addItem( "" );
		Enumeration e = items.elements();
		while ( e.hasMoreElements() ) {
			String item = (String)e.nextElement();
			// Trimming happens before the cut at the first '(', so "Red (r)" becomes "Red " with
			// its trailing space kept.
			item = item.trim();
			int i = item.indexOf( '(' );
			if ( i >= 0 ) {
				item = item.substring( 0, i );
			}
			addItem( item );
		}
		setSelectedItem( selected );
		_busy = false;

		log.finest( "exit" );
	}

	// JediField interface.
	public void setData(
						 String data ) {
		log.finest( "enter" );

		//
		// NOTE: Data can be padded with blanks, so it is trimmed before use.
		//
		data = data.trim();

		// Stored trimmed, so a padded value such as " A " is remembered as "A".
		_oldData = data;

		log.finer( "Setting data to " + data + " for JediComboBox." );

		setSelectedItem( data );

		log.finer( "Current setting is now " + getSelectedItem() );

		log.finest( "exit" );
	}

	public String getData(
						   ) {
		// Returns the selected item's text, which setAllItems may have cut short at '('.
		return ( getSelectedItem().toString() );
	}

	public String getOldData(
							  ) {
		return ( _oldData );
	}

	public void setOldData(
							String oldData ) {
		_oldData = oldData;
	}

	public boolean isReady(
							String fid ) {
		// Ready only for the field named fid, when no item-list change is under way and
		// ArrowKeyState.isDown() is false.
		return ( ( getName().equals( fid ) ) && !_busy && !ArrowKeyState
				.isDown() );
	}

	public void selfSize(
						  ) {
		log.finest( "enter" );
		_busy = true;
		// For _numCol 10 the sizing entry is ten spaces, so the preferred width fits an item at
		// least that wide; the height is fixed at 22.
		String sizingString = _blanks.substring( 0, _numCol );

		addItem( sizingString );
		setSize( getPreferredSize().width,  22 );
		// The size set above stays in place after the sizing entry is removed.
		removeItem( sizingString );
		_busy = false;
		log.finest( "exit" );
	}

	public void restoreBackground(
								   ) {
		// Uses the colour from the last saveBackground call, or null before any call.
		setBackground( _backgroundColor );
	}

	public void saveBackground(
								Color color ) {
		log.finest( "enter" );
		setBackground( color );
		_backgroundColor = color;
		log.finest( "exit" );
	}

	// Utilities.
	private static Vector _trimSelectionList(
											  Vector selectionList ) {
		// Walks from the last element down, replacing each String with its trimmed form; a
		// non-String element fails the cast.
		int i = selectionList.size() - 1;
		while ( i >= 0 ) {
			selectionList.set( i, ( (String)selectionList.get( i ) ).trim() );
			i--;
		}
		return ( selectionList );
	}

	/**
	 * Set and read only through its setter and getter in this class.
	 */
	private boolean hasData = false;

	public void setHasData( boolean hasData ) {
		this.hasData = hasData;
	}

	public boolean isHasData(
							  ) {
		return hasData;
	}
}
