/*
 * Stand-in for the engine's preferences change notification, not the engine: a NotifyPrefs keeps
 * the paths its session listens to; PrefsTree tells them after each save under them.
 */
package standin;

import com.norridex.cumulus.prefs.NotifyPrefs;

final class NotifyPrefsNatives {

	private NotifyPrefsNatives() {
	}

	static void addPreferencesChangeListener1(NotifyPrefs self, String keyPath) {
		PrefsTree.listen(Engine.state(self), keyPath, true);
	}

	static void removePreferencesChangeListener1(NotifyPrefs self, String keyPath) {
		PrefsTree.listen(Engine.state(self), keyPath, false);
	}
}
