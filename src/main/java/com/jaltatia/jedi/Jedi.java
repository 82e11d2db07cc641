/*
 * Shows a window holding a JediPanel and logs in to a switch over Telnet or SSH through a JAAS
 * LoginContext, acting as its own CallbackHandler. For Telnet, setupSocket opens the socket before
 * login; for SSH, the streams arrive later through callbacks in handle. handle answers the login
 * prompts by showing LoginDialog, whose input comes back through setName, setPassword and
 * setResponse. While login runs, a ConnectionTimeOut thread polls the volatile verifyTimeOut flag,
 * which most prompt callbacks clear. Window events, menu actions and the logout notice all go to
 * the optional parent Observer.
 */
package com.jaltatia.jedi;

import com.jaltatia.jedi.gui.LoginDialog;
import com.jaltatia.jedi.gui.changeVoiceSysDialog;
import com.jaltatia.jedi.io.LogInputStream;
import com.jaltatia.jedi.io.LogOutputStream;
import com.jaltatia.jedi.util.Preferences;
import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.pctt.Pctt;
import com.jaltatia.util.Tools;
import com.jaltatia.security.auth.MyKnownHostsKeyVerification;
import com.jaltatia.security.auth.callback.PasswordRenterCallback;
import com.jaltatia.security.auth.callback.ResponseCallback;
import com.jaltatia.security.auth.callback.SshConnectionCallback;
import com.jaltatia.security.auth.callback.SshStreamsCallback;
import com.jaltatia.security.auth.callback.TelnetStreamCallback;
import com.maverick.ssh.SshException;

import java.awt.BorderLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is the Jedi front-end class.  It brings up the window and logs
 * into the switch at the given IP address and port over Telnet or SSH.
 *
 */
public class Jedi extends Observable implements CallbackHandler, Runnable, WindowListener, ActionListener
{
	/** Logger */
	private static final Logger log = Logger.getLogger(Jedi.class.getName());
	
	/**
	 * The title appends the build number to this prefix, so a build.number of 17 gives "5.2-17".
	 */
	private static final String VERSION = "5.2-"; 
	
	/**
	 * Raw switch streams. For Telnet, setupSocket sets them; for SSH, handle replaces them from
	 * SshStreamsCallback. In both cases they are wrapped in the Log stream classes.
	 */
	private OutputStream out;
	private InputStream in;
	private JFrame window;
	private JediPanel panel;
	/**
	 * Buffered text views over in and out, built in handle when a stream callback arrives and
	 * given to Pctt after a successful login; they stay null until then.
	 */
	private BufferedReader _in;
	private BufferedWriter _out;
	private static Preferences pref;
	
	/**
	 * Set only by the session constructor and used only in the logoff string; otherwise they keep
	 * null, 0 and 1.
	 */
	private String switchname = null;
	private String address = "UNKNOWN";
    private int port = -1;
    private String connectionmode = null;
    private int sessionnumber = 1;
    private long starttime = 0;
    private JApplet mJApplet = null;
	private LoginDialog ld = null;
    /**
     * handle reads these right after makeDialog returns, so they hold whatever the dialog stored
     * through the setters by then.
     */
    private String name = null;
    private String response = null;
    /**
     * Starts empty, so new String(password).length() is 0 until a password is set; the
     * TextOutputCallback branch treats that as a cancelled login.
     */
    private char[] password = new char[0];
    private String challenge = null;
    private String productId = null;

	private Observer parent;
    /**
     * Also used as the JAAS configuration entry name in login, so it must match an entry in
     * jedi_jaas.config exactly. setupSocket, by contrast, compares it ignoring case.
     */
    private String loginContextType = TELNET;
    public static final String TELNET = "Telnet";
    public static final String SSH = "SSH";
	LoginContext lc = null;

	private static final String AES_CBC = "aes128-cbc";

