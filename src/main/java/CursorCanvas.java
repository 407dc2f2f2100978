/*
 * Shows a cursor shape that arrives as two 1-bit planes. updateCursorShape turns the planes into a
 * four-entry indexed image and requests a repaint. paint draws that image at the top-left of a
 * bordered 32 by 32 canvas. Both methods are synchronized on the canvas, so painting waits while a
 * new shape is being built.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

class CursorCanvas extends Canvas {

    private Image cursorImage;
    private String text;
    
    CursorCanvas(String s) {
        text = s;
    }

    public Dimension getPreferredSize() {
        return new Dimension(32, 32);
    }

    public synchronized void updateCursorShape(int width, int height, byte shape[], int offset) {
        // Palette for a 2-bit IndexColorModel: index 0 is opaque black, 1 opaque white, 2 fully
        // transparent, 3 transparent with white colour bits. A byte of -1 means 0xFF.
        byte reds[] = new byte[4];
        byte greens[] = new byte[4];
        byte blues[] = new byte[4];
        byte alphas[] = new byte[4];
        alphas[0] = -1;
        blues[0] = greens[0] = reds[0] = 0;
        alphas[1] = blues[1] = greens[1] = reds[1] = -1;
        alphas[2] = blues[2] = greens[2] = reds[2] = 0;
        alphas[3] = 0;
        blues[3] = greens[3] = reds[3] = -1;
        if(width < 0 || height < 0 || offset < 0 || shape == null)
            return;
        long pixelCount = (long)width * height;
        // Rejects a buffer too short for both planes. The highest index read is offset +
        // (pixels-1)/8 + pixels/8; a 16 by 16 shape reads up to offset + 31 + 32, so it needs at
        // least offset + 64 bytes.
        if(pixelCount > 0 && offset + (pixelCount - 1) / 8 + pixelCount / 8 >= shape.length)
            return;
        byte pixels[] = new byte[width * height];
        // The shape holds a 1-bit mask followed by 1-bit pixel data of the same size.
        for(int pixel = 0; pixel < width * height; pixel++) {
            int maskIndex = offset + pixel / 8;
            // Bits are taken most significant first: pixel 9 is bit 6 of byte offset + 1.
            int shift = 7 - pixel % 8;
            pixels[pixel] = (byte)(shape[maskIndex + (width * height) / 8] >> shift & 1);
            // With the mask bit set, data 1 becomes index 0 (black) and data 0 becomes index 2
            // (transparent). With the mask bit clear, the data bit is used as is: 0 black, 1
            // white.
            if((shape[maskIndex] >> shift & 1) == 1)
                if(pixels[pixel] == 1)
                    pixels[pixel] = 0;
                else
                    pixels[pixel] = 2;
        }

        cursorImage = createImage(new MemoryImageSource(width, height, new IndexColorModel(2, 4, reds, greens, blues, alphas), pixels, 0, width));
        repaint();
    }

    public void update(Graphics g) {
        paint(g);
    }

    public synchronized void paint(Graphics g) {
        g.clearRect(0, 0, getSize().width, getSize().height);
        g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        if(cursorImage != null)
            g.drawImage(cursorImage, 0, 0, null);
    }

    public String getText() {
        return text;
    }

}
