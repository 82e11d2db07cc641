/*
 * Shows a text value as a JediField: the data is the label text, there is no separate old value,
 * and the label is always ready.
 */
package com.jaltatia.jedi.views;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * Adapter that makes a JLabel usable as a JediField.
 */
public class JediLabel extends JLabel implements JediField {
	private static final Logger log = Logger.getLogger( JediLabel.class
			.getName() );

	// /////////////////
	// Private attributes.
	private Color _backgroundColor;

	/**
	 * Only adds trace logging around the default key handling.
	 */
	@Override
	public void processKeyEvent(
								 KeyEvent event ) {
		log.finest( "enter" );
		super.processKeyEvent( event );
		log.finest( "exit" );
	}

	// /////////////////
	// Public methods.

	// JediField interface.
	public String getData(
						   ) {
		return ( getText() );
	}

	public void setData(
						 String data ) {
		setText( data );
	}

	/**
	 * Returns the current text, so old and current data always match for a label.
	 */
	public String getOldData(
							  ) {
		return ( getData() );
	}

	public void setOldData(
							String oldData ) {
		// Nothing to save.
	}

	public boolean isReady(
							String fid ) {
		return ( true );
	}

	public void selfSize(
						  ) {
		log.finest( "enter" );
		// Width follows the label's preferred width; the height is fixed at 22, as in the combo
		// box.
		setSize( getPreferredSize().width, 22 );
		log.finest( "exit" );
	}

	public void restoreBackground(
								   ) {
		setBackground( _backgroundColor );
	}

	public void saveBackground(
								Color color ) {
		log.finest( "enter" );
		setBackground( color );
		_backgroundColor = color;
		log.finest( "exit" );
	}
}