	/**
	  *  Optionally specify the IP address and port to connect to.
	  *
	  *  @param args --The IP address and the port number to connect to.
	  */
	public static void main(String[] args)
	{
		// Any failure, including a non-numeric port argument, is logged and ends the process with
		// status -1.
		try
		{	// Use some defaults in case the user hasn't specified anything
			String address = "203.0.113.10";
			int port = 5117;

			for(int i = 0; i < args.length; i++)
			{
				log.fine(""+args[i]);
			}

			// Only exactly two arguments override the defaults; one or three arguments are logged
			// and ignored.
			if(args.length == 2)
			{
				address = args[0];
				port = Integer.parseInt(args[1]);

				log.fine("adx='"+address+"', port='"+port+"'.");
			}
			else
			{
				log.fine("Using DEFAULT adx='"+address+"', port= '"+port+"'.");
			}

			// With no parent, closing this window exits the JVM. Login runs on the main thread
			// here rather than through run().
			Jedi jedi = new Jedi(address, port);
			jedi.setupSocket(address, port);
			jedi.login();
		}
		catch(Throwable e)
		{
			log.severe("Exception: "+Tools.stackTraceToString(e));
			System.exit(-1);
		}
	}

	/**
	  *  Uses the IP address and port known to the NCMApplet.
	  */
	public Jedi()
	{
		// Reads the static address and port that NCMApplet holds, which its init or main sets.
		this(NCMApplet.getAddress(),NCMApplet.getPort());
	}

