/*
 * Builds the main Swing panel and carries the dialogue with the switch over a Pctt connection. The
 * panel stacks a command line, a button panel, the page area and a message line. setPctt must run
 * before anything is sent. It stores the connection, reads and processes the first response (kept
 * as the banner) on the event thread, and then enables the command line. Each exchange sends any
 * pending field text, then the request, reads back a Vector of responses and hands each one to the
 * sub-panel that handles its type. A response may return a follow-up request, which is sent in
 * turn. Paging can swap the page area for a tab pane. Successful add, change or remove commands
 * produce a notification line for the Jedi instance's observer.
 */
package com.jaltatia.jedi.views;

import com.jaltatia.concurrent.Executor;
import com.jaltatia.concurrent.QueuedExecutor;
import com.jaltatia.eagle.pctt.PcBlinkResp;
import com.jaltatia.eagle.pctt.PcEnhancementOffResp;
import com.jaltatia.eagle.pctt.PcHighlightResp;
import com.jaltatia.eagle.pctt.PcIdentifyResp;
import com.jaltatia.eagle.pctt.PcLogoutResp;
import com.jaltatia.jedi.Jedi;
import com.jaltatia.jedi.gui.MyTableModel;
import com.jaltatia.pctt.Pctt;
import com.jaltatia.pctt.button.PcFunctionKeyResp;
import com.jaltatia.pctt.button.PcValidateResp;
import com.jaltatia.pctt.cmdpanel.PcCommandLineResp;
import com.jaltatia.pctt.form.FormTypeResp;
import com.jaltatia.pctt.form.PcCharResp;
import com.jaltatia.pctt.form.PcEodResp;
import com.jaltatia.pctt.form.PcFieldResp;
import com.jaltatia.pctt.form.PcPageReq;
import com.jaltatia.pctt.form.PcPagingResp;
import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.pctt.form.PcStrcHelpResp;
import com.jaltatia.pctt.form.PcTagReq;
import com.jaltatia.pctt.main.PcReq;
import com.jaltatia.pctt.main.PcResp;
import com.jaltatia.pctt.msgpanel.MessageTypeResp;
import com.jaltatia.util.Tools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Description: This is the main jedi panel
 */
public class JediPanel extends JPanel
{

    private static final Logger log = Logger.getLogger(JediPanel.class.getName());
    private JLabel _title;
    private boolean _moreHelp = true;


    public Jedi getJediInstance()
    {
        return jedi;
    }
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null.
     */
    private Jedi jedi = null;
    private String loginName = null;

    private String cmdResult = null;

    private CmdPanel _cmdPanel;
    private JediPage _jediPage;
    private MsgPanel _msgPanel;
    private ButtonPanel _buttonPanel;
    private JPanel _formsPanel;
    private JTabbedPane _tabs;
    private int _pageNo;
    /**
     * Written only through setHasMorePages, which logs the old and new value.
     */
    private boolean _hasMorePages;
    private ChangeListener _tabChangeListener;

    /**
     * Returns the Command Panel
     */
    public CmdPanel getCmdPanel()
    {
        return _cmdPanel;
    }

    /**
     * Returns the Message Panel
     */
    private MsgPanel getMsgPanel()
    {
        return _msgPanel;
    }

    /**
     * Returns the Button Panel
     */
    public ButtonPanel getButtonPanel()
    {
        return _buttonPanel;
    }

    /**
     * Gates tabSelectedListener: while true, a tab selection is forwarded as a page change to the
     * button panel. It is cleared around tab changes the code makes itself, so those are not
     * echoed back.
     */
    public boolean _okToUseTabs = false;

    private boolean tenantPartitioning;

    /**
     * Returns the _jediPage Panel
     */
    public JediPage getJediPage()
    {
        return _jediPage;
    }

    /**
     * Returns whether the switch is partitioned with tenants.
     */
    public boolean getTenantPartitioning()
    {
        return tenantPartitioning;
    }

