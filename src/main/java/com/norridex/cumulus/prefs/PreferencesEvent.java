package com.norridex.cumulus.prefs;

import java.util.EventObject;

/**
 * A preferences change event.
 *
 * @see PreferencesChangeListener
 * @see java.util.EventObject
 */
public class PreferencesEvent extends EventObject {

	/** <code>String</code> that determines which piece of the appliance configuration has been changed. */
	protected String changedPreferencesPath;

	/**
	 * Constructs a preferences event.
	 *
	 * @param source the object that triggers this event
	 * @param changedPreferencesPath path that reflects which piece of appliance configuration has been changed
	 */
	public PreferencesEvent(Object source, String changedPreferencesPath) {
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// non-null origin.
		super(source);
		this.changedPreferencesPath = changedPreferencesPath;
	}

	/**
	 * Returns the path that reflects which piece of appliance configuration has been changed.
	 *
	 * @return path reflecting changed appliance configuration
	 */
	public String getChangedPreferencesPath() {
		// Returned as given to the constructor; it is not parsed or checked here.
		return changedPreferencesPath;
	}

}
