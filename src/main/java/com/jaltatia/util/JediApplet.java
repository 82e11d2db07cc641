/*
 * Adds File, View and Help menus to an applet that observes a Jedi, and turns the Jedi's current
 * command output into saved reports, browser views and context help pages served from the Jedi's
 * address. update receives the Jedi's window and menu events and picks a handler by comparing the
 * action command text with the labels that createJediFileMenu, createJediViewMenu and
 * createJediHelpMenu give their items. Table output is written straight out as an HTML or PDF
 * table. Other screen output is captured page by page through SaveGIF or SaveGIFforPdf: the code
 * presses the button panel's next button and polls until each page finishes. All instances share
 * one static Properties, filled by getOutputProperties, that supplies the page header, rows per
 * page, default directory and platform flags. The fields theFile, fc and _saveAllPages carry state
 * from a menu handler into the save and view methods it calls.
 */
package com.jaltatia.util;

import com.jaltatia.jedi.Jedi;
import com.jaltatia.jedi.gui.changeVoiceSysDialog;
import com.jaltatia.jedi.views.ButtonPanel;
import com.jaltatia.jedi.views.JediLabel;
import com.jaltatia.jedi.views.JediPage;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Abstract, so only a subclass is ever instantiated. As an Observer it gets notifications from a
 * Jedi, and update is the one entry point for every menu action and for the logout when the window
 * closes.
 */
