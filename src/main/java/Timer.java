/**
 * This class implements a timer that pulses its handler after each
 * period, once or (when it repeats) until it is stopped.  It runs on
 * its own daemon thread; stop() may be called from inside a pulse.
 */
class Timer implements Runnable {

	// The handler told of the timer's start, stop, pulses and expiry
	private ITimerHandler   handler;

	// Period in milliseconds and whether the timer repeats
	private int             pulse;
	private boolean         repeat = false;

	// The running timer thread, null while the timer is stopped
	private Thread          thread;

	/**
	 *  Creates a Timer object
	 *
	 *  @param   handler   The handler to notify
	 */
	Timer(ITimerHandler handler) {
		this.handler = handler;
	}

	/**
	 *  Sets the period between pulses.
	 *
	 *  @param   ms   The period in milliseconds
	 */
	public void setPulse(int ms) {
		pulse = ms;
	}

	/**
	 *  Sets whether the timer pulses until stopped or only once.
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 *  Starts the timer.
	 */
	public void start() {
		synchronized (this) {
			thread = new Thread(this, "Timer");
			thread.setDaemon(true);
			thread.start();
		}
		handler.timerStarted(this);
	}

	/**
	 *  Stops the timer; no pulse follows.
	 */
	public void stop() {
		synchronized (this) {
			if (thread == null)
				return;
			thread = null;
			notifyAll();
		}
		handler.timerStopped(this);
	}

	/**
	 *  Timer thread: waits each period and pulses the handler.  The
	 *  handler is called without holding the timer's lock.
	 */
	public void run() {
		Thread me = Thread.currentThread();
		do {
			synchronized (this) {
				long end = System.currentTimeMillis() + pulse;
				long left;
				while (thread == me && (left = end - System.currentTimeMillis()) > 0) {
					try {
						wait(left);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (thread != me)
					return;
			}
			handler.timerPulse(this);
		} while (repeat);

		synchronized (this) {
			if (thread != me)
				return;
			thread = null;
		}
		handler.timerExpired(this);
	}
}
