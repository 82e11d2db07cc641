package com.jaltatia.pctt;

/**
 * What command line responses call on the command line (CmdPanel).
 */
public interface JediCmdCommands
{
    void setEnabled(boolean b);
}
