package com.jaltatia.util;

import com.jaltatia.jedi.Jedi;

import java.awt.Cursor;
import java.util.logging.Logger;

/**
 * This class supports running a Swing image capture as a Gif
 */
public class RunSaveJediAsGifCmd implements Runnable {

    private static final Logger log = Logger.getLogger(RunSaveJediAsGifCmd.class.getName());

    private Jedi mJedi;
    private String mFileName;
    private JediApplet mJediApplet;

    public RunSaveJediAsGifCmd(JediApplet aJediApplet, Jedi aJedi, String aFileName)
    {
        mJedi = aJedi;
        mFileName = aFileName;
        mJediApplet = aJediApplet;
    }

    /**
     * Shows the wait cursor and disables CANCEL while the GIF is written, then sets a hand cursor
     * and re-enables CANCEL, also when saving throws.
     */
    public void run()
    {
        log.finest("enter");
        try
        {
            // Save the current contents of the JEDI window
            // into a GIF file
            log.finest("cursor='" + mJedi.getWindow().getCursor().getName() + "'.");
             mJedi.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Disable the cancel button while this process is running.
            mJedi.getJediPanel().getButtonPanel().enableButton("CANCEL", false);

            mJediApplet.saveJediOutputAsGif(mJedi, mFileName);
        }
        catch (Exception e)
        {
            log.severe("Exception: " + Tools.stackTraceToString(e));
        }
        finally
        {
            // Turn the 'cancel' button back on
            mJedi.getJediPanel().getButtonPanel().enableButton("CANCEL", true);
            // Sets the hand cursor, not the cursor logged on entry.
            mJedi.getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        log.finest("exit");
    }

}
