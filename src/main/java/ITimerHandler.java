/**
 * Callbacks for a Timer's start, stop, expiry and each pulse.
 */
public interface ITimerHandler
{
	public void timerStarted(Timer in_pTimer);
	public void timerStopped(Timer in_pTimer);
	public void timerExpired(Timer in_pTimer);
	public void timerPulse(Timer in_pTimer);
}
