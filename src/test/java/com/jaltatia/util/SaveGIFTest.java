package com.jaltatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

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
}
