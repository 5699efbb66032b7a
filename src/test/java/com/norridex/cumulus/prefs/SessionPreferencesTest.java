/*
 * Tests the preference tree of one live session by round trip. Each test reaches a list or set by
 * path, edits it, saves it, and then reads it back through the at helper, so the assertions see
 * what was written rather than the object that was edited. One CumulusSession is made before any
 * test, inside the engine the class rule runs, and every test shares it. Paths are "/"-separated
 * keys, and a list item is picked as [key]:[value].
 */
package com.norridex.cumulus.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

public class SessionPreferencesTest {

	/**
	 * Shared by all tests; set once in start and never replaced.
	 */
	private static CumulusSession session;

	@ClassRule
	public static EngineRule engine = new EngineRule();

	@BeforeClass
	public static void start() {
		session = new CumulusSession();
	}

	/** Read through a new Preferences each time, as a new reader would. */
	private static Object at(String path) {
		// Returns Object because the class depends on the level reached (ServerRoot at the root,
		// User under /USRS, a set list under /SSET). It returns null when no list item matches, as
		// pathWalksToTheClassOfEachLevel checks.
		return session.getPreferences().getPreferences(path);
	}

	private static String userPath() {
		// The current user's name is escaped so that characters such as '/', ':', '[', ']' or '\'
		// in it cannot end the [UNam]:[...] item early.
		return "/USRS/[UNam]:[" + Str.escapePathItem(((ServerRoot) at("/")).getCurrentActiveUser()) + "]";
	}

	@Test
	public void j23AssetHandlingSetEditedSavedAndReadBack() {
		Preferences prefs = session.getPreferences();
		String name = prefs.getDefaultAssetHandlingSet();
		// This list comes from the same Preferences that gave the default set's name, and it is
		// the object whose save is then tested.
		AssetHandlingSetList sets = (AssetHandlingSetList) prefs.getPreferences("/SSET/AHST");
		sets.getAssetHandlingSet(name).setThumbnailSize(3);
		// Saving the list writes the set changed beneath it; the read-back that follows goes
		// through a new Preferences.
		sets.save();
		assertEquals(3, ((AssetHandlingSetList) at("/SSET/AHST")).getAssetHandlingSet(name).getThumbnailSize());
	}

	/** The slip: a renamed set (and its child lists) kept saving under its old name, as a second set. */
	@Test
	public void renamedSetSavesUnderItsNewName() throws Exception {
		AssetHandlingSetList sets = (AssetHandlingSetList) at("/SSET/AHST");
		AssetHandlingSet fotos = sets.copy("Fotos", true, sets.getAssetHandlingSet("Standard"));
		// The child list is taken before the rename, so the test also covers child lists obtained
		// under the old name.
		ModulePreferencesList modules = fotos.getModulePreferencesList();
		sets.rename("Fotos 2024", fotos);
		sets.save();
		// These changes, made after the rename and a first save, must land under the new name and
		// not recreate "Fotos".
		fotos.setThumbnailSize(5);
		modules.createModulePreferences("{F}", 1);
		sets.save();
		AssetHandlingSetList back = (AssetHandlingSetList) at("/SSET/AHST");
		List<?> names = back.getAssetHandlingSetNames();
		assertFalse(names.contains("Fotos"));
		// Equal first and last indexes mean the new name is listed at most once. The lookups that
		// follow need it to be present.
		assertEquals(names.indexOf("Fotos 2024"), names.lastIndexOf("Fotos 2024"));
		assertEquals(5, back.getAssetHandlingSet("Fotos 2024").getThumbnailSize());
		assertNotNull(back.getAssetHandlingSet("Fotos 2024").getModulePreferencesList().getModulePreferences("{F}"));
	}

	/** The slip: the list's pending entry covered the copy's change, and a save of the copy wrote nothing. */
	@Test
	public void copiedSetSavedOnItsOwn() throws Exception {
		AssetHandlingSetList sets = (AssetHandlingSetList) at("/SSET/AHST");
		AssetHandlingSet neu = sets.copy("Neu", true, sets.getAssetHandlingSet("Standard"));
		neu.setThumbnailSize(4);
		// Only the copy is saved here, not the list that holds it.
		neu.save();
		assertEquals(4, ((AssetHandlingSetList) at("/SSET/AHST")).getAssetHandlingSet("Neu").getThumbnailSize());
	}

