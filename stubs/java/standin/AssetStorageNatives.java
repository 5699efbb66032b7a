/*
 * Stand-in for one of the engine's asset storages, not the real engine (see AssetStoragesNatives):
 * its name is its module's; the rest comes from the generic getters and setters. The class is not
 * public: its wrapper is an Object here.
 */
package standin;

final class AssetStorageNatives {

	private AssetStorageNatives() {
	}

	static String getName(Object self, int languageID) {
		return NativeModuleNatives.getName(self, languageID);
	}
}
