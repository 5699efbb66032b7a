/*
 * Stand-in for the native engine's start and stop, not the engine. CumulusStart1 notes that the
 * engine runs, CumulusStop1 that it has stopped. The engine's language is the one of the JVM's
 * default locale among the languages the stand-in offers (see LanguageManagerNatives), else US
 * English. setMaxTools, setToolTimeout and
 * setAutomaticGarbageCollection are kept by the generic behaviour (Engine.classState(Cumulus.class)).
 */
package standin;

import java.util.Locale;
import java.util.Map;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.MacOSFileAssetRefPart;

public final class CumulusNatives {

	private CumulusNatives() {
	}

	static void CumulusStart1(String path) {
		running(true);
	}

	static void CumulusStop1() {
		running(false);
	}

	private static void running(boolean running) {
		Map<String, Object> state = Engine.classState(Cumulus.class);
		synchronized (state) {
			state.put("running", running);
		}
	}

	static int getLanguageID() {
		String language = Locale.getDefault().getLanguage();
		for (int id = 1; id < LanguageManagerNatives.LOCALES.length; id++)
			if (LanguageManagerNatives.LOCALES[id].startsWith(language + "_"))
				return id;
		return Cumulus.USEnglish;
	}

	/** The token a code stands for: its four characters, first character in the high byte. */
	static String findToken(int code) {
		return MacOSFileAssetRefPart.buildString(code);
	}
}
