package com.jaltatia.util;

import Acme.JPM.Encoders.GifEncoder;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The SaveGif creates a html file and a series of GIF images
 * for creation of a report.
 */
public class SaveGIF {

    private static final Logger log = Logger.getLogger(SaveGIF.class.getName());

    private static final int offset = 300;

    /**
     * giffln is the base name. Image n goes to giffln + n + ".gif", e.g. base "rep" gives
     * rep0.gif, then rep1.gif.
     */
    private String giffln, htmlfln;
    private String title = null;  
    private String cmd = null;  
    
    private FileOutputStream htmlfs, giffs;
    /**
     * Numbers the next GIF file. While it is 0, the next successful image also writes the HTML
     * header.
     */
    private int gifCount = 0;
    PrintWriter htmlpw = null;
    private boolean showMsg;

    /**
     * SaveGIF Constructor
     *
     * @param filename The base filename for the .html and .gif files.
     */
    public SaveGIF(String filename) {
        // The name-only constructors write nothing. saveGif writes the images, and close must be
        // called to finish the HTML.
        htmlfln = filename + ".html";
        giffln = filename;
    }
    
    /**
     * A null cmd or title is printed as the text "null" in the header.
     */
    public SaveGIF(String filename, String aCmd, String aTitle) {
        htmlfln = filename + ".html";
        giffln = filename;
        cmd = aCmd;
        title = aTitle;
    }
    
    /**
     * This method creates a gif and html file for the given Frame and Container.
     *
     * @param fileName the base name; ".html" and a numbered ".gif" are appended.
     */
    public SaveGIF(JFrame frame, Container container, String fileName) {
        this(frame, container, fileName, true, null);
    }
    
        
    /**
     * This method creates a gif and html file for the given Frame and Container.
     *
     * @param fileName the base name; ".html" and a numbered ".gif" are appended.
     */
    public SaveGIF(JFrame frame, Container container, String fileName, String aTitle) {
        this(frame, container, fileName, true, aTitle);
    }

    /**
     * This method creates a gif and html file for the given Frame and Container.
     *
     * @param fileName the base name; ".html" and a numbered ".gif" are appended.
     */
    public SaveGIF(JFrame frame, Container container, String fileName, boolean showMsg, String aTitle) {
        // Saves one image and closes the HTML at once, so this report holds at most one GIF.
        this.showMsg = showMsg;
        htmlfln = fileName + ".html";
        giffln = fileName;
        title = aTitle;
        saveGif(frame, container);
        close();
    }

    /**
     * The method creates a stream for the html output.
     */
    public FileOutputStream getHtmlStream() throws FileNotFoundException {
        // Opened once and reused, so every img tag goes into the same HTML file.
        if (htmlfs == null) {
            htmlfs = new FileOutputStream(htmlfln);
        }

        return (htmlfs);
    }

    /**
     * The method creates a stream for the gif output.
     */
    public FileOutputStream getGifStream() throws FileNotFoundException {
        // Reuses an open stream. saveGif nulls it after each image and after a failure, so the
        // next call opens its numbered file anew.
        if (giffs == null) {
            giffs = new FileOutputStream(giffln + gifCount + ".gif");
        }

        return (giffs);
    }
    
    /**
     * The method creates a gif for the given Frame and Container. It also adds
     * an image tag to the .html file for the created gif.
     */
    public void saveGif(JFrame frame, Container container) {
        log.finest("enter");

        if ((frame == null) || (container == null)) {
            log.severe("SaveGIF: Cannot save an image without a valid frame "
                    + "and container");
            return;
        }

        Image img = null;
        // This 250x250 image only provides a graphics context to check. That context is disposed
        // on every exit past this check.
        Image probe = frame.createImage(250, 250);
        Graphics g = (probe == null) ? null : probe.getGraphics();
        if (g == null) {
            System.out.println("failed to get graphics context for image save");
            return;
        }

        // The image matches the container's bounds, and printAll paints the container and its
        // children into it.
        Rectangle rect = container.getBounds();
        img = container.createImage(rect.width, rect.height);
        container.prepareImage(img, container);
        container.printAll(img.getGraphics());
        
        try {
            // Both streams are opened before encoding, so the HTML file exists even if encoding
            // fails.
            getHtmlStream();
            getGifStream();
            log.finer("Writing GIF #'" + gifCount + "' file ...");
            GifEncoder encoder = new GifEncoder(img, giffs);
            encoder.encode();
            //Add html header and link to this gif to the html file.
            if (gifCount == 0) {
                //Add html header to file. Only once.
                htmlpw = new PrintWriter(htmlfs);
                // The header is written only with the first image that encodes. If that fails,
                // gifCount stays 0 and the header comes with the next success.
                htmlpw.print("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 " +
                		"Transitional//EN\">");
                htmlpw.print("<html>\n<head>");
                htmlpw.print("<meta http-equiv=\"content-type\"");
                htmlpw.print("content=\"text/html; charset=ISO-8859-1\">");
                htmlpw.print("<!-- HTML generated by Jaltatia NCM -->");
                htmlpw.print("<title>"+title+"</title>");
                htmlpw.print("</head>\n<body>");
                htmlpw.print("<tr><H1 ALIGN = CENTER>" + cmd + "</H1></tr>\n");
            }
            log.finer("Appending html pointing to GIF #'" + gifCount + "' ...");
            htmlpw.print("<ul> </ul>");
            htmlpw.print("<ul> </ul>");
            
            // Every image is shown at a fixed 604x420, whatever size the container was.
            String sizeForPortrait = " width=604 height=420 ";
            htmlpw.print("<img" + sizeForPortrait + "src=\"" + giffln + gifCount + ".gif" + "\">");
            htmlpw.print("<br>");
            
            giffs.close();
            gifCount++;
            giffs = null;  //Killing "giffs" forces creation of another gif, later.
        } catch (Exception e) {
            // gifCount is not incremented on failure, so the next call writes to the same number.
            String excMsg =  e.toString() + "\nCheck for valid file path and "
                 + "directory permissions. \n";
            log.severe(excMsg);
            String msg = "GIF Output Failed.\n";
            // The dialog appears only when showMsg is true. The name-only constructors leave it
            // false.
            if(showMsg){
            	JOptionPane.showMessageDialog(null, msg, excMsg, 
                		    JOptionPane.ERROR_MESSAGE);
            }
            g.dispose();
            // The half-written GIF is closed and dropped, so the next save opens its file anew.
            try {
                if (giffs != null) giffs.close();
            } catch (IOException x) {
            }
            giffs = null;
            log.finest("exit");
            return;
        }

        g.dispose();

        log.finest("exit");
    }

    /**
     * This method completes the html file and closes the file stream.
     */
    public void close() {
        // Does nothing if no save opened the HTML stream. The closing tags are written only if the
        // header writer exists.
        if (htmlfs != null) {
            try {
                if (htmlpw != null) {
                    htmlpw.print("</body>\n</html>");
                    htmlpw.close();
                }
                // htmlpw wraps htmlfs, so htmlfs may already be closed here. Closing a
                // FileOutputStream again has no effect.
                htmlfs.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Failed to close file.",
                		"Output Notice",
                		JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
