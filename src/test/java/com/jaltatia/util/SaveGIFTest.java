/*
 * Writes GIFs of small Swing labels through SaveGIF and SaveGIFforPdf into a temporary folder and
 * reads them back with ImageIO. Given a base path such as .../screen, each five-argument
 * constructor has written screen0.gif by the time it returns, and the image's size should match
 * the label's. Frames are packed so the labels have a size, and are disposed in finally blocks.
 * The PDF variant is also checked for logging no SEVERE record and for closing the HTML stream it
 * hands out.
 */
package com.jaltatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveGIFTest {

    @TempDir
    Path dir;

    /** The GIF SaveGIF writes through GifEncoder reads back with ImageIO at the container's size. */
    @Test
    void savedScreenIsAReadableGif() throws Exception {
        JFrame frame = new JFrame();
        JLabel label = new JLabel("list station");
        // With the preferred size set, pack makes the label 120 by 40, the size the GIF is checked
        // against.
        label.setPreferredSize(new Dimension(120, 40));
        frame.add(label);
        frame.pack();
        try {
            String base = dir.resolve("screen").toString();
            new SaveGIF(frame, label, base, false, "title");
            BufferedImage gif = ImageIO.read(new File(base + "0.gif"));
            assertEquals(120, gif.getWidth());
            assertEquals(40, gif.getHeight());
        } finally {
            frame.dispose();
        }
    }

    /** SaveGIFforPdf's frame constructor has no PDF document: it writes the GIF alone, with no error. */
    @Test
    void aGifForPdfWithoutDocumentIsSavedWithoutError() throws Exception {
        List<LogRecord> severe = new ArrayList<>();
        // publish is overridden to collect SEVERE records instead of writing them, so the test
        // sees any error logged under SaveGIF's logger name.
        Handler h = new StreamHandler() {
            @Override
            public synchronized void publish(LogRecord r) {
                if (r.getLevel() == Level.SEVERE) severe.add(r);
            }
        };
        Logger log = Logger.getLogger(SaveGIF.class.getName());
        log.addHandler(h);
        JFrame frame = new JFrame();
        JLabel label = new JLabel("display station 1001");
        frame.add(label);
        frame.pack();
        try {
            String base = dir.resolve("screen").toString();
            new SaveGIFforPdf(frame, label, base, false, "title");
            assertEquals(List.of(), severe);
            // No size is set here, so the expected width is whatever pack gave the label.
            assertEquals(label.getWidth(), ImageIO.read(new File(base + "0.gif")).getWidth());
        } finally {
            // Logger.getLogger returns the same named logger for the whole JVM, so the handler is
            // removed to keep it out of other tests.
            log.removeHandler(h);
            frame.dispose();
        }
    }

    /** SaveGIFforPdf closes the HTML stream a caller opened. */
    @Test
    void aGifForPdfClosesTheHtmlStream() throws Exception {
        SaveGIFforPdf s = new SaveGIFforPdf(dir.resolve("screen").toString());
        FileOutputStream html = s.getHtmlStream();
        s.close();
        // Writing to a closed FileOutputStream throws IOException, which is how the test tells
        // that close reached the stream.
        assertThrows(IOException.class, () -> html.write('x'));
    }
}