    /**
     * Sets whether the switch is partitioned with tenants.
     */
    public void setTenantPartitioning(boolean aBool)
    {
        tenantPartitioning = aBool;
        log.info("Tenant Partitioning is '" + getTenantPartitioning() + "'.");
    }

    private String lastCmd = null;
    /**
     * Keeps the last non-empty command, so setting lastCmd to "" does not lose the command that a
     * later notification reports.
     */
    private String notificationCommand = null;
    public void setLastCmd(String aCmd)
    {
        lastCmd = aCmd;
        if (!lastCmd.equals(""))
            notificationCommand = lastCmd;
    }
    /**
     * Returns the last command submitted to the switch.
     */
    public String getLastCmd()
    {
        return lastCmd;
    }
    /**
     * Refreshes the message buffer of the message panel.
     */
    public void setMessageBuffer()
    {
        _msgPanel.refreshMessageBuffer();
    }
    /**
     * A QueuedExecutor created with the panel; the code shown only hands it out through
     * getExecutor.
     */
    Executor executor = new QueuedExecutor();

    public Executor getExecutor()
    {
        return executor;
    }


    private JApplet mJApplet = null;
    private Pctt _pctt;

    public void setApplet(JApplet aJA)
    {
        mJApplet = aJA;
    }

    public JApplet getApplet()
    {
        return mJApplet;
    }

    public Pctt getPctt()
    {
        return _pctt;
    }
    private JFrame TheWindow = null;

    public void setWindow(JFrame aWindow)
    {
        TheWindow = aWindow;
    }

    public JFrame getWindow()
    {
        return TheWindow;
    }
    /**
     * Replaced by a fresh instance in setPctt before it is attached to the jedi page.
     */
    private InputVerifier verifier = new SwitchInputVerifier();
    /**
     * Holds the first response Vector read in setPctt until processBannerResponse replays it and
     * clears it.
     */
    private Vector bannerResponse;

    public JediPanel(Jedi jedi)
    {
        // this() builds and lays out every sub-panel first, so jedi is still null during that work
        // and is assigned only afterwards.
        this();
        this.jedi = jedi;
    }