	/**
	  *  Construct the Jedi object for an external applet session.
	  */
	public Jedi(String pabxid,String pbxipaddress,int ipport,String connectionmode,int sessionnumber,long starttime,Observer parent)
	{		
		// Delegates first so the window exists. connectionmode then becomes the login context
		// type, so it must be "SSH" or "Telnet" to match a config entry.
		this(pbxipaddress,ipport,parent);
		this.switchname = pabxid;
		this.connectionmode = connectionmode;
		this.sessionnumber = sessionnumber;
		this.starttime = starttime;
        setLoginContextType(connectionmode);
		log.fine("Using IP address='"+address+"', port= '"+port+"', connectionmode= '"+connectionmode+"', sessionnumber= '"+sessionnumber+"', starttime= '"+starttime+"' to access switch.");
	}

 
	/**
	 * 
	 * @param address
	 * @param port
	 */
	public Jedi(String address, int port, Observer parent)
	{
		// Builds and shows the window at once but makes no connection; setupSocket and then login
		// must follow.
		this.address = address; 
		this.port = port;
		this.parent = parent;
		log.fine("Using IP address='"+address+"', port= '"+port+"' to access switch.");
		NCMApplet.getOutputProperties();
		window = new JFrame();
		window.setTitle("Native Configuration Manager Version "+VERSION+ getBuildNumber()+" connected to "+address+" : "+port); 
		
		// With a parent, every window event is forwarded and closing does not end the process;
		// without one, closing the window exits the JVM.
		if(parent!=null) {
			window.addWindowListener(this);
		} else {
			window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		panel = new JediPanel(this);
		panel.setWindow(window);
		window.getContentPane().add(panel, BorderLayout.CENTER);
		window.setBounds(50, 10, 900, 675);
		window.setResizable(false);
		window.setVisible(true);	
	}
	
	/**
	 * 
	 * @param address
	 * @param port
	 */
	public Jedi(String address, int port)
	{
		this(address,port,null);
	}

	/**
	 * 
	 */
	public void makeWindowInvisible()
	{
		window.setVisible(false);
	}
	
	/**
	 * 
	 */
	public void makeWindowVisible()
	{
		window.setVisible(true);
	}

	/**
	 * 
	 * @param aJApplet
	 */
	public void setApplet(JApplet aJApplet)
	{
		panel.setApplet(aJApplet);
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isApplet()
	{
		// False when the panel holds no applet, since instanceof is false for null.
		return panel.getApplet() instanceof JApplet;
	}
	
	/**
	 * 
	 * @return JediPanel
	 */
	public JediPanel getJediPanel()
	{
		return panel;
	}
	
	public String getIPAdress()
    {       
        return address;
    }
	
	public String getVersion(){
		return "5.2.5";
	}

	/**
	 * Opens a plain socket to the switch unless the connection is SSH.
	 */
	public void setupSocket(String address, int port) throws IOException,
	UnknownHostException {

		// SSH sessions open nothing here. The login context type must therefore be set before this
		// call, or an SSH session also gets a plain socket to its port.
		if (!getLoginContextType().equalsIgnoreCase(SSH)) {
			Socket s = new Socket(address, port);

			// handle later passes these wrapped streams to TelnetStreamCallback, so for Telnet
			// this call must come before login.
			out = new LogOutputStream(s.getOutputStream());
			in = new LogInputStream(s.getInputStream());
		} 
	}
	/**
	 * @description Logs in to the switch through the JAAS login context, watching for a
	 * 										  connection timeout meanwhile.  If successful, fetches the
	 * 										  CM software configuration.
	 */
	private volatile boolean verifyTimeOut = false;
	/**
	 * Cleared by the TextOutputCallback branch after it shows its own message, so the
	 * LoginException handler does not show a second dialog.
	 */
	private boolean showLoginFailurePopup = true;
	/**
	 * The JAAS config location is set as a JVM-wide system property on every call, before the
	 * LoginContext is created.
	 */
	public void login() throws Exception {
		ClassLoader cl = TelnetStreamCallback.class.getClassLoader();

		java.net.URL url = cl.getResource("jedi_jaas.config");
		log.fine("loginmodule=" + url.toString());
		System.setProperty("java.security.auth.login.config", url.toString());

		try {
			// If creation fails, the window is hidden and the exception rethrown to the caller.
			lc = new LoginContext(getLoginContextType(), this);
		} catch (Exception e) {
			log.severe("Cannot create LoginContext:" + Tools.stackTraceToString(e));
			getJediPanel().getWindow().setVisible(false);	
			throw e;
		}

		try {
			showLoginFailurePopup = true;
			ConnectionTimeOut connTimeOut = new ConnectionTimeOut();
			Thread tConnTimeOut = new Thread(connTimeOut);
			// The flag is raised before the watcher starts so its loop does not end at once.
			// Clearing it after lc.login lets the watcher exit, and join then waits for it. For
			// example, a login that returns after 5 s ends the watcher silently, while 30 s
			// without a prompt triggers the timeout dialog.
			triggerTimeOut(true);
			this.setRunningThread(tConnTimeOut);
			tConnTimeOut.start();
			lc.login();
			triggerTimeOut(false);
			if (this.getRunningThread().isAlive()) this.getRunningThread().join();
			
			// isLoginSuccessful is private and changes only through setLoginStatus. If it is still
			// false and no exception occurred, nothing more happens here.
			if (isLoginSuccessful) {
				panel.setMsg("Successfully logged in.");
				// Pctt reads and writes through the buffered streams that handle built for
				// whichever transport was used.
				panel.setPctt(new Pctt(this._in, this._out));

				// Fetch the CM software version configuration

				getJediPanel().setMsg("Fetching CM s/w configuration... Please wait...");

				// The command is sent and then a cancel, and progress is reported in the panel's
				// message line.
				getJediPanel().sendToSwitch("list configuration software-versions");
				getJediPanel().sendCancelToSwitch();

				getJediPanel().setMsg("CM s/w configuration fetch completed");

			}
		} catch (LoginException e) {
			// The login is over, so the watcher stops even when no prompt cleared the flag.
			triggerTimeOut(false);
			// False when the TextOutputCallback branch has already told the user why login
			// stopped.
			if(showLoginFailurePopup ) {
				JOptionPane
				.showMessageDialog(
						null,
						"Login failed with following exception: \n"
						+ e.getMessage(), "Login Failure",
						JOptionPane.ERROR_MESSAGE);
			}
	
			log.severe("Cannot login: " + Tools.stackTraceToString(e));
			getJediPanel().getWindow().setVisible(false);	
			this.destroy();
		}
	}

	/**
	 * 
	 */
	public void logout() {
		log.fine("Attempting logout...");

		// A logout before any LoginContext exists does nothing, and sends no logoff notice.
		if (lc != null) {
			try {
				lc.logout();
			} catch (LoginException e) {
				e.printStackTrace();
			}
			createNSendLogoffString();
		}
	}

	// Notifies the observer so that the session can be stopped
	public void createNSendLogoffString() {
	    // For example, switch "P1", start time 1000 and session 2 give "NCM
	    // Logout:StopNcmPuma.jsp?pabxid=P1&starttime=1000&sessionnumber=2". Sessions built without
	    // the session constructor send pabxid=null&starttime=0&sessionnumber=1.
	    String jspstr = "NCM Logout:StopNcmPuma.jsp?pabxid="+switchname+"&starttime="+starttime+"&sessionnumber="+sessionnumber;
	    sendNotifyToObserver(jspstr);
	}
	
	public void destroy() {
		logout();
	}
	
	/**
	 * 
	 * @param callbacks
	 * @throws UnsupportedCallbackException
	 */
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		
		// Callbacks are answered in array order. An unrecognised type throws and leaves the rest
		// unanswered.
		for (int i = 0; i < callbacks.length; i++) {
			log.finest("callback =" + callbacks[i]);

			// Hands over the socket streams from setupSocket and builds the buffered views over
			// the same streams.
			if (callbacks[i] instanceof TelnetStreamCallback) {
				TelnetStreamCallback call = (TelnetStreamCallback) callbacks[i];
				call.setOutputStream(out);
				call.setInputStream(in);

				this._in = new BufferedReader(new InputStreamReader(in));
				this._out = new BufferedWriter(new OutputStreamWriter(out));

			}
			else if (callbacks[i] instanceof ResponseCallback) { // challenge
				// word
				ResponseCallback responseCb = (ResponseCallback) callbacks[i];
				String prompt = responseCb.getPrompt();
				triggerTimeOut(false);
				log.finest("challenge/productId='" + response + "'.");

				//parse challenge and product id
				challenge = (prompt.split(" "))[0];
				log.finest("challenge='" + challenge + "'.");
				productId = (prompt.split(" "))[1];
				log.finest("productId='" + productId + "'.");
				// Dialog type 2 asks for the challenge response. The response stored through
				// setResponse is then passed back to the login module.
				ld = makeDialog(2, name, challenge, productId);
				log.finer("handle(): got   response='" + response + "'.");
				responseCb.setName(response);
			}
			else if (callbacks[i] instanceof NameCallback) { // prompt for userId

				NameCallback loginCb = (NameCallback) callbacks[i];
				// Each user prompt clears the timeout flag, so the watcher stops once the switch
				// has answered; type 0 asks for the user ID.
				triggerTimeOut(false);
				ld = makeDialog(0, null, null, null);
				log.finer("handle(): got   userId='" + name + "'.");
				loginCb.setName(name);

			}
			else if(callbacks[i] instanceof PasswordCallback){ //prompt for password
				PasswordCallback pwCb = (PasswordCallback) callbacks[i];
				triggerTimeOut(false);
				ld = makeDialog(1, name, null, null);
				log.finer("handle(): got password.");
				pwCb.setPassword(password);

			}
			else if (callbacks[i] instanceof PasswordRenterCallback) { // prompt for
				// password
				PasswordRenterCallback pwreCb = (PasswordRenterCallback) callbacks[i];
				// Re-entry reuses the password already stored and shows no dialog.
				pwreCb.setPassword(password);
			} 
			else if (callbacks[i] instanceof TextOutputCallback) {
				((TextOutputCallback) callbacks[i]).getMessage();
				((TextOutputCallback) callbacks[i]).getMessageType();
				log.fine("handle():Applet should be invisible now.");
				triggerTimeOut(false);
				if( window.isShowing ()) {
					// A null name or an empty password means the user cancelled; otherwise the
					// attempts ran out.
					if(name == null || new String(password).length() == 0)
					{
						log.fine(" No need to display attempt Message");
						JOptionPane.showMessageDialog(null,
								"Sorry, you have Cancelled \n"+ 
								"the login process.\n","Login Cancellation", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(null,
								"Sorry, you have exhausted the \n"+ 
								"allowed number of login attempts.\n","Sorry", JOptionPane.ERROR_MESSAGE);
					}
				}
				// Prevents the LoginException handler in login from showing a second popup before
				// this branch hides the window and logs out.
				showLoginFailurePopup = false;
				panel.getWindow().setVisible(false);
				this.destroy();
			}
			
			// SSH specific callbacks
			else if (callbacks[i] instanceof SshConnectionCallback) {

				SshConnectionCallback call = (SshConnectionCallback) callbacks[i];
				// Connects with the address and port given at construction and the fixed AES-CBC
				// cipher.
				call.setHostIp(this.getAddress());
				call.setPort(this.getPort());
				call.setCipher(AES_CBC);
				try {
					// Verifies host keys against known_hosts in the user's home directory. On
					// SshException only the message is shown, and the timeout flag stays set.
					call.setHostKeyVerifier(new MyKnownHostsKeyVerification(
							System.getProperty("user.home")
							+ "/.ssh/known_hosts"));
					triggerTimeOut(false);
				} catch (SshException e) {

					JOptionPane.showMessageDialog(null, e.getMessage(), "Host File Verification",JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (callbacks[i] instanceof SshStreamsCallback) {

				SshStreamsCallback call = (SshStreamsCallback) callbacks[i];
				out = new LogOutputStream(call.getOutputStream());
				in = new LogInputStream(call.getInputStream());

				this._in = new BufferedReader(new InputStreamReader(in));
				this._out = new BufferedWriter(new OutputStreamWriter(out));

				// The same buffered reader and writer go back to the callback and are later given
				// to Pctt, so both read from and write to one set of streams.
				call.setInputStreamReader(_in);
				call.setOutputStreamWriter(_out);
			}
			else {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
	}

	/**
	 * Shows the same cancellation message as the TextOutputCallback branch, then hides the window
	 * and logs out.
	 */
	public void cancelLogin(){
			JOptionPane.showMessageDialog(null,
					"Sorry, you have Cancelled \n"+ 
					"the login process.\n","Login Cancellation", JOptionPane.ERROR_MESSAGE);
			panel.getWindow().setVisible(false);
			this.destroy();
	}

	private boolean isLoginSuccessful = false;
	private Thread runningThread;

	public void setLoginStatus(boolean loginSuccessful) {
		this.isLoginSuccessful = loginSuccessful;
	}

	/**
	 * 
	 * @param aType
	 * @param aName
	 * @param aChallenge
	 * @param aProductId
	 */
	private LoginDialog makeDialog(int aType,String aName, String aChallenge, String aProductId)
	{
		log.finest("enter");

		// A new dialog is made on every call and centred on the panel; the returned dialog also
		// replaces ld.
		ld = new LoginDialog( null, panel, this, aType, aName, aChallenge, aProductId );
		ld.pack();
		ld.setLocationRelativeTo(panel); //position dialog with respect to applet
		ld.setVisible(true);

		log.finest("exit");

		return ld;
	}


	/**
	 * 
	 * @param aName
	 */
	public void setName(String aName)
	{
		log.finest("enter");
		name = aName;
		log.finest("exit");
	}

	/**
	 * 
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 
	 * @param aPassword
	 */
	public void setPassword(char[] aPassword)
	{
		log.finest("enter");
		password = aPassword;
		log.finest("exit");
	}

	/**
	 * 
	 * @param String - Challenge Resonse
	 */
	public void setResponse(String aResponse) {
		log.finest("enter");
		response = aResponse;
		log.finest("exit");

	}

	// Build number shown in the title bar
		private String getBuildNumber() 
		{
			// If build.properties is missing or unreadable, the exception is logged and the empty
			// Properties makes this return null, so the title reads "5.2-null".
			Properties buildProperties = new Properties();
			String buildNumber = "0";
			try
			{
				ClassLoader cl = Jedi.class.getClassLoader ();
				URL loc = cl.getResource("build.properties");
				try (InputStream bin = loc.openStream()) {
					buildProperties.load(bin); // load all
				}
			}
			catch (Exception e)
			{
				log.severe("Caught exception: " + Tools.stackTraceToString(e));
				
			}
			
			buildNumber = buildProperties.getProperty("build.number");
			log.fine("buildNumber='"+buildNumber+"'.");
			return buildNumber;
		}
	
		/**
		 * @description Shows the window, logs in to the switch, sends "cancel" and
		 * processes the "Welcome" banner response.
		 */ 
		public void run(){
			
			// Used as a thread body by callers such as ChangeJedi. Any exception escaping login
			// becomes a RuntimeException that ends this thread.
			window.setVisible(true);
			
			try {
				login();

				getJediPanel().sendCancelToSwitch();
				getJediPanel().processBannerResponse();
			} catch (Exception e) {

				throw new RuntimeException("Login Failed");
			}
		}

		/**
		 * 
		 * @param e
		 */
		public void windowActivated(WindowEvent e) {
			// Each window event goes to the parent with this Jedi as the Observable; ChangeJedi,
			// for one, logs out on WINDOW_CLOSING.
			if(parent!=null) {
				parent.update(this, e);
			}
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowClosed(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowClosing(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
			
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowDeactivated(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowDeiconified(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowIconified(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
		}
		
		/**
		 * 
		 * @param e
		 */
		public void windowOpened(WindowEvent e) {
			if(parent!=null) {
				parent.update(this, e);
			}
			
		}

		/**
		 * @return Returns the switch address.
		 */
		public String getAddress() {
			return address;
		}

		/**
		 * @return Returns the switch port.
		 */
		public int getPort() {
			return port;
		}
		
		/**
		 * @return Returns the panel.
		 */
		public JediPanel getPanel() {
			return panel;
		}
		
		/**
		 * Attach the menu to Jedi in whatever applet, etc, we're
		 * running in.
		 * 
		 * @param menu Item menu to add
		 */
		public void addMenu(Menu menu) {

			// The first call creates and installs the menu bar; later calls add to the same bar.
			MenuBar mb = getPanel().getWindow().getMenuBar();
			JFrame win;

			if(mb == null) {
				// The window is made resizable while the menu bar is set
				mb = new MenuBar();
				win = getPanel().getWindow();
				win.setResizable(true);
				win.setMenuBar(mb);
				win.setResizable(false);
			}
			
			// Menu selections reach actionPerformed, which forwards the ActionEvent to the parent.
			menu.addActionListener(this);
			mb.add(menu);
		}
	
		public void actionPerformed(ActionEvent ae) {
			if(parent!=null) {
				parent.update(this, ae);
			}
		}

		/**
		 * @return Returns the window.
		 */
		public JFrame getWindow() {
			return window;
		}
	//Getter Method for Login Context Type
		public String getLoginContextType() {
			return loginContextType;
		}
		
		//Setter Method to set the login context type
		public void setLoginContextType(String loginContextType) {
			this.loginContextType = loginContextType;
		}
		
		public void sendNotifyToObserver(String logString)
		{
			if(parent!=null) {
				parent.update(this, logString);
			}
		}

		/**
		 * verifyTimeOut is volatile because ConnectionTimeOut reads it on another thread while
		 * login and handle write it.
		 */
		public void triggerTimeOut(boolean verifyTimeOut){
			this.verifyTimeOut = verifyTimeOut;
		}
		
		/**
		 * Holds the timeout watcher so login can join it after the login context returns.
		 */
		public void setRunningThread(final Thread _pThread){
			this.runningThread = _pThread;
		}
		
		public Thread getRunningThread(){
			return this.runningThread;
		}
		
		// Aborts the login when the switch does not answer in time
		public class ConnectionTimeOut implements Runnable{
			public void run(){
				// Polls the flag continuously. Once 30000 ms have passed since start with the flag
				// still set, it shows the dialog, clears the flag, hides the window and logs out.
				long initTime = new Date().getTime();
				// Give up after 30 seconds
				while(verifyTimeOut){
					long currTime =  new Date().getTime();
					if(( currTime - initTime >= 30000 )){
						JOptionPane
						.showMessageDialog(null, "Connection to switch is timed out\n",
								"Login Failure", JOptionPane.ERROR_MESSAGE);
						triggerTimeOut(false);
						panel.getWindow().setVisible(false);
						destroy();
						return;
					}
				}
			}	
		}

		
		public void startNewSession()
		{
			// The dialog is built on a new thread, while this session's window is hidden and its
			// session logged out.
			Thread t = new Thread(new Runnable(){
				public void run ()
				{
					new changeVoiceSysDialog(new JFrame(), true);
				}
			});
			getJediPanel().getWindow().setVisible(false);
			t.start();
			
			this.destroy();
		}
}
