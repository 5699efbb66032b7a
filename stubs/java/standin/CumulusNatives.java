/*
 * Stand-in for the native engine's start and stop, not the engine. CumulusStart1 notes the
 * install path and that the engine runs, CumulusStop1 that it has stopped. The engine's language
 * is the one of the JVM's default locale among the languages the stand-in offers (see
 * LanguageManagerNatives), else US English. setMaxTools, setToolTimeout and
 * setAutomaticGarbageCollection are kept by the generic behaviour (Engine.classState(Cumulus.class)).
 */
package standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import com.norridex.cumulus.Cumulus;

public final class CumulusNatives {

	private CumulusNatives() {
	}

	static void CumulusStart1(String path) {
		Map<String, Object> state = Engine.classState(Cumulus.class);
		synchronized (state) {
			state.put("path", path);
			state.put("running", true);
		}
	}

	static void CumulusStop1() {
		Map<String, Object> state = Engine.classState(Cumulus.class);
		synchronized (state) {
			state.put("running", false);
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
		return new String(ByteBuffer.allocate(4).putInt(code).array(), StandardCharsets.ISO_8859_1);
	}
}
