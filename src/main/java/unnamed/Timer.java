package unnamed;

/**
 * <p>The game clock: ticks still to run and the times they are counted from.</p>
 */
public final class Timer {
	public long ticks = 0;
	public long currentTime = 0;
	public long lastTime = 0;

	/**
	 * <p>Starts the clock afresh from now.</p>
	 */
	public final void reset() {
		this.currentTime = System.currentTimeMillis();
		this.lastTime = this.currentTime;
		this.ticks = 0;
	}
}