public abstract class JediApplet
    extends JApplet
    implements Observer
{
    private static final Logger log = Logger.getLogger(JediApplet.class.getName());

    /**
     * Shared chooser. setJediOutputDir, saveJediOutput and saveJediPdfOutput each replace it with
     * a new instance before showing it, so no chooser state carries over from one of those dialogs
     * to the next.
     */
    private JFileChooser fc = null;
    /**
     * Last target file. saveJediOutputBeforeView sets it to the fixed view file and viewJediOutput
     * builds its URL from it, so those two must run in that order. The save dialogs and
     * setJediOutputDir also overwrite it.
     */
    private File theFile = null;
    private int retval = -1;


    /**
     * Static, so every instance shares one set of output settings. getOutputProperties must load
     * it before the save, view and help code reads keys such as pageHeader, rowsPrintedPerPage,
     * isMSWindows, isMSVista and isLinux. setJediOutputDir adds defaultDir at run time, in memory
     * only.
     */
    private static Properties outputProperties = new Properties();
    /**
     * Computed once while the instance is being constructed, so every report this applet writes
     * carries the construction time, not the time of the save. It can use TIMESTAMPDIVIDER even
     * though that field is declared below, because a final String with a constant initializer is a
     * compile-time constant and is inlined.
     */
    private String theTimeStamp = getTimeStamp();
    private final String TIMESTAMPDIVIDER = " - ";
    /**
     * update sets this just before a save: true for "Save all pages" and "Save as PDF", false for
     * "Save this page". The screen-capture methods read it to decide whether to page past the
     * first screen, so it must hold the menu choice before they run, including when they run
     * through the panel's executor.
     */
    private boolean _saveAllPages = false;
    
    public JediApplet()
    {
    }

    /**
     * View the Jedi output
     */
    public void viewJediOutput(Jedi aJedi)
    {
        // Opens the saved copy by starting an external browser command, not through Swing. This
        // happens only when saveJediOutputBeforeView returned true; on a false return that method
        // has already told the user there is no output.
        log.finest("enter");
        
        /* Save the current output to a file first, then open it in a browser. */
        if(saveJediOutputBeforeView(aJedi))
        {
                try
                {
                    // toURI builds an absolute file: URL with characters such as spaces
                    // percent-encoded. For example, a directory "my docs" appears as my%20docs
                    // before /test.html.
                    URL docUrl = theFile.toURI().toURL();
                    log.finest("Viewing URL '" + theFile.toURI().toURL().toString() + "'.");
                    // Lower-cased once so the prefix and equality tests below match however the
                    // JVM capitalizes the name; for example "Windows XP" becomes "windows xp".
                    String os = System.getProperty("os.name").toLowerCase();
                    // An applet chooses the launch command from the JVM's os.name. An application
                    // chooses it from the platform flags in output.properties.
                    if (aJedi.isApplet())
                    {
                        log.finest("For an applet, launching the default browser. "
                                   + "Popup blockers may prevent output view browser launch.");
                        // Only a Windows name other than "windows vista" launches anything here.
                        // For any other os.name this applet branch ends without opening a page and
                        // without telling the user.
                        try
                        {
                            // WORKS FOR WINDOWS XP - NOT VISTA
                           if(os.startsWith("windows") && !os.equals("windows vista"))
                           {
                               // Each array element reaches the process as its own argument.
                               // cmd.exe /c runs start with the iexplore program and the file URL.
                               String[] command = 
                                   new String[]{"cmd.exe","/c","start iexplore",
                                           docUrl.toString()}; 
                                 Runtime.getRuntime().exec(command);
                           }

                       }
                       catch(Exception e)
                       {
                           // Launch failures in the applet branch are only logged and printed, so
                           // the user sees no dialog from here.
                           log.severe("Got exception" + e);
                           e.printStackTrace();
                       }
                   }
                   else 
                   {
                       log.info("For an application, assume that Linux is running Mozilla...");
                       // Needs isMSWindows, and when that is not y also isLinux, in
                       // output.properties. A missing key gives null, the call on it throws, and
                       // only the generic Exception handler at the end logs it.
                       if (outputProperties.getProperty("isMSWindows")
                               .equalsIgnoreCase("y"))
                       {
                           String[] command = new String[]{"cmd.exe","/c",
                                                       "start iexplore",
                                                       docUrl.toString()}; 
                           Runtime.getRuntime().exec(command);
                       }       
                       else if (outputProperties.getProperty("isLinux")
                                        .equalsIgnoreCase("y"))
                       {
                           // Runs the named program with the URL as its only argument, which needs
                           // that program on the PATH. If it cannot be started, exec throws
                           // IOException and the dialog below reports the launch failure.
                           String[] command = new String[]{"mozilla",docUrl.toString()}; 
                           Runtime.getRuntime().exec(command);
                       }
                       else
                       {
                           // Reached when neither flag equals y (case ignored). Nothing opens and
                           // only a log entry records it.
                           log.severe("Unsupported platform, aborting view of output.");
                       }
                   }
                }
                catch (MalformedURLException e)
                {
                    log.severe("Got exception" + e);
                    // Reached when toURL cannot form a URL. The dialog names the local path, not a
                    // URL.
                    JOptionPane.showMessageDialog(null,
                                                  "Could not find page '"
                                                  + theFile.getPath() + "'.",
                                                  "ERROR",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                catch (IOException e)
                {
                    log.severe("Got exception" + e);
                    // Reached when the application branch cannot start cmd.exe or the Linux
                    // browser command. The applet branch catches its own exec failures before they
                    // get here.
                    JOptionPane.showMessageDialog(null,
                                                  "Could not launch the browser at '"
                                                  + theFile.getPath() + "'.",
                                                  "ERROR",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                catch (Exception e)
                {
                    log.severe("Unknown exception. See stacktrace.");
                    e.printStackTrace();
                }
            }
        
        log.finest("exit");
    }

    /**
     * The <CODE>update</CODE> method is called when the observable object
     * (<CODE>Jedi</CODE>) has changed state and notifies the observer. In this
     * case the observable object is a <CODE>Jedi</CODE> and the observer is the
     * <CODE>JediApplet</CODE>.
     * 
     * @param o
     *            Observable The observable object
     * @param arg
     *            Object Any action the user performed on the Jedi to cause the
     *            Jedi to notify the JediApplet.
     */
    public void update(Observable o, Object arg)
    {
        // Events from observables other than a Jedi are only logged at fine level. Jedi events
        // return at the end of the Jedi branch, so only the other path reaches the exit trace.
        log.finest("enter");
        
        if (o instanceof Jedi)
        {
            // Only WINDOW_CLOSING logs the Jedi out. Other window events fail both tests and are
            // ignored.
            if ((arg instanceof WindowEvent) && (((WindowEvent) arg).getID() == WindowEvent.WINDOW_CLOSING))
            {
                ((Jedi) o).logout();
            }
            else if (arg instanceof ActionEvent)
            {
                // An AWT MenuItem's action command defaults to its label, so these strings must
                // stay identical to the labels in createJediFileMenu, createJediViewMenu and
                // createJediHelpMenu. A command that matches none of them is ignored without
                // notice.
                String menuItem = ((ActionEvent) arg).getActionCommand();

                if (menuItem.equals("Save all pages"))
                {
                    log.finer("Attempting to save all pages of Jedi Output...");
                    // The flag is set before saveJediOutput runs because the screen-capture path
                    // reads it later, possibly from the panel's executor.
                    _saveAllPages = true; 
                    saveJediOutput((Jedi) o);
                }
                else if (menuItem.equals("Save this page"))
                {
                    log.finer("Attempting to save all pages of Jedi Output...");
                    _saveAllPages = false;
                    saveJediOutput((Jedi) o);
                }
                else if (menuItem.equals("Save as PDF"))
                {
                    log.finer("Attempting to save all pages as PDF of Jedi Output...");
                    _saveAllPages = true;
                    // PDF output always covers every page; no menu item saves a single page as
                    // PDF.
                    saveJediPdfOutput((Jedi) o);
                }
                else if (menuItem.equals("Output"))
                {
                    log.finer("Attempting browse of Jedi Output...");
                    // viewJediOutput first rewrites the fixed view file from the current output,
                    // so the browser always gets a fresh copy of what the panel shows.
                    viewJediOutput((Jedi) o);
                }
                else if (menuItem.equals("Set default directory"))
                {
                    log.finer("Attempting set default dir of Jedi Output...");
                    setJediOutputDir((Jedi) o);
                }
                
                else if (menuItem.equals("Change Voice System"))
                {
                    log.finer("Attempting to change voice system...");
                    // The dialog gets a new, never-shown JFrame as its owner and false as its
                    // second argument. Nothing here keeps a reference to the dialog.
                    new changeVoiceSysDialog(new JFrame(),false);
                }
                
                else if (menuItem.equals("Admin Help"))
                {
                    log.finer("Attempting to show NCM help");
                    showNCMHelp((Jedi) o);
                }
                
                else if (menuItem.equals("About NCM"))
                {
                    log.finer("Attempting to show about NCM");
                    showNCMAbout((Jedi) o);
                }
                
            }
            return;
        }
        else
        {
            log.fine("Event '" + arg + "' from '" + o + "'.");
        }

        log.finest("exit");
    }

    /**
     * Builds an about dialog box
     * @param je
     */
    private void showNCMAbout(Jedi je)
    {
        // The version text comes from the Jedi. The image is looked up at the root of the class
        // path, so getResource yields null when NCMSplash.JPG is not packaged, and AboutDialog
        // then receives a null URL.
        String version = je.getVersion();
        URL url= getClass().getResource("/NCMSplash.JPG");
        new AboutDialog(null,url, true,version);
        
    }

    /**
     * This method displays the help page depending on the command run
     * @param je Jedi
     * 1.) Get the last command run
     * 2.) Check what operation is being done on the object ie.,add or change or remove or list
     * 3.) Dsisplay the page corresponding to the object on which operation is being done
     */

	private void showNCMHelp(Jedi je)
	{
                
        // Builds a help URL on the Jedi's web server from the last command. It probes that URL
        // over HTTP, falls back to the default page when the answer is not 200, and then opens the
        // result in a browser the same way viewJediOutput does.
        log.finest("enter");
        String helpFile = null;
        // Read from the Jedi panel itself, while the save methods read getCmdPanel().getLastCmd().
        // A null value means no command has run and selects the default page.
        String cmdRun = je.getJediPanel().getLastCmd();
        String cmdObject = null;
        // Both links use plain http on the Jedi's address. Topic pages are addressed as a fragment
        // after Default_CSH.htm.
        String defaultBaselink = "http://" + je.getIPAdress() + "/ncmhelp/ncm/";
        String contentBaselink = defaultBaselink + "Default_CSH.htm#";
        
        /* If cmdLastRun is not null , then display page corresponding
         * The command run is a valid command and also to take inputs like "1"
         */
        if( cmdRun != null)
        {
        	/* If the command is valid add, change, list, display or remove
        	 * tokenize and get the token after the above commands
        	 */
            if(isCmdToShowHelp(cmdRun))
            {
                // Verb tokens are skipped wherever they appear. The first other token starts the
                // topic, and later tokens are appended until a digit-led token stops the scan.
                // Example: "change ip-route foo x1" has tokens 0 change, 1 ip-route, 2 foo, 3 x1.
                // The topic becomes "ip-route foo", and x1 is dropped by the position-3 rule
                // below.
                StringTokenizer strtokenz = new StringTokenizer(cmdRun);
                // Counts every token, verbs included, so the position limits below refer to a
                // token's place in the whole command, not its place in the topic.
                int tokenNumber = 0;
                /* If it has more tokens tokenize */
                while(strtokenz.hasMoreTokens())
                {
                	
                    String nextToken = strtokenz.nextToken();
                    if ( !(nextToken.equals("add")|| nextToken.equals("change") || nextToken.equals("remove") 
                    		|| nextToken.equals("list") || nextToken.equals("display") || nextToken.equals("next")) )
                    {
                        if( cmdObject == null)
                            cmdObject = nextToken;   
                        else
                        {
                         	// The digit test applies only after the topic has a first word, so a
                         	// digit-led first topic word is kept as it is. Any later digit-led
                         	// token, such as an index "1", ends the loop, because it is checked
                         	// before the position limit.
                         	char firstChar = nextToken.charAt(0);
                            if ( Character.isDigit(firstChar) )
                            	break;
                            else
                            {
                            	// Appends only tokens at positions up to 3, and at position 3
                            	// skips a token starting with x, X or *. Tokens from position 4 on
                            	// are never appended, though the loop keeps reading until a
                            	// digit-led token or the end.
                            	if ( (tokenNumber <= 3) && ( (tokenNumber != 3) || !(nextToken.startsWith("x") || nextToken.startsWith("*") || nextToken.startsWith("X")) ) )
                                	cmdObject = cmdObject + " " + nextToken;
                            }
                        }
                    }
                    
                    tokenNumber++;
                }
                
               /* Modify the command object */
                if (cmdObject != null)
                {
                    // Hyphens, then spaces, become underscores. Example: "ip-route foo" becomes
                    // "ip_route foo" and then "ip_route_foo", giving the link
                    // Default_CSH.htm#ip_route_foo.htm.
                    cmdObject = cmdObject.replace('-','_');
                    helpFile = (contentBaselink+ cmdObject.replace(' ','_')) + ".htm";
                }
            }
             
            else
        	{
            	// A command that does not start with a help verb gets a topic page only when one
            	// of its tokens is exactly "enable". The page name is then built from the whole
            	// command, including any words before enable. Example: "enable snmp-trap" gives
            	// Default_CSH.htm#enable_snmp_trap.htm.
            	StringTokenizer strtokenz = new StringTokenizer(cmdRun);
            	 
            	while (strtokenz.hasMoreTokens())
            	{
            		String nextToken = strtokenz.nextToken();
            		// Tokens before enable set the default page, and a later enable token
            		// overwrites it. If no token is enable, the default page remains.
            		if ( nextToken.equals("enable"))
            		{
            			cmdRun = cmdRun.replace('-','_');
            			helpFile = contentBaselink + cmdRun.replace(' ','_') + ".htm";
            			break;
            		}
            		
            		else	
                        helpFile = defaultBaselink + "Default.htm";
            	}
        	}
        } 
        else
        	helpFile = defaultBaselink + "Default.htm";
        
        log.info("The URL string is " + helpFile);
        
        // An empty command string never enters either token loop, and a command of verb words
        // alone gives no topic, so helpFile is still null here. It falls back to the default page.
        if ( helpFile == null)
            helpFile = defaultBaselink + "Default.htm";
        
        try
        {
            // This connection only reads the status code; the browser fetches the page itself
            // later. If the server cannot be reached, getResponseCode throws IOException, and the
            // IOException handler below shows its dialog without opening a browser.
            URL url = new URL(helpFile); 
            HttpURLConnection con = (HttpURLConnection) url.openConnection(); 
            if ( con.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                JOptionPane.showMessageDialog(null,
                        "Could not find help page for object " + cmdObject + ". Redirecting to default page...",
                        "INFORMATION",
                        JOptionPane.INFORMATION_MESSAGE);

                helpFile = defaultBaselink + "Default.htm";
            }
            // Releases the probe connection before the browser is launched.
            con.disconnect();
            
            log.info("The URL string is " +  helpFile);

            // Rebuilt from helpFile because the fallback above may have replaced the address.
            URL docUrl = new URL(helpFile);
            log.finest("Viewing URL '" + helpFile + "'.");
            String os = System.getProperty("os.name").toLowerCase();
                               
            if (je.isApplet())
            {
                log.finest("For an applet, launching the default browser. "
                        + "Popup blockers may prevent output view browser launch.");
                try
                {
                    // The applet branch decides by os.name. A Windows name other than "windows
                    // vista" runs the iexplore command. "windows vista" asks the applet context to
                    // open the page in a new window through the _blank target. Other systems open
                    // nothing.
                    if (os.startsWith("windows"))
                    { 
                        if(!os.equals("windows vista"))
                        // WORKS FOR WINDOWS XP - NOT VISTA
                        {
                            String[] command = 
                                new String[]{"cmd.exe","/c","start iexplore",
                                        docUrl.toString()}; 
                            Runtime.getRuntime().exec(command);
                        }
                      // Windows Vista
                        else
                            getAppletContext().showDocument(docUrl,"_blank");
                    }
                }
                catch(Exception e)
                {
                    log.severe("Got exception" + e);
                    e.printStackTrace();
                }
            }
            else 
            {
                log.info("For an application, assume that Linux is running Mozilla...");
                // isMSWindows or isMSVista set to y selects the Windows command, and isLinux is
                // read only when neither is y. Every key read here must exist in
                // output.properties, since a null value makes the call throw into the generic
                // Exception handler.
                if (outputProperties.getProperty("isMSWindows").equalsIgnoreCase("y") || 
                        outputProperties.getProperty("isMSVista").equalsIgnoreCase("y"))
                        {
                    String[] command = 
                        new String[]{"cmd.exe","/c",
                                "start iexplore",
                                docUrl.toString()}; 
                    Runtime.getRuntime().exec(command);
                        }       
                else if (outputProperties.getProperty("isLinux").equalsIgnoreCase("y"))
                {
                    String[] command = new String[]{"mozilla",docUrl.toString()}; 
                    Runtime.getRuntime().exec(command);
                }
                else
                {
                    log.severe("Unsupported platform, aborting view of output.");
                }
            }
        }
        catch (MalformedURLException e)
        {
            log.severe("Got exception" + e);
            // The dialog shows the help URL that could not be formed.
            JOptionPane.showMessageDialog(null,
                                          "Could not find page '"
                                          + helpFile + "'.",
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e)
        {
            log.severe("Got exception" + e);
            JOptionPane.showMessageDialog(null,
                                          "Could not launch the browser at '"
                                          + helpFile + "'.",
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            log.severe("Unknown exception. See stacktrace.");
            e.printStackTrace();
        }
	}

    /**
     * Set the default directory.
     */
    private boolean setJediOutputDir(Jedi je)
    {
        // The chooser opens in the user's home directory. The stored defaultDir is used by the
        // save dialogs, not here.
        String defaultDir = null;
        
        log.finest("enter");
        
        if (defaultDir == null)
        {
            defaultDir = System.getProperty("user.home");
        }
        else
        {
            defaultDir = outputProperties.getProperty("defaultDir");
        }
        
        log.fine("defaultDir='" + defaultDir + "'.");

        fc = new JFileChooser(new File(defaultDir));
        // With DIRECTORIES_ONLY, approving returns a directory. Clearing the selection keeps the
        // chooser from proposing a file name.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setSelectedFile(null);
        // Blocks until the dialog closes. Only APPROVE_OPTION changes state; cancel or error
        // leaves defaultDir as it was.
        int retval = fc.showDialog(je.getWindow(), "Choose Default Directory");

        if (retval == JFileChooser.APPROVE_OPTION)
        {
            theFile = fc.getSelectedFile();
            String dirName = theFile.getPath();
            log.finer("Preparing to set default dir to '" + dirName + "'.");
            // Stored only in the shared in-memory Properties, so later save dialogs of every
            // instance open there. Nothing in this class writes it back to output.properties.
            outputProperties.setProperty("defaultDir", dirName);
        }

        log.finest("exit");
        
        // Returns true whether or not a directory was chosen, and update ignores the result.
        return true;
    }
    
    /**
     * Save the output and optionally page thru it.
     * 
     * TODO
     * EXIT ON CANCEL
     */
    private boolean saveJediOutput(Jedi je)
    {
        // Lets the user choose and confirm a target file. Table output is then written at once as
        // HTML, and screen output is handed to RunSaveJediAsGifCmd. Returns false on any cancel or
        // error, and true once a write has been started.
        log.finest("enter");
        log.fine("Invoked Save menu Item");
        // A null last command means nothing has run, so the chooser is never shown.
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();
        if (cmd == null)
        {
            JOptionPane.showMessageDialog(null,
                    "There is no command output displayed on the panel.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
       
        outputProperties.getProperty("htmlExtension");
        // A defaultDir chosen through setJediOutputDir overrides the home directory as the
        // chooser's starting folder.
        String defaultDir = outputProperties.getProperty("defaultDir");
        
         fc = new JFileChooser(System.getProperty("user.home"));
     
        if (defaultDir != null)
        {
            fc.setCurrentDirectory(new File(defaultDir));
        }
        
        // Proposes rpt.html in the current directory; the screen path strips the extension later.
        fc.setSelectedFile(new File("rpt.html"));

        // May have to do an execution in a spun off thread to avoid obstructing the applet.
        while (true)
        {
            // Shown again each time the user declines to overwrite. Because fc is reused, the
            // chooser keeps the directory the user navigated to.
            int retval = fc.showDialog(je.getWindow(), "Save to HTML");

            if (retval == JFileChooser.APPROVE_OPTION)
            {
                theFile = fc.getSelectedFile();
                if (theFile != null)
                {
                    // Only an existing file triggers the overwrite question, and declining returns
                    // to the chooser instead of ending the save.
                    if (theFile.exists())
                    {
                        int value = JOptionPane.showConfirmDialog(null,
                                    "File already exists !!\nOverwrite existing file?",
                                    "Confirm overwrite",JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                        if(JOptionPane.OK_OPTION != value)
                        {
                            log.info("User denied to overwrite the file");
                            continue;
                        }
                       
                    }
                    else if (theFile.isDirectory())
                    {
                        JOptionPane.showMessageDialog(null,
                                "You chose the directory: \\n"
                                        + theFile.getPath(), "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    else
                    {
                        Object[] options = { "OK", "CANCEL" };
                        // showOptionDialog returns the index of the chosen button, so "OK" at
                        // index 0 equals OK_OPTION (0). Choosing "CANCEL" (1) or closing the
                        // dialog (-1) ends the save with false.
                        int value = JOptionPane.showOptionDialog(null,
                                "Save to file? \n" + theFile.getPath(),
                                "Information",
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options,
                                options[0]);

                        if (JOptionPane.OK_OPTION != value)
                        {
                            log.info("User canceled screen or table save.");
                            return false;
                        }
                    }

                    String fileName = theFile.getPath();
                    
                    if (fileName != null)
                    {
                        // Output that has a table is written immediately. Anything else is
                        // captured as images.
                        if (isAList(je))
                        {
                            saveJediOutputAsHtml(je, fileName); 
                        }
                        else
                        {
                            // Example: "rpt.html" becomes "rpt". Only the extension of the file's
                            // own name is dropped, not dots in folder names.
                            String nameWithOutExt = fileName.replaceFirst("\\.[^.\\\\/]*$", "");
                            log.finer("Save gif(s) to '" + fileName + "' page.");
                            // The capture is submitted to the panel's executor instead of running
                            // inline, unlike in saveJediOutputBeforeView. _saveAllPages must
                            // already hold the menu choice when the capture runs.
                            Runnable runnable = new RunSaveJediAsGifCmd(this, je, nameWithOutExt);

                            try 
                            {
                                log.info("Attempting screen save from SaveJediOutput ...");
                                je.getPanel().getExecutor().execute(runnable);
                                
                            } 
                            catch(Exception e) 
                            {
                                log.severe("Exception during RunSaveJediAsGifCmd !");
                                e.printStackTrace();
                            }
                        }
                        
                    }
                }
                else 
                {
                    log.info("File is NULL :: No file selected!!");
                    return false;
                }
                // Leaves the loop once a save has been started; declining to overwrite is the only
                // path that repeats the dialog.
                break;

            }
            else if (retval == JFileChooser.CANCEL_OPTION)
            {
                // Cancel, error and any other chooser result each end the save with a message and
                // false.
                JOptionPane.showMessageDialog(je.getWindow(),"User cancelled operation. No file was chosen.");
                return false;
            } 
            else if (retval == JFileChooser.ERROR_OPTION)
            {
                JOptionPane.showMessageDialog(je.getWindow(),"An error occured. No file was chosen.");
                return false;
            }
            else
            {
                JOptionPane.showMessageDialog(je.getWindow(),"Unknown operation occured.");
                return false;
            }
             
        }
    
        log.finest("exit");
        return true;
    }
    
    /**
     * Follows the same dialog flow as saveJediOutput but proposes rpt.pdf. Table output goes to
     * saveJediOutputAsPdf under the chosen name. Screen output goes to RunSaveJediAsGifCmdforPdf
     * with the extension stripped.
     */
    private boolean saveJediPdfOutput(Jedi je)
    {
        log.finest("enter");
        log.fine("Invoked Save menu Item");
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();
        if (cmd == null)
        {
            JOptionPane.showMessageDialog(null,
                    "There is no command output displayed on the panel.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
       
        outputProperties.getProperty("htmlExtension");
        String defaultDir = outputProperties.getProperty("defaultDir");
        
         fc = new JFileChooser(System.getProperty("user.home"));
     
        if (defaultDir != null)
        {
            fc.setCurrentDirectory(new File(defaultDir));
        }
        
        // The pieces join to rpt.pdf.
        fc.setSelectedFile(new File("rpt"+"."+ "pdf"));

        // May have to do an execution in a spun off thread to avoid obstructing the applet.
        while (true)
        {
            // Shown again after a refused overwrite, keeping the directory the user navigated to.
            int retval = fc.showDialog(je.getWindow(), "Save to PDF");

            if (retval == JFileChooser.APPROVE_OPTION)
            {
                theFile = fc.getSelectedFile();
                if (theFile != null)
                {
                    if (theFile.exists())
                    {
                        int value = JOptionPane.showConfirmDialog(null,
                                    "File already exists !!\nOverwrite existing file?",
                                    "Confirm overwrite",JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                        if(JOptionPane.OK_OPTION != value)
                        {
                            log.info("User denied to overwrite the file");
                            continue;
                        }
                       
                    }
                    else if (theFile.isDirectory())
                    {
                        JOptionPane.showMessageDialog(null,
                                "You chose the directory: \\n"
                                        + theFile.getPath(), "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    else
                    {
                        Object[] options = { "OK", "CANCEL" };
                        int value = JOptionPane.showOptionDialog(null,
                                "Save to file? \n" + theFile.getPath(),
                                "Information",
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options,
                                options[0]);

                        if (JOptionPane.OK_OPTION != value)
                        {
                            log.info("User canceled screen or table save.");
                            return false;
                        }
                    }

                    String fileName = theFile.getPath();
                    
                    if (fileName != null)
                    {
                        if (isAList(je))
                        {
                            saveJediOutputAsPdf(je, fileName); 
                        }
                        else
                        {
                            // Example: dir/rpt.pdf becomes dir/rpt, and saveJediOutputAsGifforPdf
                            // appends .pdf again, so the file lands at the chosen path. A chosen
                            // name without an extension, such as dir/rpt, also gets .pdf appended.
                            String nameWithOutExt = fileName.replaceFirst("\\.[^.\\\\/]*$", "");
                            log.finer("Save gif(s) to '" + fileName + "' page.");
                            Runnable runnable = new RunSaveJediAsGifCmdforPdf(this, je, nameWithOutExt);

                            try 
                            {
                                log.info("Attempting screen save from SaveJediOutput ...");
                                // Submitted to the panel's executor; _saveAllPages was set true by
                                // update before this runs.
                                je.getPanel().getExecutor().execute(runnable);
                                
                            } 
                            catch(Exception e) 
                            {
                                log.severe("Exception during RunSaveJediAsGifCmd !");
                                e.printStackTrace();
                            }
                        }
                        
                    }
                }
                else 
                {
                    log.info("File is NULL :: No file selected!!");
                    return false;
                }
                break;

            }
            else if (retval == JFileChooser.CANCEL_OPTION)
            {
                JOptionPane.showMessageDialog(je.getWindow(),"User cancelled operation. No file was chosen.");
                return false;
            } 
            else if (retval == JFileChooser.ERROR_OPTION)
            {
                JOptionPane.showMessageDialog(je.getWindow(),"An error occured. No file was chosen.");
                return false;
            }
            else
            {
                JOptionPane.showMessageDialog(je.getWindow(),"Unknown operation occured.");
                return false;
            }
             
        }
    
        log.finest("exit");
        return true;
    }
    
    /**
     * Convert the screen(s) shown to a .pdf file. Page through the sequence of screens if _saveAllPages is set.
     */
    public void saveJediOutputAsGifforPdf(Jedi je, String fileName)
    {
        // Captures the current screen, and every following page when _saveAllPages is set, into
        // one PDF. The user is told the outcome in a dialog.
        log.finest("enter");
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();


        String title = outputProperties.getProperty("pageHeader") + theTimeStamp;
        // The title is the pageHeader property followed by the timestamp taken when this applet
        // was constructed.
        SaveGIFforPdf sg = new SaveGIFforPdf(fileName, cmd, title);
        ButtonPanel bp = je.getPanel().getButtonPanel();
        Document document = new Document();
        boolean failed = false;
      
        try
        {
            int i=0;
            // Writes to fileName plus .pdf, because the caller passes the name with its extension
            // removed. The writer is bound to the document before open, as iText requires, and is
            // passed to every page capture so all pages go into this one document.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName+".pdf"));
            document.open();
            // Both heading paragraphs are added before the first capture.
            document.add(new Paragraph("Native Configuration Manager 5.2"));
            document.add(new Paragraph(cmd));  
            log.finer("Attempting save of first page '0' of 0 thru N-1.");
            sg.saveGifforPdf(je.getWindow(), je.getPanel(),writer, document);
           
            if (_saveAllPages)
            {
                log.fine("Start. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                
                // Runs until the panel reports no more pages; each round saves one more screen.
                while (je.getPanel().hasMorePages())
                {
                    // Both flags are cleared before pressing next, so the wait below cannot end
                    // early on an end-of-command left over from the previous page.
                    bp.setEndOfCommand(false);
                    bp.setCancelPressed(false);
                    bp.nextAutoPageButtonPress();

                    log.fine("Ater NextBtnPress. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                    
                    // Polls every 100 ms on the calling thread until the button panel marks the
                    // command finished. It waits for as long as isEndOfCommand stays false.
                    while (!bp.isEndOfCommand()) 
                    {
                        try 
                        {
                            // An interruption is logged and polling continues.
                            Thread.sleep(100);
                        } 
                        catch(Exception e) 
                        {
                            log.severe("Exception on polling for end of command!");
                            e.printStackTrace();
                        }                        
                    }
                    
                    log.fine("EOCmd. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                    // i only numbers pages in the log messages; page 0 is the first screen.
                    i++;
                    log.finer("Attempting save of page '" + i + "' of 0 thru N-1'.");
                    sg.saveGifforPdf(je.getWindow(), je.getPanel(),writer, document);
                    log.fine("AfterSaveGIF. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                }

                log.fine("Done. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
            }
        }
        catch (DocumentException de)
        {
            // Document and I/O failures are printed to standard error and reported by the dialog
            // below.
            System.err.println(de.getMessage());
            failed = true;
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.getMessage());
            failed = true;
        }
       // Runs after both handlers, so the document is closed on success and on the two handled
       // failures. Closing it finishes the PDF on disk.
       document.close();
       
        if (failed)
            JOptionPane.showMessageDialog(null,
                                          "Could not create file " + fileName + ".pdf",
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        else
            JOptionPane.showMessageDialog(null,
                    "Output written to \n'" + fileName + ".pdf'\n"+
                    "To view the file on Windows Vista operating system,\n"+
                    "double-click on the file in the directory mentioned above",
                    "INFORMATION",
                    JOptionPane.INFORMATION_MESSAGE);

        log.finest("exit");
    }
    
    /**
     * Convert the screen(s) shown to a .gif file. Page through the sequence of screens if _saveAllPages is set.
     */
    public void saveJediOutputAsGif(Jedi je, String fileName)
    {
        //should move to Tools
        log.finest("enter");
        // Captures the current screen, and every following page when _saveAllPages is set, through
        // one SaveGIF.
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();


        String title = outputProperties.getProperty("pageHeader") + theTimeStamp;
        // SaveGIF gets the extension-less base name. The dialogs below report the result as that
        // base name plus .html.
        SaveGIF sg = new SaveGIF(fileName, cmd, title);
        ButtonPanel bp = je.getPanel().getButtonPanel();
   
        int i = 0;
        log.finer("Attempting save of first page '0' of 0 thru N-1.");
        // The first page is always saved, whatever _saveAllPages holds.
        sg.saveGif(je.getWindow(), je.getPanel());
        
        // Paging follows the same protocol as saveJediOutputAsGifforPdf: clear the flags, press
        // next, wait for end of command, save.
        if (_saveAllPages)
        {
            log.fine("Start. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
            
            while (je.getPanel().hasMorePages())
            {
                // Cleared before each press so the wait cannot end on the previous page's
                // end-of-command flag.
                bp.setEndOfCommand(false);
                bp.setCancelPressed(false);
                bp.nextAutoPageButtonPress();

                log.fine("Ater NextBtnPress. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                
                // Polls every 100 ms on the calling thread until the page has finished loading.
                while (!bp.isEndOfCommand()) 
                {
                    try 
                    {
                        Thread.sleep(100);
                    } 
                    catch(Exception e) 
                    {
                        log.severe("Exception on polling for end of command!");
                        e.printStackTrace();
                    }                        
                }
                
                log.fine("EOCmd. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
                i++;
                log.finer("Attempting save of page '" + i + "' of 0 thru N-1'.");
                sg.saveGif(je.getWindow(), je.getPanel());
                log.fine("AfterSaveGIF. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
            }

            log.fine("Done. hasMorePages='" + je.getPanel().hasMorePages() + "'.");
        }
        
       // sg is closed after all pages have been captured. Its writer is set only once an image
       // was written.
       sg.close();
       
        if (sg.htmlpw == null)
            JOptionPane.showMessageDialog(null,
                                          "Could not create file " + fileName + ".html",
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        else
            JOptionPane.showMessageDialog(null,
                    "Output written to \n'" + fileName + ".html'\n"+
                    "To view the file on Windows Vista operating system,\n"+
                    "double-click on the file in the directory mentioned above",
                    "INFORMATION",
                    JOptionPane.INFORMATION_MESSAGE);

        log.finest("exit");
    }

    /**
     * Save the screen to a .html file, the page title is taken from the output.properties file
     * 
     * @param je The jedi
     * @param fileName The name of the save file
     */
    private void saveJediOutputAsHtml(Jedi je, String fileName)
    {
        //should move to Tools
        log.finest("enter");
        // Writes the table on the current JediPage as HTML, split into bordered tables of
        // rowsPerPage rows. The caller has checked through isAList that a table exists.
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();

        String title = outputProperties.getProperty("pageHeader")
                + theTimeStamp;

        log.fine("Building HTML file to save in '" + fileName + "'.");
        // Reads cells through the JTable view, so the columns follow the view's order and names.
        JTable tbv = je.getJediPanel().getJediPage().getTable().getTableView();
        // Shows a wait cursor during the write. The finally block restores a hand cursor even when
        // the file cannot be opened.
        je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            FileOutputStream fos = new FileOutputStream(fileName);
            // PrintWriter does not throw on write errors, so only a failure to open the file
            // reaches the error dialog below.
            PrintWriter pw = new PrintWriter(fos);

            /* Default for table report content */
            int rowsPerPage = 10; 
            int row = 0;
            try
            {
                // The value must be a positive integer. A missing key (parseInt of null throws
                // NumberFormatException), a non-number or a value of 0 or less falls back to 10.
                rowsPerPage = Integer.parseInt(outputProperties.getProperty("rowsPrintedPerPage"));
                if (rowsPerPage <= 0)
                {
                    rowsPerPage = 10;
                }
            }
            catch (Exception x)
            {
                log.severe("Error retrieving rowsPrintedPerPage from outputProperties file");
                x.printStackTrace();
                rowsPerPage = 10;
            }

            // The title and command are escaped so characters such as < or & in them cannot break
            // the markup.
            pw.print("<html><head><title>" + escapeHtml(title) + "</title></head><body>");
            pw.print("<!-- HTML generated by Examplecorp NCM -->");
            pw.print("<table border>");
            pw.print("<tr><H1 ALIGN = CENTER>" + escapeHtml(cmd) + "</H1></tr>\n");
            
            for (row = 0; row < tbv.getRowCount(); row++)
            {
                // Each block of rowsPerPage rows starts with a header row, and each block after
                // the first closes the previous table and opens a new one. Example: 25 rows at 10
                // per page give three tables holding rows 0-9, 10-19 and 20-24, each with its own
                // header.
                if ((row % rowsPerPage) == 0)
                {
                   if (row != 0)
                    {
                        pw.print("</table>");
                        pw.println("<ul></ul>");
                        pw.println("<ul></ul>");
                        pw.println();
                        pw.print("<BR> <BR>\n");
                        pw.print("<table border>");
                        pw.print("<tr><H1 ALIGN = CENTER> </H1></tr>\n");
                        
                    }
                    genHtmlHeader(tbv, pw);
                }
               
                pw.print("<tr>");
                
                for (int col = 0; col < tbv.getColumnCount(); col++)
                {
                    // Every row prints one cell per column, so the cells stay lined up with the
                    // header.
                    Object value = tbv.getValueAt(row, col);
                    if(value != null)
                    {
                        pw.print("<td>" + escapeHtml(String.valueOf(value)) + "</td>");
                    }
                    else
                    {
                       // Null values become a non-breaking space so the cell is not left empty.
                       pw.print("<td>" + " &nbsp " + "</td>"); 
                    }
                }
                
                pw.print("</tr>\n");
            }

            // Closes the last open table. With zero rows this closes the table opened above, which
            // then holds only the heading row.
            pw.print("</table>");
            pw.println();
            pw.print("</body></html>\n");
            pw.flush();
            pw.close();

            JOptionPane.showMessageDialog(null,
                    "Output written to \n'" + fileName + "'\n"+
                    "To view the file on Windows Vista operating system,\n"+
                    "double-click on the file in the directory mentioned above",
                    "INFORMATION",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (FileNotFoundException fne)
        {
            JOptionPane.showMessageDialog(null,
                                          "Could not create file " + fileName,
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Runs on success and on failure, so the wait cursor never stays.
            je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        log.finest("exit");
    }
    
    /**
     * Save the screen to a .pdf file.
     * 
     * @param je The jedi
     * @param fileName The name of the save file
     */
    private void saveJediOutputAsPdf(Jedi je, String fileName)
    {
        //should move to Tools
        log.finest("enter");
        // Writes the table on the current JediPage into a single PDF table under the exact name
        // chosen, with no extension added.
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();

        String title = outputProperties.getProperty("pageHeader")
                + theTimeStamp;

        log.fine("Building PDF file to save in '" + fileName + "'.");
        JTable tbv = je.getJediPanel().getJediPage().getTable().getTableView();
        je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Document document = new Document();
        try
        {
            // Binds the writer to the document before open; the file is created here, so a path
            // that cannot be opened raises FileNotFoundException.
            PdfWriter.getInstance(document, new FileOutputStream(fileName));
            document.open();
            document.add(new Paragraph("Native Communication Manager 5.2 Report"));
            document.add(new Paragraph(cmd));
           /* Default for table report content */
            int rowsPerPage = 10; 
            
            try
            {
                rowsPerPage = Integer.parseInt(outputProperties.getProperty("rowsPrintedPerPage"));
                if (rowsPerPage <= 0)
                {
                    rowsPerPage = 10;
                }
            }
            catch (Exception x)
            {
                log.severe("Error retrieving rowsPrintedPerPage from outputProperties file");
                x.printStackTrace();
                rowsPerPage = 10;
            }
           
            // One table with as many columns as the JTable. PdfPTable fills cells left to right
            // and wraps at that count, so each pass over the columns fills exactly one row.
            PdfPTable table = new PdfPTable(tbv.getColumnCount());
            new PdfPCell();
            
            for (int row = 0; row < tbv.getRowCount(); row++)
            {
                // Header cells are repeated as an ordinary row at the start of each block.
                // Example: 12 rows of 3 columns at 10 per page put header rows before data rows 0
                // and 10, so the one PDF table has 14 rows.
                if ((row % rowsPerPage) == 0)
                {
                   for (int col = 0; col < tbv.getColumnCount(); col++)
                   {
                       String label = tbv.getColumnName(col);
                       table.addCell(label);
                   }   
                }
                
                for (int col = 0; col < tbv.getColumnCount(); col++)
                {
                    Object value = tbv.getValueAt(row, col);
                   if(value != null)
                   {
                       table.addCell(value.toString());
                   }
                   else
                   {
                       // A null value still adds an empty cell; skipping it would shift every
                       // later cell one column to the left.
                       table.addCell("");
                   }
                }
            } 
            
            document.add(table);
            // Closed here on success; the finally block closes it only when an exception left it
            // open.
            document.close();

            JOptionPane.showMessageDialog(null,
                    "Output written to \n'" + fileName + "'\n"+
                    "To view the file on Windows Vista operating system,\n"+
                    "double-click on the file in the directory mentioned above",
                    "INFORMATION",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (FileNotFoundException fne)
        {
            JOptionPane.showMessageDialog(null,
                                          "Could not create file " + fileName,
                                          "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (DocumentException de)
        {
            JOptionPane.showMessageDialog(null,
                    "Could not create file " + fileName,
                    "ERROR",
                    JOptionPane.ERROR_MESSAGE);
          
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(null,
                    "Could not create file " + fileName,
                    "ERROR",
                    JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Closing after a failure ends the document that getInstance and open started.
            if (document.isOpen())
                document.close();
        }
        log.finest("exit");
    }

    /**
     * Inject the table header...no need to be here
     * 
     * @param tm
     * @param pw PrintWriter
     */
    private void genHtmlHeader(JTable tm, PrintWriter pw)
    {
        // Writes one row of th cells from the column names, escaped, at the start of each block of
        // rows.
        pw.print("<tr>");
        
        for (int col = 0; col < tm.getColumnCount(); col++)
        {
            String label = tm.getColumnName(col);
            pw.print("<th>" + escapeHtml(label) + "</th>");
        }
        
        pw.print("</tr>\n");
    }

    /**
     * Encode text for inclusion in HTML content.
     * 
     * @param text the text to encode
     * @return the encoded text
     */
    private static String escapeHtml(String text)
    {
        // Null becomes an empty string, so a null command or label prints as nothing.
        if (text == null)
        {
            return "";
        }
        // The input length is only a starting capacity; escaping can only make the text longer.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Escapes the characters that are special in HTML text and in quoted attribute values.
            // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This method checks if the the command input is valid
     * to show help page.
     * @param command
     * @return
     */
    private boolean isCmdToShowHelp(String command)
	{
		// Prefix test on the raw string. "list port" and "display" qualify, " list port" with a
		// leading space does not, and commands such as "enable ..." go to the other branch of
		// showNCMHelp.
		if(command.startsWith("add") || command.startsWith("change")
				|| command.startsWith("remove") || command.startsWith("list") || command.startsWith("display") )
			return true;
		return false;
	}
    
    /**
     * Construct the File menu selections
     * 
     * @return Menu
     */
    public Menu createJediFileMenu()
    {
        log.finest("enter");
        // Plain AWT items with no listener attached here. Their labels are also their action
        // commands, which update compares with equals, so a label changed here must be changed
        // there too.
        Menu jediFileMenu = new Menu("File");
        MenuItem saveAllPages = new MenuItem("Save all pages");
        jediFileMenu.add(saveAllPages);
        MenuItem saveThisPage = new MenuItem("Save this page");
        jediFileMenu.add(saveThisPage);
        MenuItem saveAsPdf = new MenuItem("Save as PDF");
        jediFileMenu.add(saveAsPdf);
        MenuItem defaultDir = new MenuItem("Set default directory");
        jediFileMenu.add(defaultDir);
        MenuItem changeVoiceSys = new MenuItem("Change Voice System");
        jediFileMenu.add(changeVoiceSys);

        log.finest("exit");
        return jediFileMenu;
    }

    /**
     * Construct the View menu selections
     * 
     * @return Menu
     */

    public Menu createJediViewMenu()
    {
        log.finest("enter");
        // The single "Output" item leads to viewJediOutput through update.
        Menu jediViewMenu = new Menu("View");
        MenuItem output = new MenuItem("Output");
        jediViewMenu.add(output);
        log.finest("exit");
        return jediViewMenu;
    }


    /**
     * Construct the Help menu selections
     * 
     * @return Menu
     */
    
    public Menu createJediHelpMenu()
    {
    	log.finest("enter");
    	// "Admin Help" and "About NCM" lead to showNCMHelp and showNCMAbout through update.
    	Menu jediHelpMenu = new Menu("Help");
    	MenuItem adminHelp = new MenuItem("Admin Help");
    	jediHelpMenu.add(adminHelp);
    	MenuItem about = new MenuItem("About NCM");
    	jediHelpMenu.add(about);
    	log.finest("exit");
    	return jediHelpMenu;
    }

    /**
     * Import system output properties from properties file. Properties is a
     * viable attribute for adding flexibility to this class. Most properties
     * should be placed in a file and read here so deployment will be flexible
     * and easy to adjust.
     */
    public static void getOutputProperties()
    {
        log.finest("enter.");
        try
        {
            // The file is found through the class loader as com/jaltatia/util/output.properties.
            // If it is missing, getResource returns null, openStream throws, and the catch only
            // logs it, leaving the Properties as they were.
            ClassLoader cl = JediApplet.class.getClassLoader();
            URL loc = cl.getResource("com/jaltatia/util/output.properties");
            // try-with-resources closes the stream even when load fails.
            try (InputStream in = loc.openStream())
            {
                // load adds keys and overwrites existing ones, so a second call keeps a run-time
                // defaultDir unless the file defines that key.
                outputProperties.load(in);
            }
        }
        catch (Exception e)
        {
            log.severe("Exception: " + Tools.stackTraceToString(e));
        }
        log.finest("exit.");
    }
    
    /**
     * Get a time stamp to add to report pages
     * @return
     */
    String getTimeStamp()
    {
        // The result has the form divider followed by the full date and full time in the default
        // locale. It is appended to the pageHeader property to form report titles.
        return TIMESTAMPDIVIDER + DateFormat.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL,
                Locale.getDefault()).format(new Date());
    }
    
    /**
     * Distinguish if this is a table or screen report
     * 
     * @param aJedi
     * @return boolean
     */
    private boolean isAList(Jedi aJedi)
    {
        // A JediPage with a table is list output. A null table means screen output, which must be
        // captured as images.
        if (aJedi.getJediPanel().getJediPage().getTable() == null)
        {
            log.info("this is a non-list cmd.");
            return false;
        }
        else 
        {
            log.info("this is a list cmd.");
            return true;
        }

    }

    private boolean saveJediOutputBeforeView(Jedi je)
    {

        // Writes the current output to a fixed file in the home directory so viewJediOutput can
        // open it. Returns false, after telling the user, when nothing is shown.
        String cmd = je.getJediPanel().getCmdPanel().getLastCmd();
        JediPage curJediPage = je.getJediPanel().getJediPage();
        // A page with zero components leaves blankOutput true and counts as empty.
        int jediPageCompCnt = curJediPage.getComponentCount();

        boolean blankOutput = true;

        // The page counts as blank only when every component is a JediLabel whose text is empty
        // after trimming. The first non-label component or non-blank label ends the scan.
        for (int i = 0; i < jediPageCompCnt; i++)
        {
            if (!(curJediPage.getComponent(i) instanceof JediLabel))
            {
                blankOutput = false;
                break;
            }

            String text = ((JediLabel) curJediPage.getComponent(i)).getData();
            if (!(text.trim().equals("")))
            {
                blankOutput = false;
                break;
            }
        }

        // A last command of exactly one space is treated the same as no command.
        if ((cmd == null) || (cmd.equals(" ")) || (blankOutput))
        {
            // There is no output displayed
            JOptionPane.showMessageDialog(null,
                    "There is no command output displayed on the panel.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
           // Fixed name test.html in user.home, overwritten on every view. For screen output the
           // extension is stripped and saveJediOutputAsGif reports writing the same test.html.
           theFile = new File(System.getProperty("user.home") + 
                   File.separator + "test.html"); 
        }
        

        String fileName = theFile.getPath();
        log.info("filename-- "+fileName);
        
        if (fileName != null)
        {
            if (isAList(je))
            {
                saveJediOutputAsHtml(je, fileName);
                
            }
            else
            {
                // Only the extension of the file's own name is dropped.
                // Example: ".../test.html" becomes ".../test".
                String nameWithOutExt = fileName.replaceFirst("\\.[^.\\\\/]*$", "");
                try 
                {
                    log.info("Attempting screen save from SaveJediOutput ...");
                    // The screen pages are saved on the calling thread, so viewJediOutput opens
                    // the browser only after the capture returns. CANCEL is disabled while pages
                    // are captured and re-enabled afterwards, also when the capture throws.
                    je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    je.getJediPanel().getButtonPanel().enableButton("CANCEL", false);
                    saveJediOutputAsGif(je, nameWithOutExt);
                } 
                catch(Exception e) 
                {
                    log.severe("Exception during RunSaveJediAsGifCmd !");
                    e.printStackTrace();
                }
                finally
                {
                    je.getJediPanel().getButtonPanel().enableButton("CANCEL", true);
                    je.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }
                       
        }
        else 
        {
            return false;
        }
        
        // Returns true once the write was attempted, even if the capture threw, and viewJediOutput
        // then opens the file.
        return true;
    }
    

}
