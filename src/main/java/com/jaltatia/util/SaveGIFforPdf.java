package com.jaltatia.util;

import Acme.JPM.Encoders.GifEncoder;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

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
 * The SaveGIFforPdf creates a series of GIF images and adds them
 * to a PDF document for creation of a report.
 */
public class SaveGIFforPdf {

    private static final Logger log = Logger.getLogger(SaveGIF.class.getName());

    private static final int offset = 300;

    /**
     * Image n goes to giffln + n + ".gif", e.g. base "rep" gives rep0.gif, then rep1.gif.
     */
    private String giffln, htmlfln;
    private String title = null;  
    private String cmd = null;  
    
    private FileOutputStream htmlfs, giffs;
    private int gifCount = 0;
    PrintWriter htmlpw = null;
    private boolean showMsg;

    /**
     * SaveGIFforPdf Constructor
     *
     * @param filename The base filename for the .gif files.
     */
    public SaveGIFforPdf(String filename) {
        // The name-only constructors write nothing. Images go into the document passed to
        // saveGifforPdf.
        htmlfln = filename + ".html";
        giffln = filename;
    }
    
    public SaveGIFforPdf(String filename, String aCmd, String aTitle) {
        htmlfln = filename + ".html";
        giffln = filename;
        cmd = aCmd;
        title = aTitle;
    }
    
    /**
     * This method creates a gif for the given Frame and Container.
     *
     * @param fileName the base name; a numbered ".gif" is appended.
     */
    public SaveGIFforPdf(JFrame frame, Container container, String fileName) {
        this(frame, container, fileName, true, null);
    }
    
        
    /**
     * This method creates a gif for the given Frame and Container.
     *
     * @param fileName the base name; a numbered ".gif" is appended.
     */
    public SaveGIFforPdf(JFrame frame, Container container, String fileName, String aTitle) {
        this(frame, container, fileName, true, aTitle);
    }

    /**
     * This method creates a gif for the given Frame and Container.
     *
     * @param fileName the base name; a numbered ".gif" is appended.
     */
    public SaveGIFforPdf(JFrame frame, Container container, String fileName, boolean showMsg, String aTitle) {
        this.showMsg = showMsg;
        htmlfln = fileName + ".html";
        giffln = fileName;
        title = aTitle;
        saveGifforPdf(frame, container,null,null);
        close();
    }

    /**
     * The method creates a stream for the html output.
     */
    public FileOutputStream getHtmlStream() throws FileNotFoundException {
        if (htmlfs == null) {
            htmlfs = new FileOutputStream(htmlfln);
        }

        return (htmlfs);
    }

    /**
     * The method creates a stream for the gif output.
     */
    public FileOutputStream getGifStream() throws FileNotFoundException {
        if (giffs == null) {
            giffs = new FileOutputStream(giffln + gifCount + ".gif");
        }

        return (giffs);
    }
    
    /**
     * The method creates a gif for the given Frame and Container and adds
     * the image, scaled, to the given PDF document.
     */
    public void saveGifforPdf(JFrame frame, Container container,PdfWriter writer,Document document) {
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
            // Only the GIF stream is opened. This save path never calls getHtmlStream.
            getGifStream();
            log.finer("Writing GIF #'" + gifCount + "' file ...");
            GifEncoder encoder = new GifEncoder(img, giffs);
            encoder.encode();
            
            log.finer("Appending html pointing to GIF #'" + gifCount + "' ...");
            
            // The image is read back from the numbered file just written, under the same name.
            com.lowagie.text.Image gif=com.lowagie.text.Image.getInstance(giffln + gifCount + ".gif");
            // Every image is stretched to 500x600 points, whatever the container's aspect ratio.
            gif.scaleAbsolute(500, 600);
            // The document must be open to accept the image. The frame constructors pass none, and
            // write the GIF alone.
            if (document != null) {
                document.add(gif);
            }
            
            giffs.close();
            // Incremented only after the image is added. On failure the next call reuses the same
            // number.
            gifCount++;
            giffs = null;  //Killing "giffs" forces creation of another gif, later.
        } catch (Exception e) {
            String excMsg =  e.toString() + "\nCheck for valid file path and "
                 + "directory permissions. \n";
            log.severe(excMsg);
            String msg = "GIF Output Failed.\n";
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
     * This method closes the html file streams if they were opened.
     */
    public void close() {
        // Runs only if getHtmlStream was called.
        if (htmlfs != null) {
            try {
                if (htmlpw != null) {
                    htmlpw.close();
                }
                htmlfs.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Failed to close file.",
                		"Output Notice",
                		JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
