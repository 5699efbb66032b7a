package com.norridex.cumulus.prefs;

/**
 * Is told about changes of the preferences under the path it was registered for.
 *
 * @see Preferences#addPreferencesChangeListener(PreferencesChangeListener, String)
 */
public interface PreferencesChangeListener {

	/**
	 * @param changedPath the path of the changed preferences
	 * @param listenerPath the path the listener was registered for
	 */
	void preferencesChanged(String changedPath, String listenerPath);
}
