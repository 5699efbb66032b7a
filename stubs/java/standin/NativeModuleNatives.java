/*
 * Stand-in for one of the engine's native modules, not the real engine (see
 * ModuleRegistryNatives); its GUID and session come from the generic getters.
 */
package standin;

import com.norridex.cumulus.Cumulus;

final class NativeModuleNatives {

	private NativeModuleNatives() {
	}

	/** The German name for German, else the English one. */
	static String getName(Object self, int languageID) {
		return ((String[]) Engine.state(self).get("names"))[languageID == Cumulus.German ? 1 : 0];
	}

	static boolean supportsType(Object self, int type) {
		return ((Integer) Engine.state(self).get("type") & type) != 0;
	}
}
