/*
 * Each insertion is checked against a maximum length and then, for every type but ASCII, against
 * the whole resulting text with surrounding spaces trimmed. Any failure, including a parse
 * exception, beeps and drops the insertion.
 */
package com.jaltatia.jedi.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Document that limits its length and the kind of text it accepts; rejected input beeps. */

public class ConstrainedDocument extends PlainDocument {
  

	
	public static final int ASCII = 0;
	public static final int ALPHA = 1;
	public static final int INTEGER = 2;
	public static final int NONNEGATIVEINT = 3;
	public static final int OCTAL = 4;
	public static final int HEX = 5;
	public static final int DOUBLE = 6;
   private int _maxLength;
   private int _type;
   
   public ConstrainedDocument(int length){
    this (length, ASCII);

   }

   public ConstrainedDocument(int length, int type) {

     _maxLength = length;
     _type = type;
    }

   public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

	try {
	    // Oversize input is rejected whole, not truncated: with a maximum of 5 and 4 characters
	    // present, inserting "12" gives 6 and beeps.
	    if ((getLength() + str.length()) > _maxLength) {
		throw new Exception();
	    }

	    String curString = getText(0, getLength());
	    String newString = curString.substring(0, offs) + str + curString.substring(offs);
	    String trimmed = newString.trim();
	    // Text that trims to empty skips the type checks, so spaces alone are accepted.
	    if (trimmed.length() >0) {
			switch (_type) {
		    		case ALPHA:
						// ALPHA checks only the inserted characters; the existing text was checked
						// when it went in.
						for (int i=0;i<str.length();i++) {
		    		char c = str.charAt(i);
		    		if (c >= 'A' && c <= 'Z') {
					} else if (c >= 'a' && c <= 'z') {
					} else {
			    		throw new Exception();
					}
						}
	    				break;
					case INTEGER:
					    // parseInt also rejects values outside int range and a lone "-", so a
					    // minus sign cannot be typed first into an empty field.
					    Integer.parseInt(trimmed);
					    break;
					case NONNEGATIVEINT:
					    int number = Integer.parseInt(trimmed);
						
					    if (number < 0) {
								throw new Exception();
					    }
					    break;
					case OCTAL:
						Integer.parseInt(trimmed, 8);
					    break;
					case HEX:
						Integer.parseInt(trimmed, 16);
					    break;
					case DOUBLE:
					    Double.parseDouble(trimmed);
					    break;
					}
	    }

	    super.insertString(offs, str, a);
	}

	catch (Exception e) {
	    Toolkit.getDefaultToolkit().beep();
        }
   }



}