	/** The slip: the formats copied back into the list recorded no change, so a save dropped them. */
	@Test
	public void updatedAssetFormatsSaved() {
		AssetHandlingSet set = ((AssetHandlingSetList) at("/SSET/AHST")).getAssetHandlingSet("Standard");
		ModuleRegistry.getInstance().updateAssetFormatsList(session, set.getAssetFormatsList(), true, set.getModulePreferencesList());
		int formats = set.getAssetFormatsList().getEntries().size();
		set.save();
		// Checked after the save so that an empty formats list cannot pass the count comparison by
		// having nothing to compare.
		assertTrue(formats > 0);
		assertEquals(formats, ((AssetHandlingSetList) at("/SSET/AHST")).getAssetHandlingSet("Standard").getAssetFormatsList().getEntries().size());
	}

	/** The slip: deleting a template entry's value recorded no change. */
	@Test
	public void templateEntryValueDeletedAndSaved() throws Exception {
		MetadataTemplatesList templates = (MetadataTemplatesList) at("/SSET/MDTL");
		MetadataTemplateEntry entry = templates.getMetadataTemplate("Standard").getMetadataTemplateEntryList().createEntry("{E}", "Notes", 0, 0);
		entry.setValue("old");
		templates.save();
		// Setting null deletes the stored value, and the second save must write that deletion.
		entry.setValue(null);
		templates.save();
		assertNull(((MetadataTemplatesList) at("/SSET/MDTL")).getMetadataTemplate("Standard").getMetadataTemplateEntryList().getEntry("{E}").getValue());
	}

	/** The slip: entries were registered under the stored case, so a lookup in other case missed after the first scan. */
	@Test
	public void uidLookupsIgnoreCaseAfterTheFirstScan() {
		RecordViewList views = ((RecordViewSetList) at("/SSET/RCVW")).getRecordViewSet("Standard").getRecordViewList();
		RecordView view = views.createRecordView("{VIEW}", 1);
		// A UID read back from the view must find the very same object.
		assertSame(view, views.getRecordView(view.getUID()));
		ModulePreferencesList modules = ((AssetHandlingSetList) at("/SSET/AHST")).getAssetHandlingSet("Standard").getModulePreferencesList();
		ModulePreferences module = modules.createModulePreferences("{MODULE}", 1);
		// Creating with a UID that is already present returns the existing module instead of
		// adding a second one.
		assertSame(module, modules.createModulePreferences(module.getUID(), 1));
		UserModuleLRUList lrus = ((User) at(userPath())).getUserModuleLRUList();
		JPack lru = JPack.newRecordPack();
		lru.putString(UserModuleLRU.KEY_UID, "{LRU}");
		lrus.append(lru);
		lrus.save();
		// Fetched again after the save, so the lookups below run against the stored list. The
		// first lookup scans it, and the lower-case one must then give the same object.
		lrus = ((User) at(userPath())).getUserModuleLRUList();
		assertNotNull(lrus.getUserModuleLRU("{LRU}"));
		assertSame(lrus.getUserModuleLRU("{LRU}"), lrus.getUserModuleLRU("{lru}"));
	}

	@Test
	public void pathWalksToTheClassOfEachLevel() {
		assertTrue(at("/") instanceof ServerRoot);
		assertEquals(((ServerRoot) at("/")).getCurrentActiveUser(), ((User) at(userPath())).getName());
		assertEquals("Standard", ((CategoryViewSet) at("/SSET/CTVW/[SNam]:[Standard]")).getName());
		// A name no set carries gives null, not an exception.
		assertNull(at("/SSET/CTVW/[SNam]:[None]"));
	}

	@Test
	public void namedSetCopiedRenamedMadeDefaultAndDeleted() throws Exception {
		RecordViewSetList sets = (RecordViewSetList) at("/SSET/RCVW");
		RecordViewSet set = sets.copy("Mine", true, sets.getRecordViewSet("Standard"));
		sets.rename("Ours", set);
		sets.setAsDefault(set);
		sets.save();
		// The default is read from the session's Preferences after the list save.
		assertEquals("Ours", session.getPreferences().getDefaultRecordViewSet());
		assertEquals(List.of("Standard", "Ours"), ((RecordViewSetList) at("/SSET/RCVW")).getRecordViewSetNames());
		// No save follows delete, yet the fresh read at the next line already expects the set to
		// be gone.
		sets.delete(set);
		assertEquals(List.of("Standard"), ((RecordViewSetList) at("/SSET/RCVW")).getRecordViewSetNames());
	}

