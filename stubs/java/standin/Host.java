/*
 * Stand-in for the host application, not the application: what the person chose in the host's
 * dialogs. A choice is set before the dialog shows and answers it once; a dialog with nothing
 * chosen was cancelled (null).
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public final class Host {

	/** Dialogs of utils.PlatformUtils. */
	public static final String REMOTE_FILE_DIALOG = "remote file", AUDIO_SETTINGS_DIALOG = "audio settings";

	private static final Map<String, Object> CHOSEN = new HashMap<>();

	private Host() {
	}

	/** What the person chooses in the next showing of the dialog (null: they cancel it). */
	public static synchronized void choose(String dialog, Object choice) {
		CHOSEN.put(dialog, choice);
	}

	/** The person's answer to the dialog now showing: what they chose, or null when they cancelled. */
	static synchronized Object answer(String dialog) {
		return CHOSEN.remove(dialog);
	}
}