    public JediPanel()
    {
        // Initialize variables
        log.finest("enter");

        _title     = new JLabel("Native Configuration Manager");
        _cmdPanel  = new CmdPanel(this);
        _jediPage  = new JediPage(this);
        _msgPanel  = new MsgPanel();
        _buttonPanel = new ButtonPanel(this);
        _formsPanel  = new JPanel();
        _tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
        // A single listener is registered on a single tab pane, which addTabbedPages and
        // removeAllTabs rebuild and reuse.
        _tabChangeListener = new tabSelectedListener();
        _tabs.addChangeListener(_tabChangeListener);
        _okToUseTabs = false;
        // The command line stays disabled until setPctt has processed the switch's first response.
        _cmdPanel.setEnabled(false);

        // Layout the main panel...
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.RAISED),
            BorderFactory.createBevelBorder(BevelBorder.LOWERED)));

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor  = GridBagConstraints.NORTHWEST;
        constraints.fill    = GridBagConstraints.BOTH;
        constraints.gridx   = 0;
        // RELATIVE puts each added component in a new row below the previous one in column 0, and
        // weightx 1.0 stretches every row to the full width.
        constraints.gridy   = GridBagConstraints.RELATIVE;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        layout.setConstraints(_cmdPanel, constraints);
        add(_cmdPanel);


        constraints.weighty = 0.0;
        layout.setConstraints(_buttonPanel, constraints);
        add(_buttonPanel);

        constraints.weighty = 0.0;
        // The title gets constraints but is not added, so the panel holds four rows: command,
        // buttons, page and messages.
        layout.setConstraints(_title, constraints);

        // Only the page row has a non-zero weighty, so it takes all the extra vertical space and
        // the other rows keep their preferred height.
        constraints.weighty = 1.0;
        layout.setConstraints(_jediPage, constraints);
        add(_jediPage);

        constraints.weighty = 0.0;
        layout.setConstraints(_msgPanel, constraints);
        add(_msgPanel);

        setMsg("Setting up connections ...");
        log.finest("exit");
    }

    /**
     * Connect up my setup to PCTT
     */
    public void setPctt(Pctt pctt) throws InterruptedException,InvocationTargetException
    {
        // Assigned before the Runnable runs, so the verifier's null check already sees the
        // connection when the first response is handled.
        _pctt = pctt;

        verifier = new SwitchInputVerifier();

        Runnable r = new Runnable()
                {
                    public void run()
                    {
                        log.finest("enter");
                        try
                        {
                            _jediPage.setInputVerifier(verifier);
                            receivePcttResponse();
                            _cmdPanel.setEnabled(true);
                        }
                        catch (Exception e)
                        {
                            // Checked exceptions are wrapped so that run() can throw them;
                            // invokeAndWait then passes them to the caller wrapped in
                            // InvocationTargetException.
                            throw new RuntimeException(e);
                        }
                        log.finest("exit");
                    }
                };
        // Blocks the caller until the event thread has finished. Calling setPctt from the event
        // thread itself makes invokeAndWait throw an Error.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Decides whether focus may leave a component of the jedi page. A combo box sends a tag
     * request named by its component name and passes once the reply is read. Any JediField passes.
     * Any other component, or any exception in the exchange, blocks focus.
     */
    public class SwitchInputVerifier extends InputVerifier
    {
        /*
            returns true when there is no PCTT connection.
         */
        public boolean verify(JComponent input)
        {
            log.finer("verify comp=" + input);
            if (_pctt == null)
                return true;

            try
            {
                if (input instanceof JediComboBox)
                {
                    JediComboBox jcb = (JediComboBox) input;
                    String fid = jcb.getName();
                    _pctt.send(new PcTagReq(fid));
                    // Replies to the tag request are only logged and never go through
                    // processResponse, so they do not update any panel.
                    Vector responses = _pctt.recv();
                    for(int i=0; i<responses.size(); i++)
                    {
                        log.finest("RESPONSE["+i+"]="+responses.get(i));
                    }
                }
                else if (input instanceof JediField)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            } catch (Exception e)
            {
                log.severe(Tools.stackTraceToString(e));
                return false;
            }
            // Reached only by a combo box whose tag exchange went through.
            return true;
        }
    }


    /**
     * Times one full round trip and returns the same request object it was given. It serves user
     * requests, follow-ups from processPcResp, and the helper commands below.
     */
    PcReq sendRequestAndProcessResponse(PcReq pcReq) throws Exception
    {
        long startTime = new Date().getTime();

        log.finest("enter");

        sendRequest(pcReq);
        receiveResponse();

        long endTime = new Date().getTime();

        log.fine("sendRequestAndProcessResponse:"+(endTime-startTime)+" msec.");

        log.finest("exit");

        return pcReq;
    }

    void sendRequest(PcReq pcReq) throws Exception
    {
        log.finest("enter");

        // Field text returned by syncCurField goes out as its own PcSendReq ahead of pcReq, so the
        // switch holds the field contents before it acts on the request.
        String syncData = _jediPage.syncCurField(pcReq);
        if(syncData != "")
            _pctt.send(new PcSendReq(syncData));

        _pctt.send(pcReq);

        log.finest("exit");
    }

    private void receiveResponse() throws Exception
    {
        // Reads once per request. The Vector it returns is expected to hold only PcResp objects,
        // since processResponse casts each element.
        Vector response = _pctt.recv();
        processResponse(response);
    }

    private void receivePcttResponse() throws Exception
    {
        Vector response = _pctt.recv();

        // Keep the banner so processBannerResponse() can replay it later.
        bannerResponse = response;
        processResponse(response);
    }

    /**
     * Replays the stored banner through normal dispatch and then drops it, so the banner is shown
     * from here once.
     */
    public void processBannerResponse() throws Exception
    {
        processResponse(bannerResponse);
        bannerResponse = null;
    }
    private void processResponse(Vector response) throws Exception
    {
        log.finest("enter");

        // Handle Vector of responses
        log.fine("================================================");
        log.fine("STARTING PROCESSING SWITCH RESPONSE OF '" + response.size() + "' PKTS.");

            String releaseInfo="";
            String releaseNumber="";
        // When the response belongs to the software-versions query sent through sendToSwitch,
        // nothing is dispatched to the panels. The first response whose text contains "R0" yields
        // the two characters after it: text holding "R016" gives "16", stored as release 16.
        if (ncmCmd.equals("list configuration software-versions") && isInternalCmd){

            Enumeration e = response.elements();
            while (e.hasMoreElements())
            {
                PcResp pcResp = (PcResp) e.nextElement();
                releaseInfo = ""+pcResp;
               if (releaseInfo.contains("R0")){
                     releaseNumber = releaseInfo.substring(releaseInfo.indexOf("R0")+2,(releaseInfo.indexOf("R0")+4));
                     setCMReleaseNum(releaseNumber);
                break;
               }
            }
            // Both flags are cleared on this path too, so the next response is dispatched
            // normally.
            ncmCmd = "";
            isInternalCmd = false;
            return;
        }
        // Any other response also resets the marker, so only the response that directly follows
        // sendToSwitch is checked against the query.
        ncmCmd = "";
        isInternalCmd = false;

        // Responses are dispatched in the order the switch sent them.
        Enumeration e = response.elements();
        while (e.hasMoreElements())
        {
            PcResp pcResp = (PcResp) e.nextElement();
            processPcResp(pcResp);
        }

        log.fine("----------------DONE PROCESSING-----------------");

        log.finest("exit");
    }
    /**
     * Stays 0 until a software-versions query finds a release number.
     */
    private int release = 0;

    public void setCMReleaseNum(String pRelease)
    {
        if (pRelease != null && !pRelease.equals("")) {
            // Text that is not a number makes parseInt throw NumberFormatException, which
            // propagates out of processResponse.
            release=Integer.parseInt(pRelease);
        }
    }

    public int getCMReleaseNum()
    {
        return release;
    }

    public void processPcResp(PcResp pcResp) throws Exception
    {
        log.finest("enter");

        // Responses that are not polymorphic are only logged with a warning and update nothing.
        if(pcResp.isPolyMorphImplemented())
        {
            PcReq req = null;

            // Only a message-type response can return a follow-up request; every other type
            // updates its panel directly.
            if(pcResp instanceof MessageTypeResp)
                req = ((MessageTypeResp) pcResp).process(_msgPanel);
            else if(pcResp instanceof PcCommandLineResp)
                ((PcCommandLineResp) pcResp).process(_cmdPanel);
            else if(pcResp instanceof PcFunctionKeyResp)
                ((PcFunctionKeyResp) pcResp).process(_buttonPanel);
            else if(pcResp instanceof FormTypeResp)
                ((FormTypeResp) pcResp).process(_jediPage);
            else if(pcResp instanceof PcEodResp)
                ((PcEodResp) pcResp).process(_buttonPanel);
            else if(pcResp instanceof PcValidateResp)
                ((PcValidateResp) pcResp).process(_buttonPanel);
            else if(pcResp instanceof PcPagingResp)
                ((PcPagingResp) pcResp).process(_jediPage);
            else if(pcResp instanceof PcStrcHelpResp)
                ((PcStrcHelpResp) pcResp).process(_jediPage);
            else if(pcResp instanceof PcCharResp)
                ((PcCharResp) pcResp).process();
            else
                throw new RuntimeException("I have a bug, type="+pcResp.getClass().getName()+" is not found");
            log.finest("exit");
            // The follow-up is sent and its whole response processed before this returns. Chains
            // of follow-ups therefore finish before the remaining responses of the outer Vector
            // are handled.
            if(req != null)
                sendRequestAndProcessResponse(req);

            return;
        }

        log.warning("Response type '" + pcResp.toString() + "' is NON-POLYMORHIC.  NEEDS WORK!");
        log.finest("exit");
    }

    /**
     * This and the handlers below only trace entry and exit, and processPcResp does not route any
     * response to them.
     */
    public void doPcBlinkResp(final PcBlinkResp pcBlinkResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    public void doPcHighlightResp(final PcHighlightResp pcHighlightResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    public void doPcEnhancementOffResp(PcEnhancementOffResp pcEnhancementOffResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    public void doPcCharResp(PcCharResp pcCharResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    public void doPcIdentifyResp(PcIdentifyResp pcIdentifyResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    public void doPcLogoutResp(PcLogoutResp pcLogoutResp)
    {
        log.finest("enter");
        log.finest("exit");
    }

    /**
     * Together these mark the next response as the answer to a command sent through sendToSwitch.
     */
    private String ncmCmd = "";
    private boolean isInternalCmd = false;

    public void sendToSwitch(String s)
    {
        try
        {
            log.info("Switch <='" + s + "'.");
            // Trimmed only for the comparison in processResponse; the untrimmed string is what
            // goes to the switch, followed by a carriage return.
            ncmCmd = s.trim();
            isInternalCmd = true;
            sendRequestAndProcessResponse(new PcSendReq(s + '\r'));
        }
        catch (Exception e)
        {
            // Whatever happened, I'll just tell someone now...
            log.severe("sendToSwitch(" + s + "):" + Tools.stackTraceToString(e));
        }
    }
    /**
     * Sends the cancel key sequence twice to leave the current command.
     */
    public void sendCancelToSwitch()
    {
        try
        {
            // Each sequence is a separate round trip, and its response is processed before the
            // next one is sent.
            sendRequestAndProcessResponse(new PcSendReq("\033OP"));
            sendRequestAndProcessResponse(new PcSendReq("\033OP"));
        }
        catch (Exception e)
        {
            // Whatever happened, I'll just tell someone now...
            log.severe("sendCancelToSwitch():" + Tools.stackTraceToString(e));
        }
    }
    /**
     * Runs a fixed sequence: query mode on, the display command, a page request, two cancel
     * sequences, then query mode off. Exceptions are logged rather than thrown.
     */
    public void getCustomerOption(String anOption)
    {
        String cmd = "display system-parameters customer-options";
        try
        {
            log.info("Switch <='" + cmd + "'.");
            // Query mode is turned on before the display command and turned off after both
            // cancel sequences have been processed, or when a step fails.
            new PcFieldResp().setQueryMode(true);
            sendRequestAndProcessResponse(new PcSendReq(cmd + '\r'));

            sendRequestAndProcessResponse(new PcPageReq(5));
            sendRequestAndProcessResponse(new PcSendReq("\033OP"));
            sendRequestAndProcessResponse(new PcSendReq("\033OP"));
            new PcFieldResp().setQueryMode(false);
            String msg = "Query Mode completed.";
            log.info(msg);
            setMsg(msg);

        }
        catch (Exception e)
        {
            // Whatever happened, I'll just tell someone now...
            log.severe("sendToSwitch(" + cmd + "):" + Tools.stackTraceToString(e));
            new PcFieldResp().setQueryMode(false);
        }
    }
    public void setHasMorePages(boolean aBool)
    {
        // The message is built before the assignment so that the log line records both the old and
        // the new value.
        String msg = "_hasMorePages changed from'" + _hasMorePages + "'.";
        _hasMorePages = aBool;
        log.finer(msg + "' to '" + _hasMorePages + "'.");
    }
    /**
     * Returns whether the Session has more pages
     */
    public boolean hasMorePages()
    {
        return _hasMorePages;
    }
    /**
     * Turns a user's tab click into a 1-based page request: selecting the third tab (index 2) asks
     * the button panel for page 3. The gate is closed during goToPage so tab changes it causes are
     * ignored, and it is reopened afterwards.
     */
    class tabSelectedListener implements ChangeListener
    {
        public void stateChanged(final ChangeEvent e)
        {
            log.fine("enter");

            if (_okToUseTabs)
            {
                JTabbedPane source = (JTabbedPane) e.getSource();
                int page = source.getSelectedIndex() + 1;
                log.fine("TAB stateChanged: The tab of page '" + page + "' WAS SELECTED!");
                _okToUseTabs = false;
                log.fine("_okToUseTabs = '" + _okToUseTabs + "'.");
                _buttonPanel.goToPage(page);
                _okToUseTabs = true;
            }
            else
                log.fine("==========>The tab change was ignored.");

            log.fine("exit");
        }
    }

    public void addTabbedPages(int aNumberOfPages)
    {
        // The tab pane takes the jedi page's place in this panel, so the page stays in view.
        if (_jediPage.getParent() == this)
        {
            // Inserting at the jedi page's z-order index with its constraints gives the tab pane
            // the same row. The page leaves this panel when it is added to the tabs below, because
            // a Swing component has only one parent.
            add(_tabs, ((GridBagLayout) getLayout()).getConstraints(_jediPage), getComponentZOrder(_jediPage));
            revalidate();
        }
        // Clearing first lets a repeated call rebuild the tabs from scratch.
        _tabs.removeAll();

        // Adds one placeholder tab per page, titled "1" to the page count. At least one page is
        // required, since the jedi page then replaces the tab at index 0.
        for (int i = 1; i <= aNumberOfPages; i++)
        {
            log.fine("adding tab for Page " + i);
            _tabs.addTab(Integer.toString(i), new JPanel());
        }

        // Replace the first placeholder tab with the jedi page
        _tabs.removeTabAt(0);
        _tabs.add(_jediPage, 0);
        _tabs.setTitleAt(0, "1");
        _tabs.setSelectedIndex(0);
        // Enabled only after the initial selection, so selecting index 0 does not send a page
        // request.
        _okToUseTabs = true;
    }

    public void removeAllTabs()
    {
        log.fine("Removing all tabs.");

        // Cleared before removeAll so that any selection changes caused by removing tabs are
        // ignored.
        _okToUseTabs = false;
        _tabs.removeAll();
        // The jedi page takes the tab pane's place again.
        if (_tabs.getParent() == this)
        {
            // removeAll has already taken the jedi page out of the tabs. Re-adding it with the tab
            // pane's constraints and z-order puts it back in the same row before the tab pane is
            // removed.
            add(_jediPage, ((GridBagLayout) getLayout()).getConstraints(_tabs), getComponentZOrder(_tabs));
            remove(_tabs);
            revalidate();
        }
    }

    public void setJediPageTo(int aPageNumber)
    {
        log.fine("setJediPageTo:enter");
        
        //Nasty switch to help us prevent the autoselection of a tab from triggering the tabSelectedListener.
        boolean savedOkToUseTabs = _okToUseTabs;
        _okToUseTabs = false;
        
        if (_tabs.getTabCount() > 0)
        {
            int index = aPageNumber - 1;
            // Moves the single real page into the tab slot for aPageNumber while the placeholders
            // stay. With four tabs and page 3, the jedi page ends at index 2, and every title is
            // renumbered 1 to 4 because the insertion shifts the others.
            _tabs.remove(_jediPage);
            _tabs.add(_jediPage, index);

            // Redo all of the labels...
            for (int i = 0; i < _tabs.getTabCount(); i++)
              _tabs.setTitleAt(i, Integer.toString(i+1));

            _tabs.setSelectedIndex(index);
            log.fine("set tab with index '" + index + "' to the title '" + aPageNumber + "'.");
        }
        else
          log.fine("no tabs to set");
        
        //Restore the state of this switch.
        _okToUseTabs = savedOkToUseTabs;
        
        log.fine("setJediPageTo:exit");
    }

    public boolean moveToNextTabbedPage()
    {
        log.fine("moveToNextTabbedPage:enter");
        boolean result = true;

        log.fine("Going to Next Tab.");

        if (_tabs.getTabCount() > 0)
        {
            // Wraps around: from the last tab, selection goes back to the first. This selection
            // change is not shielded by the gate, so while tabs are active the listener also sees
            // it. It returns false when there are no tabs.
            if (_tabs.getTabCount() == (_tabs.getSelectedIndex() + 1))
              _tabs.setSelectedIndex(0);
            else
              _tabs.setSelectedIndex(_tabs.getSelectedIndex() + 1);

            setJediPageTo(_tabs.getSelectedIndex() + 1);
        }
        else
          result = false;

        log.fine("moveToNextTabbedPage:exit");
        
        return result;
    }

    public boolean moveToPrevTabbedPage()
    {
        log.fine("moveToPrevTabbedPage:enter");
        boolean result = true;

        log.fine("Going to Prev Tab.");

        if (_tabs.getTabCount() > 0)
        {
            // Wraps around the other way: from the first tab, selection goes to the last one.
            if (_tabs.getSelectedIndex() == 0)
              _tabs.setSelectedIndex(_tabs.getTabCount() - 1);
            else
              _tabs.setSelectedIndex(_tabs.getSelectedIndex() - 1);

            setJediPageTo(_tabs.getSelectedIndex() + 1);
        }
        else
          result = false;

        log.fine("moveToPrevTabbedPage:exit");
        
        return result;
    }
    
    public void minimizeTableSize()
    {
        log.fine("Attempting to minimize table size...");
        
        if (getJediPage().getTable() == null) return;
        
        MyTableModel myTM = getJediPage().getTable().getModel();
        
        // Clears the model's activity flag, then waits a second and repeats while something has
        // set the flag again. It shrinks the table only after a full second with no activity, and
        // blocks the calling thread for at least one second.
        do {
            myTM.setActivity(false);
            
            try {
                log.fine("Waiting for cessation of table activity...");
                Thread.sleep(1000);
            } catch (Exception e) {
                Tools.stackTraceToString(e);
            }
        } while (myTM.getActivity()); 
            
      myTM.minimizeSize();
    }
    
    public void setMsg(String aMsg)
    {
        _msgPanel.setText(aMsg);
    }

    public void setHelpMsgforChangeOrAddCmd()
    {
        String cmd = _cmdPanel.getText();

        // The "cha" prefix also covers "change".
        if (cmd.trim().startsWith("cha") || cmd.trim().startsWith("add"))
        {
            setMsg("Right-click in a field to see valid entries or help text.");
        }
    }

    /**
     * Sends a notification to the observer when an add, change or remove
     * command completed successfully.
     */
    public void createNSendNotifyString(PcReq pcReq)
    {
        log.fine("Enter createNSendNotifyString");
        if (notificationCommand != null)
        {
            // Compares against notificationCommand, the last non-empty command, and requires the
            // message line to match the success text exactly.
            if ((notificationCommand.startsWith("add") ||
                 notificationCommand.startsWith("change") ||
                 notificationCommand.startsWith("remove")) &&
                 getMsg().equals("Command successfully completed"))
            {
            	jedi.sendNotifyToObserver(createString());
            }
        }
        log.fine("Exit createNSendNotifyString");
    }

    private String getMsg()
    {
        log.fine("Enter getMsg ()");
        String msgText = new String();
        try
        {
            msgText = _msgPanel.getText();
        }
        catch (NullPointerException e)
        {
            // A NullPointerException from the message panel is turned into a null result.
            return null;
        }
        log.fine("Exit getMsg ()");
        return msgText;
    }

    private String createString()
    {
        log.fine("Enter createString ()");
        String logString = null;
        long time = 0;
        Date date = new Date();
        time = date.getTime();
        log.finer("Date in millis since the time of epoch" + time);
        loginName = jedi.getName();
        // Retrieve the cmd result from the message panel
        cmdResult = getMsg();
        // The line reads "<millis since epoch> <port> <login name> <command> <message text>", with
        // fields separated by single spaces.
        logString = time + " " +
                        jedi.getPort() +  " " +
                        loginName + " " +
                        notificationCommand + " "+
                        cmdResult;
        log.fine("Exit createString ()" + logString);
        return logString;
    }
}
