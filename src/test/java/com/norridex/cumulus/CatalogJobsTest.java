/*
 * Runs whole jobs on local catalogs: opening and reopening catalog files, finding, sorting,
 * cloning and removing records, field values and definitions, categories, export and import,
 * multi-catalog collections and their listeners, backups and copies, user permissions and saved
 * properties. Tests build catalogs with the static catalog helper, which saves one record per
 * name, and read results with names, which lists a collection's current found set in order; both
 * helpers are shared with the rules tests. Reopening a file after close, or opening a second
 * collection on it, shows that a change reached the catalog rather than only the wrapper in hand.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.db.RecordData;
import com.norridex.cumulus.event.CatalogEvent;
import com.norridex.cumulus.event.CatalogListener;
import com.norridex.cumulus.event.CollectionEvent;
import com.norridex.cumulus.event.CollectionListener;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;

/** J6-J10, J12, J13: local catalogs, records, fields, categories, multi-catalog collections on the stand-in. */
public class CatalogJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CumulusSession session = new CumulusSession();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/** A new local catalog with records of the given names. */
	static CatalogCollection catalog(CumulusSession session, File file, String... names) throws CumulusException {
		// Each name becomes a new record whose Record Name field is set, then saved before the
		// next is made; with no names the catalog stays empty.
		CatalogCollection cc = session.newCatalogCollection(file);
		for (String name : names) {
			Record r = cc.getRecords().newRecord();
			r.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).setValue(name);
			r.save();
		}
		return cc;
	}

	/**
	 * Lists each record of the collection's current found set as text, in its current sort order;
	 * an empty set gives an empty list.
	 */
	static List<String> names(CatalogCollection cc) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < cc.getRecords().countRecords(); i++)
			l.add(cc.getRecords().getRecord(i).toString());
		return l;
	}

	@Test
	public void j6OpensTheCatalogOfAPathAndItsFileAgainAfterClose() throws Exception {
		// The catalog is named after its file, without the .cat ending.
		File file = folder.newFile("Photos.cat");
		CatalogCollection cc = catalog(session, file, "Harbour");
		Catalog catalog = cc.getCatalog();
		assertEquals("Photos", catalog.getName());
		// A second collection on the same path yields an equal Catalog rather than a new one.
		assertEquals(catalog, session.newCatalogCollection(file).getCatalog());
		cc.close();
		CatalogCollection again = session.newCatalogCollection(file);
		// After close, reopening the file gives the same ID and the saved record; another file
		// gets another ID.
		assertEquals(catalog.getID(), again.getCatalog().getID());
		assertEquals(List.of("Harbour"), names(again));
		assertNotEquals(catalog.getID(), session.newCatalogCollection(folder.newFile("Other.cat")).getCatalog().getID());
	}

	@Test
	public void j7RecordsAreFoundSortedClonedAndRemoved() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("r.cat"), "Bridge", "Castle", "Abbey");
		Records records = cc.getRecords();
		int castle = records.getRecord("Castle").getID();
		assertEquals("Castle", records.getRecordByID(castle).toString());
		// The match ignores case: Bridge and Abbey contain b, Castle does not, so 2.
		assertEquals(2, cc.find("Record Name contains b", Cumulus.FindNew));
		cc.setSorting("Record Name");
		cc.setSortDirection(Cumulus.Descending);
		// Descending by name, the found set Bridge, Abbey keeps Bridge first.
		assertEquals(List.of("Bridge", "Abbey"), names(cc));
		// The clone has its own found set: removing Abbey from it leaves cc with its two records.
		CatalogCollection clone = cc.cloneCatalogCollection();
		clone.removeRecord("Abbey");
		assertEquals(List.of("Bridge"), names(clone));
		assertEquals(2, cc.getRecords().countRecords());
		// The found set is replaced by the records of the given IDs, here Castle only.
		cc.findMatchingRecords(new int[] { castle });
		assertEquals(List.of("Castle"), names(cc));
		// Removing by ID takes Castle out of this collection only; a new collection on the catalog
		// still lists all three until deleteRecord removes it from the catalog.
		records.removeRecordByID(castle);
		assertEquals(List.of(), names(cc));
		assertEquals(List.of("Bridge", "Castle", "Abbey"), names(cc.newCatalogCollection()));
		cc.newCatalogCollection().getRecords().getRecordByID(castle).deleteRecord();
		assertEquals(List.of("Bridge", "Abbey"), names(cc.newCatalogCollection()));
		assertEquals(0, cc.newEmptyCatalogCollection().getRecords().countRecords());
		File photo = folder.newFile("photo.jpg");
		cc.catalogAsset(photo);
		// The true flag also deletes the asset file, while the record remains in the catalog.
		records.removeRecord("photo.jpg", true);
		assertFalse(photo.exists());
		assertEquals(List.of("Bridge", "Abbey", "photo.jpg"), names(cc.newCatalogCollection()));
	}

	@Test
	public void j7SavedCollectionOpensAgainWithItsRecords() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("s.cat"), "Bridge", "Castle", "Abbey");
		// Only Bridge and Abbey match, so the saved collection reopens with those two, from the
		// one catalog.
		cc.find("Record Name contains b", Cumulus.FindNew);
		File file = new File(folder.getRoot(), "s.col");
		cc.save(file);
		MultiCatalogCollection back = session.openCollection(file);
		assertArrayEquals(new int[] { cc.getCatalog().getID() }, back.getCatalogIDs());
		assertEquals(List.of("Bridge", "Abbey"), names(back.getCatalogCollection(0)));
	}

	@Test
	public void j8FieldValuesAndFieldDefinitionsAreKept() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("f.cat"), "Harbour");
		Layout layout = cc.getCatalog().getRecordLayout();
		// City is a plain string field; Colour is an enum field backed by the Colours list, whose
		// entry 0 in language 0 is blue.
		GUID city = layout.createNewFieldUID(), colour = layout.createNewFieldUID();
		layout.getFieldDefinitions().addFieldDefinition(city, Cumulus.FieldTypeString, "City");
		StringEnumList colours = layout.createStringEnumList("Colours");
		colours.addString("blue", 0);
		layout.getFieldDefinitions().addFieldDefinition(colour, "Colour", colours);
		Record r = cc.getRecords().getRecord(0);
		r.getFields().getFieldByID(city).setValue("Hamburg");
		r.save();
		// Reading through a second collection on the file shows the value was stored in the
		// catalog, not only held in r.
		Field read = session.newCatalogCollection(folder.getRoot().toPath().resolve("f.cat").toFile()).getRecords()
				.getRecordByID(r.getID()).getFields().getField("City");
		assertEquals("Hamburg", read.getValue());
		// Clearing through that second field also clears it as seen from r, so both reach one
		// stored value.
		read.clearValue();
		assertFalse(r.getFields().getFieldByID(city).getHasValue());
		FieldDefinition def = layout.getFieldDefinitions().getFieldDefinition("Colour");
		assertEquals(Cumulus.FieldTypeEnum, def.getFieldType());
		assertEquals("blue", def.getStringEnumList().getString(0, 0).getString());
		FieldList available = layout.getAvailableFields();
		// The newly added City is expected second to last, one before Colour, which was added
		// after it.
		assertEquals("City", available.getFieldListEntry(available.countFieldListEntries() - 2).getName());
	}

	@Test
	public void j8ReopenedCatalogKeepsDefinitionsAndSettings() throws Exception {
		// Definitions, per-language names, index kind, initial value and thumbnail size set here
		// must all survive close and reopen.
		File file = folder.newFile("k.cat");
		CatalogCollection cc = session.newCatalogCollection(file);
		Layout layout = cc.getCatalog().getRecordLayout();
		GUID colour = layout.createNewFieldUID();
		StringEnumList colours = layout.createStringEnumList("Colours");
		colours.addString("blau", Cumulus.German);
		layout.getFieldDefinitions().addFieldDefinition(colour, "Colour", colours);
		FieldDefinition def = layout.getFieldDefinitions().getFieldDefinitionByID(colour);
		// Names are kept per language: Farbe for German, Hue for language 0.
		def.setName(Cumulus.German, "Farbe");
		def.setName(0, "Hue");
		def.setIndexKind(2);
		def.setInitialValue("red");
		cc.getCatalog().setNativeThumbnailSize(256);
		cc.close();
		Catalog again = session.newCatalogCollection(file).getCatalog();
		FieldDefinition read = again.getRecordLayout().getFieldDefinitions().getFieldDefinitionByID(colour);
		assertEquals(List.of("Hue", "Farbe", 2, "red"), List.of(read.getName(0), read.getName(Cumulus.German),
				read.getIndexKind(), read.getInitialValue()));
		assertEquals("blau", read.getStringEnumList().getString(0, Cumulus.German).getString());
		assertEquals(256, again.getNativeThumbnailSize());
	}

	@Test
	public void j9CategoriesMadeByPathAreAssignedAndFound() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("c.cat"), "Bridge", "Harbour");
		// A colon path creates each missing level, so Prague sits at level 3 below Places and
		// Czech.
		Category prague = cc.getCategoryTree().newCategory("Places:Czech:Prague");
		assertEquals(3, prague.getLevel());
		Category places = cc.getCategoryTree().getCategory("Places");
		assertEquals("Czech", places.getSubCategories().getCategory(0).getName());
		cc.getRecords().getRecord("Bridge").getCategories().addRecordCategory(prague.getID());
		// Bridge is assigned to Prague, not to Places: flag 0 finds nothing, flag 1 finds Bridge
		// and makes it the found set.
		assertEquals(0, cc.findCategories("Places", 0));
		assertEquals(1, cc.findCategories("Places", 1));
		assertEquals(List.of("Bridge"), names(cc));
		int czech = prague.getParentCategory().getID();
		// Searching below Czech returns Czech's own ID followed by Prague's.
		assertArrayEquals(new int[] { czech, prague.getID() },
				cc.findCategoryIDs("Czech", CatalogCollection.SEARCH_FLAG_CATEGORIES_BELOW));
		// Removing the top category takes its whole subtree, and with it Bridge's assignment to
		// Prague.
		cc.getCategories().removeCategory("Places");
		assertEquals(0, cc.getCategoryTree().countCategories());
		assertEquals(0, cc.getRecords().getRecord(0).getCategories().countCategories());
	}

	@Test
	public void j9ExportedRecordsAndCategoriesImportIntoAnotherCatalog() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("e.cat"), "Bridge", "Castle", "Abbey");
		Record abbey = cc.getRecords().getRecord("Abbey");
		// The non-ASCII character checks that export and import keep the text unchanged.
		abbey.getFields().getFieldByID(GUID.UID_REC_NOTES).setValue("Nave\u00e9");
		abbey.save();
		cc.getCategoryTree().newCategory("Places:Czech:Prague");
		cc.getCategoryTree().newCategory("People");
		// Exporting after this find writes only the found set, Bridge and Abbey, which is what the
		// target catalog ends up with.
		cc.find("Record Name contains b", Cumulus.FindNew);
		File records = new File(folder.getRoot(), "records.txt"), categories = new File(folder.getRoot(), "categories.txt");
		cc.getRecords().exportRecords(records, true);
		cc.getCategoryTree().exportCategories(categories.getPath());
		CatalogCollection into = catalog(session, folder.newFile("i.cat"));
		into.importRecords(records.getPath());
		into.importCategories(categories.getPath());
		assertEquals(List.of("Bridge", "Abbey"), names(into));
		assertEquals("Nave\u00e9", into.getRecords().getRecord("Abbey").getFields().getFieldByID(GUID.UID_REC_NOTES).getValue());
		// Four categories, Places, Czech, Prague and People, so the import recreates the
		// intermediate levels too.
		assertEquals(4, into.getCategories().countCategories());
		assertEquals("Prague", into.getCategories().getCategory("Places:Czech:Prague").getName());
		assertEquals("People", into.getCategories().getCategory("People").getName());
	}

	@Test
	public void j10MultiCatalogCollectionReadsValuesAndTellsListeners() throws Exception {
		CatalogCollection a = catalog(session, folder.newFile("a.cat"), "Bridge", "Castle");
		CatalogCollection b = catalog(session, folder.newFile("b.cat"), "Harbour");
		MultiCatalogCollection m = session.newMultiCatalogCollection();
		m.addCatalogCollection(a);
		m.addCatalogCollection(b);
		List<String> heard = new ArrayList<>();
		// Listener calls are recorded in order so the test can check which event each action
		// raises.
		m.addCollectionListener(new CollectionListener() {
			public void recordModified(CollectionEvent e) {
				heard.add("modified");
			}

			public void recordDeleted(CollectionEvent e) {
				heard.add("deleted");
			}

			public void recordAdded(CollectionEvent e) {
				heard.add("added");
			}

			public void collectionChanged(CollectionEvent e) {
				heard.add("changed");
			}
		});
		m.addCatalogListener(new CatalogListener() {
			public void catalogClosed(CatalogEvent e) {
				heard.add("closed");
			}
		});
		int bID = b.getCatalog().getID();
		// The multi collection spans both catalogs, 2 plus 1 records.
		assertEquals(3, m.countRecords());
		assertEquals(1, m.find("Record Name starts with c", Cumulus.FindNew));
		// One RecordData per found record, holding the requested fields; after the find the found
		// set is Castle alone.
		List<?> values = m.getRecordFieldValues(new GUID[] { GUID.UID_REC_RECORD_NAME });
		assertEquals("Castle", ((RecordData) values.get(0)).getFieldValue(GUID.UID_REC_RECORD_NAME));
		// Events from setup are dropped so only the four actions below are compared.
		heard.clear();
		int harbour = b.getRecords().getRecord(0).getID();
		// Each action raises one event: adding b's Harbour gives the set Castle, Harbour; saving
		// it; deleting record 0, Castle; closing b. One record, Harbour, remains.
		m.addRecord(bID, harbour);
		m.getRecord(bID, harbour).save();
		m.getRecord(0).deleteRecord();
		b.close();
		assertEquals(List.of("added", "modified", "deleted", "closed"), heard);
		assertEquals(1, m.countRecords());
		assertEquals("Harbour", m.getRecord(0).toString());
	}

	@Test
	public void j12BackupConvertAndEmptyCopyWriteCatalogsThatOpenAgain() throws Exception {
		CatalogCollection cc = catalog(session, folder.newFile("m.cat"), "Bridge", "Castle");
		Catalog catalog = cc.getCatalog();
		// The definition is added before copying so the empty copy can be checked for it.
		catalog.getRecordLayout().getFieldDefinitions().addFieldDefinition(new GUID(), 0, "City");
		File backup = new File(folder.getRoot(), "backup.cat"), converted = new File(folder.getRoot(), "v.cat");
		catalog.backup(backup.getPath());
		catalog.convertTo(converted.getPath());
		CatalogCollection empty = catalog.newEmptyCopy(new File(folder.getRoot(), "empty.cat").getPath());
		// Backup and converted copy both reopen with both records; the empty copy keeps the layout
		// but has no records.
		assertEquals(List.of("Bridge", "Castle"), names(session.newCatalogCollection(backup)));
		assertEquals(List.of("Bridge", "Castle"), names(session.newCatalogCollection(converted)));
		assertEquals(0, empty.getRecords().countRecords());
		assertEquals("City", empty.getCatalog().getRecordLayout().getFieldDefinitions().getFieldDefinition("City").getName());
	}

	@Test
	public void j12UserPermissionsDecideTheCanChecks() throws Exception {
		Catalog catalog = catalog(session, folder.newFile("p.cat")).getCatalog();
		// With no permissions defined deleting is allowed; once Staff exists with only modify set,
		// delete turns false and modify true.
		assertTrue(catalog.getCanDeleteRecords());
		UserPermission staff = catalog.getUserPermissions().addUserPermission("Staff");
		staff.setCanModifyRecords(true);
		assertFalse(catalog.getCanDeleteRecords());
		assertTrue(catalog.getCanModifyRecords());
		assertEquals(1, catalog.getUserPermissions().countUserPermissions());
		assertTrue(catalog.getUserPermissions().getUserPermission("Staff").getCanModifyRecords());
	}

	@Test
	public void j13SavedPropertiesAreReadBack() throws Exception {
		Catalog catalog = catalog(session, folder.newFile("s.cat")).getCatalog();
		CatalogSettingsRoot settings = catalog.getProperties();
		assertEquals(catalog.getID(), settings.getCatalogID());
		GUID mood = new GUID();
		// A catalog field made from a new GUID is found again by that GUID's string form after
		// save and a fresh getProperties.
		settings.getCatalogRecordFieldList().createCatalogField(mood, Cumulus.FieldTypeString, 0).setInitialValue("calm");
		settings.setShareCatalog(true);
		settings.save();
		CatalogSettingsRoot again = catalog.getProperties();
		assertTrue(again.getShareCatalog());
		assertEquals("calm", again.getCatalogRecordFieldList().getCatalogField(mood.toString()).getInitialValue());
	}
}
