/*
 * Stand-in for the engine's list of asset storages, not the real engine: the asset storage modules
 * of the module registry (ModuleRegistryNatives.MODULES), in its order. An AssetStorage's state is
 * its module's (names, session) with its UID under "AssetStorageUID" and "Active" (true until set
 * otherwise), which the generic getters and setters read. The classes are not public: their
 * wrappers are Objects here.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.modules.Module;

final class AssetStoragesNatives {

	private AssetStoragesNatives() {
	}

	/** The storages, made when first asked for. */
	@SuppressWarnings("unchecked")
	private static List<Object> storages(Object self) throws ClassNotFoundException {
		Map<String, Object> state = Engine.state(self);
		Class<?> type = Class.forName("com.norridex.cumulus.modules.AssetStorage");
		synchronized (state) {
			return (List<Object>) state.computeIfAbsent("storages", k -> {
				List<Object> storages = new ArrayList<>();
				for (Object[] row : ModuleRegistryNatives.MODULES)
					if (((Integer) row[1] & Module.MODULE_ASSET_STORAGE) != 0) {
						Map<String, Object> s = ModuleRegistryNatives.module((CumulusSession) state.get("CumulusSession"), row);
						s.put("AssetStorageUID", row[0]);
						s.put("Active", true);
						storages.add(Engine.wrap(type, s));
					}
				return storages;
			});
		}
	}

	static int countAssetStorages(Object self) throws ClassNotFoundException {
		return storages(self).size();
	}

	static Object getAssetStorage(Object self, int index) throws ClassNotFoundException {
		return storages(self).get(index);
	}

	static Object getAssetStorageByID(Object self, GUID assetStorageID) throws ClassNotFoundException, CumulusException {
		for (Object s : storages(self))
			if (Engine.state(s).get("AssetStorageUID").equals(assetStorageID))
				return s;
		throw Engine.error("no asset storage " + assetStorageID);
	}
}
