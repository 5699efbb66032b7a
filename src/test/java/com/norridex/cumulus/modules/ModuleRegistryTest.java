/*
 * Tests ModuleRegistry in one session shared by all tests. Modules are listed by a type bitmask
 * and found by ID and type. Available fields come from open catalogs' layouts, and a storage
 * module round trip goes from an asset to reference data and back. Asset format lists are filled
 * and updated, using lists built through a non-public constructor by reflection.
 */
package com.norridex.cumulus.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.AssetFormatsList;
import com.norridex.cumulus.prefs.FormatListModuleEntry;
import com.norridex.cumulus.prefs.ModulePreferencesList;
import com.norridex.cumulus.utils.JPack;

public class ModuleRegistryTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/**
	 * Shared by all tests, so a catalog opened in one test stays open in the session.
	 */
	private static CumulusSession session;

	@BeforeClass
	public static void start() throws Exception {
		session = Cumulus.newSession();
	}

	@Test
	public void modulesAreListedByTypeAndFoundByID() {
		ModuleRegistry registry = ModuleRegistry.getInstance();
		Collection storages = registry.getAssetStorageModules(session);
		Collection filters = registry.getFilterModules(session);
		assertTrue(ids(storages).contains(GUID.UID_AS_UNIX_FILE.toString()));
		// The OR of two type bits is expected to list both kinds, and the equal sizes mean no
		// module counts under both types.
		assertEquals(storages.size() + filters.size(),
				registry.getModules(session, Module.MODULE_ASSET_STORAGE | Module.MODULE_FILTER).size());

		// An upper-cased ID is still expected to match.
		Module zip = registry.findModuleByID(session, GUID.UID_AS_ZIP.toString().toUpperCase(), Module.MODULE_ASSET_STORAGE);
		assertTrue(zip instanceof AssetStorageModule);
		assertFalse(zip.getName(Cumulus.German).equals(zip.getName(Cumulus.USEnglish)));
		// The ID is right but the type is wrong, so null is expected.
		assertNull(registry.findModuleByID(session, GUID.UID_AS_ZIP.toString(), Module.MODULE_FILTER));
		assertFalse(registry.allocateModuleLicense(session, Module.MODULE_ASSET_STORAGE));
	}

	@Test
	public void availableFieldsAreThoseOfTheLayoutsOfOpenCatalogs() throws Exception {
		ModuleRegistry registry = ModuleRegistry.getInstance();
		// Opening a catalog in the session makes its layouts the source of the available fields.
		session.newCatalogCollection(folder.newFile("Fields.ccat"));
		List<GUID> records = fieldUIDs(registry.getAvailableRecordFields(session));
		assertTrue(records.contains(GUID.UID_REC_NOTES));
		// A category field is expected among category fields but not among record fields.
		assertFalse(records.contains(GUID.UID_CAT_NAME));
		assertTrue(fieldUIDs(registry.getAvailableCategoryFields(session)).contains(GUID.UID_CAT_NAME));
	}

	@Test
	public void storageModuleResolvesTheReferenceDataItMade() throws Exception {
		File file = folder.newFile("photo.jpg");
		AssetStorageModule unix = (AssetStorageModule) ModuleRegistry.getInstance().findModuleByID(session,
				GUID.UID_AS_UNIX_FILE.toString(), Module.MODULE_ASSET_STORAGE);
		// Reference data made from a file asset must resolve, with false and null, to the same
		// absolute file.
		byte[] data = unix.createAssetReferenceData(new Asset(session, file));
		assertEquals(file.getAbsoluteFile(), unix.resolveAssetReferenceData(data, false, null).getAsFile());
	}

	private static List<GUID> fieldUIDs(FieldList fields) {
		// The UIDs are collected in the list's entry order.
		List<GUID> uids = new ArrayList<>();
		for (int i = 0; i < fields.countFieldListEntries(); i++)
			uids.add(fields.getFieldListEntry(i).getFieldUID());
		return uids;
	}

	@Test
	public void assetFormatsListsAreFilledAndUpdatedInPlace() throws Exception {
		ModuleRegistry registry = ModuleRegistry.getInstance();
		AssetFormatsList formats = list(AssetFormatsList.class);
		ModulePreferencesList preferences = list(ModulePreferencesList.class);
		// With false the empty list is expected to stay empty. The call with true fills it, and
		// the compatibility filter comes first and active.
		registry.updateAssetFormatsList(session, formats, false, preferences);
		assertTrue(formats.getEntries().isEmpty());
		registry.updateAssetFormatsList(session, formats, true, preferences);
		List entries = formats.getEntries();
		FormatListModuleEntry first = (FormatListModuleEntry) entries.get(0);
		assertEquals(GUID.UID_FLT_CUMULUS_4_COMPATIBILITY.toString(), first.getUID());
		assertTrue(first.getIsActive());

		// The first entry's status is cleared and the second entry is deleted.
		first.clearStatus();
		formats.delete((FormatListModuleEntry) entries.get(1));
		registry.updateAssetFormatsList(session, formats, false, preferences);
		// An update with false is expected not to add back the deleted entry, so there is one
		// fewer entry than after the fill, while the first entry is marked available again.
		assertEquals(entries.size() - 1, formats.getEntries().size());
		assertTrue(((FormatListModuleEntry) formats.getEntries().get(0)).getFormatIsAvailable());
		// This call is expected to add the missing entry back, so the size is again that of the
		// fill. The first entry stays active and the returned entry comes back inactive.
		registry.getAvailableAssetFormats(session, formats, preferences);
		assertEquals(entries.size(), formats.getEntries().size());
		assertTrue(((FormatListModuleEntry) formats.getEntries().get(0)).getIsActive());
		assertFalse(((FormatListModuleEntry) formats.getEntries().get(1)).getIsActive());
	}

	private static List<String> ids(Collection modules) {
		List<String> ids = new ArrayList<>();
		for (Object m : modules)
			ids.add(((Module) m).getID());
		return ids;
	}

	private static <T> T list(Class<T> type) throws Exception {
		// The parameters are a pack, a saver, a path, preferences and a nested ChangeManager. That
		// class is loaded by name because it is not referenced directly here.
		Constructor<T> c = type.getDeclaredConstructor(JPack.class, com.norridex.cumulus.prefs.Saver.class, String.class,
				com.norridex.cumulus.prefs.PreferencesImpl.class,
				Class.forName("com.norridex.cumulus.prefs.BaseManager$ChangeManager"));
		// Needed because the constructor is not public.
		c.setAccessible(true);
		// An empty list pack under the path "/test", with null for the saver, preferences and
		// change manager.
		return c.newInstance(JPack.newListPack(), null, "/test", null, null);
	}
}
