/*
 * Text field whose document is a ConstrainedDocument; the shorter constructors use maxLength as
 * the visible column count and default to empty text, and the first also defaults to ASCII. The
 * initial string passes through the document's checks.
 */
package com.jaltatia.jedi.util;

import javax.swing.JTextField;

public class ConstrainedJTextField extends JTextField {
   
	 public ConstrainedJTextField(int maxLength) {
		 this("" , maxLength, maxLength, ConstrainedDocument.ASCII);
	 }

	 public ConstrainedJTextField(int maxLength, int type) {
		 this("" , maxLength, maxLength, type);
	 }

	 public ConstrainedJTextField(String initialString,int maxLength, int type) {
		 this(initialString, maxLength, maxLength, type);
	 }

   public ConstrainedJTextField(String initialString,int visibleLength, int maxLength, int type){
    super(new ConstrainedDocument(maxLength, type) , initialString , visibleLength );
   }





}
