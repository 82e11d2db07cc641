/*
 * Lets a worker thread send one request through the panel and process its response; any exception
 * is logged with its stack trace rather than ending the thread.
 */
package com.jaltatia.jedi.views;

import com.jaltatia.pctt.form.PcSendReq;
import com.jaltatia.util.Tools;

import java.util.logging.Logger;

/**
 * This class supports running a Jedi command as a Runnable.
 */
public class RunCmd implements Runnable {

    private static final Logger log = Logger.getLogger(RunCmd.class.getName());

    PcSendReq mPcSR;
    JediPanel mJP;

    public RunCmd(JediPanel aJP, PcSendReq aPcSR)
    {
        mJP = aJP;
        mPcSR = aPcSR;
    }

    public void run()
    {
        // Catching Exception keeps failures out of the calling thread.
        try
        {
            //Run the Jedi command
            mJP.sendRequestAndProcessResponse(mPcSR);
        }
        catch (Exception e)
        {
            log.severe("JediPage.updateJediTableRow caught exception:");
            log.severe("Exception: " + Tools.stackTraceToString(e));
        }

    }

}
