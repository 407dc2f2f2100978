/*
 * A 32 by 16 canvas that registers itself with the session control as its comm-lights target. It
 * shows the busy toolbar image while the transmit or receive flag is set, and the idle image
 * otherwise. Each flag setter stores its flag and asks for a repaint.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

class CommLightsCanvas extends Canvas implements ICommLightsControl {

    private boolean transmitting = false;
    private boolean receiving = false;
    private String text;
    
    CommLightsCanvas(ISessionControl sessionControl, String text) {
        sessionControl.setCommLights(this);
        this.text = text;
    }

    public Dimension getPreferredSize() {
        return new Dimension(32, 16);
    }

    /**
     * Overrides update to paint directly, skipping the default background clear that AWT does
     * before painting.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if(receiving || transmitting) {
            g.drawImage(JAWRem.toolbarImage[JAWRem.IMAGE_BUSY], 0, 0, this);
            return;
        } else {
            g.drawImage(JAWRem.toolbarImage[JAWRem.IMAGE_IDLE], 0, 0, this);
            return;
        }
    }

    public void transmitLight(boolean onOff) {
        transmitting = onOff;
        repaint();
    }

    public void receiveLight(boolean onOff) {
        receiving = onOff;
        repaint();
    }

    public String getText() {
        return text;
    }
}
