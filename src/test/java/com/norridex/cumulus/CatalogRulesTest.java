/*
 * Pins the rules beneath the catalog job tests: how find scopes and query conditions combine,
 * which lookups throw CumulusException, how category paths resolve relative to the list asked, how
 * directory categories are found again after reopening, and when wrappers count as equal. Before
 * each test a new catalog of three records with City and Year values is built with
 * CatalogJobsTest's helper, and the tests query and change that shared collection.
 * assertCumulusException runs each failing call through the Call interface so checked exceptions
 * pass through.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules J7-J9 rest on: find scopes and queries, missing records and fields, category paths,
 * equality of wrappers.
 */
public class CatalogRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CatalogCollection cc;
	private GUID city;

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/** Bridge (Prague, 2021), Castle (Prague, 2016), Harbour (Hamburg, 2019). */
	@Before
	public void catalog() throws Exception {
		// Records are made in the order Bridge, Castle, Harbour, so record i gets row i of values.
		cc = CatalogJobsTest.catalog(new CumulusSession(), folder.newFile("rules.cat"), "Bridge", "Castle", "Harbour");
		FieldDefinitions defs = cc.getCatalog().getRecordLayout().getFieldDefinitions();
		city = new GUID();
		GUID year = new GUID();
		defs.addFieldDefinition(city, Cumulus.FieldTypeString, "City");
		defs.addFieldDefinition(year, Cumulus.FieldTypeInteger, "Year");
		Object[][] values = { { "Prague", 2021 }, { "Prague", 2016 }, { "Hamburg", 2019 } };
		for (int i = 0; i < values.length; i++) {
			Fields f = cc.getRecords().getRecord(i).getFields();
			f.getFieldByID(city).setValue(values[i][0]);
			f.getFieldByID(year).setValue(values[i][1]);
		}
	}

	@Test
	public void findScopesMakeNarrowAndExtendTheFoundSet() throws Exception {
		// City is prague finds both Prague rows despite the case; FindAgain narrows them to years
		// under 2020, leaving Castle, 2016.
		assertEquals(2, cc.find("City is prague", Cumulus.FindNew));
		assertEquals(1, cc.find("Year under 2020", Cumulus.FindAgain));
		assertEquals(List.of("Castle"), CatalogJobsTest.names(cc));
		// FindExtend adds Harbour to the current set, giving Castle and Harbour in catalog order.
		assertEquals(2, cc.find("City is Hamburg", Cumulus.FindExtend));
		assertEquals(List.of("Castle", "Harbour"), CatalogJobsTest.names(cc));
		// An empty query with FindNew finds every record.
		assertEquals(3, cc.find("", Cumulus.FindNew));
	}

	@Test
	public void conditionsJoinWithAndBeforeOr() throws Exception {
		// and binds tighter than or: (Prague and from 2020) gives Bridge and the Harb condition
		// gives Harbour, 2 in all; Prague and (2020 or Harb) would give Bridge only. Quotes allow
		// a field name with a space.
		assertEquals(2, cc.find("City is Prague and Year from 2020 or \"Record Name\" starts with \"Harb\"", Cumulus.FindNew));
		assertEquals(List.of("Bridge", "Harbour"), CatalogJobsTest.names(cc));
		// No record has Notes and no city contains x, so all three match.
		assertEquals(3, cc.find("Notes has no value and City doesn't contain x", Cumulus.FindNew));
	}

	/**
	 * Unlike Runnable, its run may throw checked exceptions, so lambdas can call API methods
	 * directly.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only on a CumulusException; any other exception propagates and fails the test.
	 */
	private static void assertCumulusException(Call call) throws Exception {
		try {
			call.run();
			fail("no CumulusException");
		} catch (CumulusException expected) {
		}
	}

	@Test
	public void missingRecordsAndFieldsAreCumulusExceptions() throws Exception {
		// Each lookup has nothing to find: ID 99, a missing name, an unknown field UID, no central
		// asset location, an unknown query field or operator, a missing import file, an empty
		// collection file.
		assertCumulusException(() -> cc.getRecords().getRecordByID(99));
		assertCumulusException(() -> cc.getRecords().getRecord("Abbey"));
		assertCumulusException(() -> cc.getRecords().getRecord(0).getFields().getFieldByID(new GUID()));
		assertCumulusException(() -> cc.getCatalog().getCentralAssetLocationXML()); // none set
		assertCumulusException(() -> cc.find("Colour is red", Cumulus.FindNew));
		assertCumulusException(() -> cc.find("City near Prague", Cumulus.FindNew));
		assertCumulusException(() -> cc.importRecords(folder.getRoot() + "/none.txt"));
		assertCumulusException(() -> cc.getCumulusSession().openCollection(folder.newFile("empty.col")));
		// With FIND_MISSING_FIELDS_FIND_NOTHING ORed into the scope, the unknown field finds 0
		// instead of throwing.
		assertEquals(0, cc.find("Colour is red", Cumulus.FindNew | Cumulus.FIND_MISSING_FIELDS_FIND_NOTHING));
	}

	@Test
	public void categoryPathsAreRelativeToTheirList() throws Exception {
		Category b = cc.getCategoryTree().newCategory("A:B");
		Categories underA = cc.getCategoryTree().getCategory("A").getSubCategories();
		assertEquals(b, underA.getCategory("B"));
		// Made through the sub list, C lands under A and is reachable from the root as A:C; A, B
		// and C make three.
		Category c = underA.newCategory("C");
		assertEquals(c, cc.getCategories().getCategory("A:C"));
		assertEquals(3, cc.getCategories().countCategories());
		// A sub list does not take root paths, and a root lookup does not search lower levels.
		assertCumulusException(() -> underA.getCategory("A:B"));
		assertCumulusException(() -> cc.getCategoryTree().getCategory("B"));
	}

	@Test
	public void directoryCategoriesAreFoundAgainByTheirDirectory() throws Exception {
		Categories tree = cc.getCategoryTree();
		int win = tree.newWindowsDirectoryCategory("Sources:Photos", "C:\\Photos").getID();
		int mac = tree.newMacOSDirectoryCategory("Sources:Mac", 3, 42).getID();
		int web = tree.newURLDirectoryCategory("Sources:Web", "http://example.com/photos").getID();
		int year = tree.newURLDirectoryCategory("Sources:Web:2021", "http://example.com/photos/2021").getID();
		// Reopening in a new session checks that the directory data was stored in the catalog.
		cc.close();
		Categories again = new CumulusSession().newCatalogCollection(new File(folder.getRoot(), "rules.cat")).getCategories();
		// The Windows directory lookup ignores case.
		assertEquals(win, again.findWindowsDirectoryCategory("c:\\photos").getID());
		assertEquals(mac, again.findMacOSDirectoryCategory(3, 42).getID());
		assertEquals(web, again.findURLDirectoryCategory("http://example.com/photos").getID());
		assertEquals(Category.URLDirectoryCategory, again.getCategoryByID(web).getType());
		// Sub-category IDs start with the category of the URL itself, then the one below it.
		assertArrayEquals(new int[] { web, year }, again.findURLSubCategoryIDs("http://example.com/photos"));
		// An unknown directory gives null, where name lookups throw.
		assertNull(again.findMacOSDirectoryCategory(3, 43));
	}

	/**
	 * Equal objects must have equal hash codes to work as keys in hash maps and sets.
	 */
	private static void assertOne(Object a, Object b) {
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}

	@Test
	public void wrappersOfOneThingAreEqualWithOneHashCode() throws Exception {
		CumulusSession session = cc.getCumulusSession();
		File photo = folder.newFile("photo.txt");
		assertOne(new Asset(session, photo), new Asset(session, photo));
		assertNotEquals(new Asset(session, photo), new Asset(session, folder.newFile("other.txt")));
		assertOne(new AssetReference(session, new Asset(session, photo)), new AssetReference(session, new Asset(session, photo)));
		// Layouts and definitions of one file are equal across separate sessions, so equality
		// follows the catalog rather than the wrapper object.
		CatalogCollection second = new CumulusSession().newCatalogCollection(new File(folder.getRoot(), "rules.cat"));
		assertOne(cc.getCatalog().getRecordLayout(), second.getCatalog().getRecordLayout());
		assertOne(cc.getCatalog().getRecordLayout().getFieldDefinitions(), second.getCatalog().getRecordLayout().getFieldDefinitions());
		Record record = cc.getRecords().getRecord(0);
		// Fields of one record are equal whether reached by index or by ID, but not across
		// records.
		assertOne(record.getFields(), cc.getRecords().getRecordByID(record.getID()).getFields());
		assertNotEquals(record.getFields(), cc.getRecords().getRecord(1).getFields());
		assertOne(cc.getCategories(), cc.getCategories());
	}
}
