package com.norridex.cumulus;

import java.util.EventListener;

/**
 * Receives the start and stop notices of the Cumulus engine. Register it with
 * Cumulus.addStartStopListener.
 */
public interface StartStopListener extends EventListener
{
	/**
	 * Called before the engine starts.
	 *
	 * @param coldStart true if the native libraries are not loaded yet
	 */
	public void beforeStartup(boolean coldStart);

	/**
	 * Called after the engine has started.
	 */
	public void afterStartup();

	/**
	 * Called before the engine shuts down.
	 */
	public void beforeShutdown();

	/**
	 * Called after the engine has shut down.
	 */
	public void afterShutdown();
}
