/*
 * Stand-in for the engine's list of native modules, not the real engine (see
 * ModuleRegistryNatives); count, index and session come from the generic getters.
 */
package standin;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;

final class NativeModulesNatives {

	private NativeModulesNatives() {
	}

	static Object getNativeModuleByID(Object self, GUID guid) throws CumulusException {
		java.util.Map<String, Object> modules = Engine.state(self);
		for (int i = 0; i < (Integer) modules.get("NativeModules"); i++) {
			Object module = modules.get("NativeModule|" + i);
			if (Engine.state(module).get("GUID").equals(guid))
				return module;
		}
		throw Engine.error("no module " + guid);
	}
}
