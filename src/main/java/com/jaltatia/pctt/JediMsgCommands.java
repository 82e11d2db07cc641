package com.jaltatia.pctt;

/**
 * What message responses call on the message line (MsgPanel).
 */
public interface JediMsgCommands
{
    void setText(String text);

    void addText(String text);

    void refreshMessageBuffer();

    void signalEndOfCommand(String aCommand);
}
