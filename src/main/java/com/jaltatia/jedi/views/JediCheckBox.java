/*
 * A check box used as a form field, named by its field id, that reads and writes "y"/"n" data and
 * remembers both its last loaded value and a background colour.
 */
package com.jaltatia.jedi.views;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

public class JediCheckBox
      extends JCheckBox
      implements JediField
{
    private static final Logger log = Logger.getLogger(JediCheckBox.class.getName());

    private Color _backgroundColor;
    private String _oldData;

    public JediCheckBox( String fid )
    {
        log.finest( "enter" );
        _oldData = "";
        setName( fid );
        setActionCommand( fid );
        log.finest( "exit" );
    }

	public void setData( String data )
    {
        log.finest( "enter" );

	    // The data is trimmed before it is stored; only exactly "y" checks the box, so "Y" leaves
	    // it unchecked.
	    data = data.trim();
	    _oldData = data;
	    setSelected(data.equals("y"));

        log.finest( "exit" );
    }

    public String getData()
    {
	    return isSelected()?"y":"n";
    }

    public String getOldData()
    {
        return _oldData;
    }

    public void setOldData( String oldData )
    {
        _oldData = oldData;
    }

    /**
     * True only when fid equals the id given at construction.
     */
    public boolean isReady( String fid )
    {
        return getName().equals( fid );
    }

    public void selfSize()
    {
        log.finest( "enter" );

        // The width follows the preferred size and the height is fixed at 22px.
        setSize( getPreferredSize().width, 22 );

        log.finest( "exit" );
    }

    public void restoreBackground()
    {
        // _backgroundColor is null until saveBackground has run.
        setBackground( _backgroundColor );
    }

    public void saveBackground( Color c )
    {
        log.finest( "enter" );
        setBackground( c );
        _backgroundColor = c;
        log.finest( "exit" );
    }
}
