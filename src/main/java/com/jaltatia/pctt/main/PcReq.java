package com.jaltatia.pctt.main;

/**
 * A request to the switch. Its wire text is what toString() returns; Pctt.send writes it as one
 * line.
 */
public class PcReq
{
    private final String text;

    /**
     * @param text the wire text of the request, without the line end.
     */
    protected PcReq(String text)
    {
        this.text = text;
    }

    /**
     * Returns the wire text of the request.
     */
    public String toString()
    {
        return text;
    }
}