	/** A stored set without a name is listed as null: setAsDefault and lookups skip it. */
	@Test
	public void setWithoutANameSkippedBySetAsDefault() {
		AssetHandlingSetList handling = (AssetHandlingSetList) at("/SSET/AHST");
		// A record pack with no name key, appended without a save, is listed under the name null.
		handling.append(JPack.newRecordPack());
		assertTrue(handling.getAssetHandlingSetNames().contains(null));
		AssetHandlingSet standard = handling.getAssetHandlingSet("Standard");
		// setAsDefault has to step over the null-named entry and still mark the named set.
		handling.setAsDefault(standard);
		assertTrue(standard.getIsDefault());
		RecordViewSetList views = (RecordViewSetList) at("/SSET/RCVW");
		views.append(JPack.newRecordPack());
		views.setAsDefault(views.getRecordViewSet("Standard"));
		assertTrue(views.getRecordViewSet("Standard").getIsDefault());
	}

	@Test(expected = InvalidNameException.class)
	public void nameInUseRefused() throws Exception {
		AssetActionsList actions = (AssetActionsList) at("/SSET/AASt");
		// "Standard" already names an action in this list, so copying under it throws
		// InvalidNameException.
		actions.copy("Standard", true, actions.getAssetAction("Standard"));
	}

	@Test
	public void listenerHearsSavesUnderItsPathOnly() {
		List<String> heard = new ArrayList<>();
		// The listener is called with the changed path and the listened path; it stores them as
		// "listened changed".
		PreferencesChangeListener listener = (changed, listened) -> heard.add(listened + " " + changed);
		Preferences prefs = session.getPreferences();
		prefs.addPreferencesChangeListener(listener, "/SSET/CTVW");
		try {
			CategoryViewSetList views = (CategoryViewSetList) at("/SSET/CTVW");
			views.getCategoryViewSet("Standard").setBackgroundColor(7);
			views.save();
			// A save under /SSET/RCVW lies outside the listened path and must add nothing to
			// heard.
			RecordViewSetList elsewhere = (RecordViewSetList) at("/SSET/RCVW");
			elsewhere.getRecordViewSet("Standard").setUseAutoSwitchViewMode(true);
			elsewhere.save();
		} finally {
			// Removed in finally, so that a failing step cannot leave the listener on the
			// session's preferences for later tests.
			prefs.removePreferencesChangeListener(listener, "/SSET/CTVW");
		}
		// Exactly one call is expected: the list path listened to, then the path of the set item
		// that changed.
		assertEquals(List.of("/SSET/CTVW /SSET/CTVW/[SNam]:[Standard]"), heard);
	}

	@Test
	public void processorsMovedAndDeletedInAUsersAssetAction() throws Exception {
		AssetActionsList actions = ((User) at(userPath())).getAssetActionsList();
		// The user's action list copies the server-level "Standard" action under a new name.
		AssetAction action = actions.copy("Processed", false, ((AssetActionsList) at("/SSET/AASt")).getAssetAction("Standard"));
		AssetActionProcessors processors = action.getAssetActionProcessors();
		for (String name : new String[] { "a", "b", "c" })
			processors.appendAssetActionProcessor(1, "{" + name + "}", name);
		// Order a b c becomes b a c; moveUp(2) then gives b c a, and deleting index 0 leaves c a.
		processors.moveDown(0);
		processors.moveUp(2);
		processors.deleteAssetActionProcessor(0);
		actions.save();
		List<String> names = new ArrayList<>();
		// Read back under the user's own path, where the processors of the copied action are
		// stored.
		for (Object p : ((AssetActionProcessors) at(userPath() + "/AASt/[SNam]:[Processed]/AAPr")).getAssetActionProcessors())
			names.add(((AssetActionProcessor) p).getModuleName());
		assertEquals(List.of("c", "a"), names);
	}
}
