package com.jaltatia.jedi;

import com.jaltatia.jedi.util.Preferences;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.util.Tools;
import com.jaltatia.util.JediApplet;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is the NCMApplet front-end class.  It brings up the applet and logs into the switch at the IP address and port given as applet parameters.
 * Brings up the applet Clients JediPanel.
 *
 */
public class NCMApplet extends JediApplet
{
	/**
	 * Static, so the last constructor call decides the value for every instance.
	 */
	private static boolean inAnApplet = true;
	
    URL codeBase;

	/** Logger */
	private static final Logger log = Logger.getLogger(NCMApplet.class.getName());
	
	private OutputStream out;
	private InputStream in;
	private JFrame window;
	private JediPanel panel;

	private static Preferences pref;
	/**
	 * Static because Jedi's no-argument constructor reads these through getAddress and getPort.
	 */
	private static String address = "UNKNOWN";
	private static int port = -1;
	private static String login = "UNKNOWN";

	/**
	  *  Optionally specify the IP address and port to connect to.
	  *
	  *  @param args --The IP address and the port number to connect to.
	  */
	public static void main(String[] args)
	{
		for(int i = 0; i < args.length; i++)
		{
			log.fine(""+args[i]);
		}

		if(args.length == 2)
		{
			address = args[0];
			port = Integer.parseInt(args[1]);

			log.info("adx='"+address+"', port='"+port+"'.");
		}
		else
		{
			log.info("Using DEFAULT adx='"+address+"', port= '"+port+"'.");
		}

		// Built with false so the applet-only root pane property is skipped; address and port come
		// from the arguments, not from init.
		NCMApplet applet = new NCMApplet(false); // applet.init() is not
															// called
		Jedi jedi = new Jedi(address, port);
		jedi.setApplet(applet);

		try
		{
			jedi.setupSocket(address, port);
			jedi.login();
		}
		catch(Exception e)
		{
			System.out.println("Got exception "+e);
			System.exit(1);
		}

		// Answer a possible "Should suppressed alarms be logged?" question
		// before the "Tenant Services?" customer option is fetched.
		log.fine("Responding to a possible alarm suppression question with 'y'.");
		jedi.getJediPanel().sendToSwitch("y");

		jedi.getJediPanel().getCustomerOption("Tenant Services?");

		JFrame frame = new JFrame("Application version: "+ NCMApplet.class.getSimpleName());
		jedi.getJediPanel().getCmdPanel().setEnabled( true ); // shouldn't be disabled
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.getContentPane().add( jedi.getJediPanel() );
		frame.setSize(900, 675); // the session window's size: the whole 24x80 page shows
		frame.setVisible(true);
		jedi.makeWindowVisible();
	}
	
	public NCMApplet()
	{
		this(true);
	}
	
	public NCMApplet(boolean inAnApplet)
	{
		NCMApplet.inAnApplet = inAnApplet;
		
		if ( inAnApplet ) {
			// Set only when running as an applet.
			getRootPane().putClientProperty( "defeatSystemEventQueueCheck", Boolean.TRUE );
		}
	}

	/**
	  *  Construct the Jedi object and apply to the applet.
	  */
	public void init()
	{
		try
		{
			// Check to see if they gave us a User parameter on the HTML that
			// calls us
			address = getParameter("IpAdx");
			
			// A missing IpAdx shows an error but init carries on with a null address.
			if(address==null) {
				Object[] options = {"OK"};
				JOptionPane.showOptionDialog(null, "The web page did not supply a server " + "IP address to this applet.", "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
			}
			
			String portString = getParameter("Port");
			// A missing or unparsable Port parameter falls back to 5022.
			if (portString != null) {
			    try{
			        //default port 5022      
			        port = Integer.parseInt(portString);
			    }catch(NumberFormatException nfe){
			        log.info("Unspecified HTML Parameter port, using 5022.");
			        port=5022;
			    }
			} else {
			    port=5022;
			}
			
			log.info("Using IP address='"+address+"', port= '"+port+"' to access switch.");
			
			login = getParameter("LoginId");

			if(login==null) {
				// Used only through getLogin.
				login = "craft";
			}

			Jedi jedi = new Jedi(address, port, this);
			JediApplet.getOutputProperties();

			jedi.addMenu(createJediFileMenu());
			jedi.addMenu(createJediViewMenu());
			jedi.addMenu(createJediHelpMenu());
			jedi.makeWindowVisible();
			// Port 5022 means SSH, anything else Telnet
			if(port==5022){
			    // A missing or bad Port parameter also ends up here, because its fallback is 5022.
			    jedi.setLoginContextType(Jedi.SSH);
			}else{
			    jedi.setLoginContextType(Jedi.TELNET);
			}
			jedi.setApplet(this);
			// Runs after the login type is chosen, so no plain socket is opened for SSH.
			jedi.setupSocket(address, port);
			jedi.login();

			// Answer a possible "Should suppressed alarms be logged?" question
			// before the "Tenant Services?" customer option is fetched.
			log.fine("Responding to a possible alarm suppression question with 'y'.");
			jedi.getJediPanel().sendToSwitch("y");

			// This is to get the Customer Options
			jedi.getJediPanel().getCustomerOption("Tenant Services?");
			jedi.getJediPanel().sendCancelToSwitch();

			jedi.getJediPanel().processBannerResponse();
		}
		catch(IllegalStateException anISE)
		{
			String msg = "You need to upgrade to Java Plugin 1.4.2_03 or greater.  See\nStart>Settings>Control Panel>Java Plugin>Update.";
			JOptionPane.showMessageDialog( null, msg, "Upgrade Java Plug-in", JOptionPane.ERROR_MESSAGE );
		}
		catch (Throwable e)
		{
			log.severe("Exception: "+Tools.stackTraceToString(e));
			JOptionPane.showMessageDialog( null, "The applet could not start:\n" + e, "Error", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public Container makeContentPane() {
		// This panel is separate from the one each Jedi window builds.
		panel = new JediPanel();
		
		panel.setVisible(true);

		JPanel pane = new JPanel();
		pane.add(panel);
		pane.setBackground(new Color(255,255,204));
		pane.setBorder(BorderFactory.createMatteBorder(1,1,2,2,Color.black));

		return pane;
	}
	
	
	
	/**
	 * 
	 * @return Returns the switch login.
	 */
	public static String getLogin()
	{
		return login;
	}
	
	/**
	 * 
	 * @return Returns the switch address.
	 */
	public static String getAddress()
	{
		return address;
	}

	/**
	 * 
	 * @return Returns the switch port.
	 */
	public static int getPort()
	{
		return port;
	}
	
    // Constructs a URL against which any of the given paths may be resolved
    protected URL getURL(String filename) {
        URL url = null;
        
        // The code base is looked up once and cached; a malformed name returns null.
        if ( codeBase == null ) { 
            codeBase = getCodeBase();
        }
        
        try {
            url = new URL(codeBase, filename);
        } catch (MalformedURLException e) {
            log.severe("Couldn't create image: badly specified URL");
            return null;
        }
        return url;
    }
}
