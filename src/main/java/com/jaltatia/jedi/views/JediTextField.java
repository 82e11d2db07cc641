/*
 * Gives one form field a text box whose component name and action command are its field id. It
 * remembers the value last loaded, so callers can compare it with the current text, and it keeps a
 * saved background color to put back after a temporary change.
 */
package com.jaltatia.jedi.views;

import com.jaltatia.jedi.util.ConstrainedJTextField;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

public class JediTextField extends ConstrainedJTextField implements JediField
{
  private static final Logger log = Logger.getLogger(JediTextField.class.getName());

  private Color _backgroundColor;
  private String _oldData       = "";
  private int _numCol           = 999;
  
  public JediTextField(String fid, int numCol, int type)
  {
    super(numCol, type);
    log.finest("enter");

    setName(fid);
    setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    setActionCommand(fid);

    _numCol = numCol;

    log.finest("exit");
  }

  public void setData(String data)
  {
    log.finest("enter");

    // Loaded text is trimmed before it is stored as both the old and the shown value, so padding
    // from the switch does not make an unedited field look changed.
    data = data.trim();
    _oldData = data;
    setText(data);

    log.finest("exit");
  }

  public String getData()
  {
    return getText();
  }

  public String getOldData()
  {
    return _oldData;
  }

  public void setOldData(String oldData)
  {
    _oldData = oldData;
  }

  public boolean isReady(String fid)
  {
    return getName().equals(fid);
  }

  public void selfSize()
  {
    log.finest("enter");

    // The width gets 5 pixels of slack over the preferred width, while the height is fixed at 22
    // pixels.
    setSize(getPreferredSize().width + 5, 22);

    log.finest("exit");
  }

  public int getNumCol()
  {
    return _numCol;
  }

  public void restoreBackground()
  {
    // Before any saveBackground call this passes null, which makes Swing inherit the parent's
    // background.
    setBackground(_backgroundColor);
  }

  public void saveBackground(Color c)
  {
    log.finest("enter");

    setBackground(c);
    _backgroundColor = c;

    log.finest("exit");
  }
}
