package Acme.JPM.Encoders;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Replacement for an outside GIF encoder that is not served here, written from its callers
 * (SaveGIF, SaveGIFforPdf). It draws the image into a BufferedImage and hands the work to
 * javax.imageio's GIF writer.
 */
public class GifEncoder {

    private Image image;
    private OutputStream out;

    /**
     * The image must be fully loaded, as an image made with Component.createImage is.
     */
    public GifEncoder(Image img, OutputStream out) {
        this.image = img;
        this.out = out;
    }

    /**
     * Writes the whole image as a GIF to the stream; when this returns, every byte has been
     * handed to the stream. The stream stays open.
     */
    public void encode() throws IOException {
        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ImageIO.write(bi, "gif", out);
        out.flush();
    }
}
