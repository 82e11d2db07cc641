package com.jaltatia.pctt;

/**
 * What key, validate and end-of-data responses call on the function keys (ButtonPanel).
 */
public interface JediButtonCommands
{
    void programButton(int id, String label, String esc);

    void enterButtonPressed();

    void setEndOfCommand(boolean aBool);
}
