/*
 * Opens a Jedi session window for the given address and port and observes it, logging out when
 * that window is closing.
 */
package com.jaltatia.jedi;

import com.jaltatia.util.JediApplet;

import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

public class ChangeJedi extends JediApplet implements Observer{
   

	public ChangeJedi(final String ip, final int port, boolean isSSHConnectionType) {
		try {
			final Jedi jedi = new Jedi(ip, port, this);

			Thread jt = new Thread(jedi);
			
			// The SSH type must be set before setupSocket, which opens a plain socket only for
			// non-SSH sessions.
			if(isSSHConnectionType){
				jedi.setLoginContextType(Jedi.SSH);
			}
			
			jedi.addMenu(createJediFileMenu());
			jedi.addMenu(createJediViewMenu());
			jedi.addMenu(createJediHelpMenu());

			jedi.setupSocket(ip, port);

			// Jedi.run shows the window and logs in on this new thread.
			jt.start();
		} catch (Exception je) {
			JOptionPane.showMessageDialog(null, "Error starting Jedi " + je
					+ "\n" + "Close the NCM window manually if it still exists",
					"Error ", JOptionPane.ERROR_MESSAGE);
		}

	}

	   @Override
	   public void update(Observable obsv, Object ev) {
	        try {
	            // A non-WindowEvent argument throws ClassCastException and, like other window
	            // events, is passed to the superclass.
	            if(((WindowEvent) ev).getID() == WindowEvent.WINDOW_CLOSING) {
	                Jedi jedi = (Jedi)obsv;
	                jedi.logout();
	            }else{
		            super.update(obsv, ev);
	            }
	        }
	        catch(ClassCastException cce) {
	            super.update(obsv, ev);
	        }
	    }
}
