package com.jaltatia.pctt.main;

import java.util.Arrays;

/**
 * One response record from the switch: a line of TAB-separated fields, the tag first. A plain
 * PcResp is what a record with an unknown tag becomes; the subclasses act on their targets.
 */
public class PcResp
{
    /**
     * True while a list command's output fills a list table.
     */
    private static boolean listCmd = false;

    private String line = "";

    /**
     * The fields after the tag.
     */
    protected String[] fields = new String[0];

    public PcResp()
    {
    }

    /**
     * @param line the record as it arrived, without the line end.
     */
    public PcResp(String line)
    {
        this.line = line;
        // -1 keeps empty trailing fields, so every field keeps its position.
        String[] all = line.split("\t", -1);
        fields = Arrays.copyOfRange(all, 1, all.length);
    }

    /**
     * Returns whether this response acts on a target through process; false for a plain
     * PcResp.
     */
    public boolean isPolyMorphImplemented()
    {
        return false;
    }

    /**
     * Returns the record line as it arrived.
     */
    public String toString()
    {
        return line;
    }

    /**
     * Sets whether a list command's output is filling a list table.
     */
    public static void setListCmd(boolean aBool)
    {
        listCmd = aBool;
    }

    /**
     * Returns whether a list command's output is filling a list table.
     */
    public static boolean isListCmd()
    {
        return listCmd;
    }
}
