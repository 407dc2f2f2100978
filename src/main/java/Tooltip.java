import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * This class implements the tooltip canvas.
 */
class Tooltip 
		extends Canvas 
		implements ITimerHandler, MouseMotionListener {

	// Text to be displayed in the tooltip
	private String          text;

	// The size of the tooltip
	private Dimension       size = new Dimension(0, 16);

	// Timers for displaying & hiding the tooltip
	private Timer           showTimer;
	private Timer           hideTimer;

	/**
	 *  Creates a Tooltip object
	 */
	Tooltip() {
		// Set the background color and add
		// a mouse motion listener to it
		setBackground(Color.yellow);
		addMouseMotionListener(this);
	}

	/**
	 *  Update the tooltip
	 *
	 *  @param   g      The graphics context used to update the tooltip
	 */
	public void update(Graphics g) { 
		paint(g);
	}

	/**
	 *  Paint the tooltip
	 *
	 *  @param   g      The graphics context used to paint the tooltip
	 */
	public void paint(Graphics g) { 
		// Draw around the perimeter of the tooltip
		g.drawRect(0,0,size.width-1,size.height-1);

		// Draw the text at a fixed offset from the top left corner
		g.drawString(text,3,12);
	}

	/**
	 *  Set the tooltip text
	 *
	 *  @param s    The text to be displayed
	 */
	public void setText(String s) {
		text = s; 

		// Size the tooltip to fit the text once a graphics
		// context is available, then repaint it.
		Graphics g = getGraphics();
		if (g != null) {
			FontMetrics fm = g.getFontMetrics();
			size.width = 6 + fm.stringWidth(text);
			g.dispose();
			setSize(size);
			repaint();
		}
   }

	 /**
 	 *   Get the preferred size of the canvas
    *
   	*   @return   The preferred size of the canvas
     */
	public Dimension getPreferredSize() {
		return new Dimension(size.width,size.height);
	}

	/**
	 *  Start the 1 second timer to display the tooltip
	 */ 
	public void startShowTooltipTimer() {
		stopTooltipTimers();
		showTimer = new Timer(this);
		showTimer.setPulse(1000);
		showTimer.start();
	}

	/** 
	 *  Start the 5 second timer to hide the tooltip
	 */
	public void startHideTooltipTimer() {
		stopTooltipTimers();
		hideTimer = new Timer(this);
		hideTimer.setPulse(5000);
		hideTimer.start();
	}

	/**
	 *  Stop all tooltip timers
	 */
	public void stopTooltipTimers() {
		if (showTimer != null) {
			showTimer.stop();
			showTimer = null;
		}
		if (hideTimer != null) {
			hideTimer.stop();
			hideTimer = null;
		}
	}

	/**
	 *  Timer started notification.
	 *
	 *  @param   timer   The timer object which started
	 */
	public void timerStarted(Timer timer) { }

	/**
	 *  Timer stopped notification.
	 *
	 *  @param   timer   The timer object which stopped
	 */
	public void timerStopped(Timer timer) { }

	/**
	 *  Timer expired notification.
	 *
	 *  @param   timer   The timer object which expired
	 */
	public void timerExpired(Timer timer) { }

	/**
	 *  Timer pulse notification.
	 *
	 *  @param   timer   The timer object which pulsed
	 */
	public synchronized void timerPulse(Timer timer) {
		// Display & start the 5 second hide timer if
		// the show timer pulsed or hide the tooltip 
		// and stop the tooltip timers if the hide 
		// timer pulsed
		if (timer == showTimer) {
			setVisible(true);
			startHideTooltipTimer();
		} else if (timer == hideTimer) {
			setVisible(false);
			stopTooltipTimers();
		}
	}

	/**
	 *    Mouse dragged event handler. 
	 */
	public void mouseDragged(MouseEvent e) {
		// Hide the tooltip
		setVisible(false);
	}

	/**
	 *    Mouse moved event handler. 
	 */
	public void mouseMoved(MouseEvent e) {
		// Hide the tooltip
		setVisible(false);
	}
}
