/*
 * Stand-in for the engine's preferences natives, not the engine: prefs.PreferencesImpl reads and
 * writes the one preferences tree of the run (PrefsTree) by path, and creates, renames and deletes
 * named sets there.
 */
package standin;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.prefs.NotifyPrefs;
import com.norridex.cumulus.prefs.PreferencesImpl;
import com.norridex.cumulus.utils.JPack;

final class PreferencesImplNatives {

	private static final int ASSET_HANDLING_SETS = JPack.buildKey("AHST");
	private static final int RECORD_VIEW_SETS = JPack.buildKey("RCVW");
	private static final int CATEGORY_VIEW_SETS = JPack.buildKey("CTVW");

	private PreferencesImplNatives() {
	}

	static JPack loadPreferences(PreferencesImpl self, CumulusSession session, String path) {
		return PrefsTree.load(path);
	}

	static void savePreferences(PreferencesImpl self, CumulusSession session, byte[] data, String path) {
		PrefsTree.save(session, path, new JPack(data));
	}

	static NotifyPrefs createNotifyPrefs(CumulusSession session) {
		NotifyPrefs notifyPrefs = Engine.wrap(NotifyPrefs.class);
		PrefsTree.addNotifier(Engine.state(notifyPrefs), session);
		return notifyPrefs;
	}

	static JPack createNamedSet(PreferencesImpl self, CumulusSession session, int setKey, String newName,
			boolean shared, JPack data) throws CumulusException {
		return PrefsTree.createSet(session, setKey, newName, shared, data);
	}

	static void renameNamedSet(PreferencesImpl self, CumulusSession session, int setKey, String oldName,
			String newName) throws CumulusException {
		PrefsTree.renameSet(session, setKey, oldName, newName);
	}

	static void deleteNamedSet(PreferencesImpl self, CumulusSession session, int setKey, String name)
			throws CumulusException {
		PrefsTree.deleteSet(session, setKey, name);
	}

	static void createAssetHandlingSet(PreferencesImpl self, CumulusSession session, String newName, boolean shared,
			Pack data) throws CumulusException {
		PrefsTree.createSet(session, ASSET_HANDLING_SETS, newName, shared, new JPack(data.getData()));
	}

	static void renameAssetHandlingSet(PreferencesImpl self, CumulusSession session, String oldName, String newName)
			throws CumulusException {
		PrefsTree.renameSet(session, ASSET_HANDLING_SETS, oldName, newName);
	}

	static void deleteAssetHandlingSet(PreferencesImpl self, CumulusSession session, String name)
			throws CumulusException {
		PrefsTree.deleteSet(session, ASSET_HANDLING_SETS, name);
	}

	static void createRecordViewSet(PreferencesImpl self, CumulusSession session, String newName, boolean shared,
			Pack data) throws CumulusException {
		PrefsTree.createSet(session, RECORD_VIEW_SETS, newName, shared, new JPack(data.getData()));
	}

	static void renameRecordViewSet(PreferencesImpl self, CumulusSession session, String oldName, String newName)
			throws CumulusException {
		PrefsTree.renameSet(session, RECORD_VIEW_SETS, oldName, newName);
	}

	static void deleteRecordViewSet(PreferencesImpl self, CumulusSession session, String name)
			throws CumulusException {
		PrefsTree.deleteSet(session, RECORD_VIEW_SETS, name);
	}

	static void createCategoryViewSet(PreferencesImpl self, CumulusSession session, String newName, boolean shared,
			Pack data) throws CumulusException {
		PrefsTree.createSet(session, CATEGORY_VIEW_SETS, newName, shared, new JPack(data.getData()));
	}

	static void renameCategoryViewSet(PreferencesImpl self, CumulusSession session, String oldName, String newName)
			throws CumulusException {
		PrefsTree.renameSet(session, CATEGORY_VIEW_SETS, oldName, newName);
	}

	static void deleteCategoryViewSet(PreferencesImpl self, CumulusSession session, String name)
			throws CumulusException {
		PrefsTree.deleteSet(session, CATEGORY_VIEW_SETS, name);
	}
}
