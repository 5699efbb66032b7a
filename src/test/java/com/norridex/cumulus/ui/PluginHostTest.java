/*
 * Tests the plug-in API against the host class standin.Host, which is driven only through its
 * static methods by reflection. Each test starts a host to get the Application, builds catalog
 * files in a temporary folder, and then acts as the user would through host calls: invoking menu
 * commands, clicking buttons, selecting, cataloging and closing. Listeners and handlers append
 * strings to heard, and the assertions compare that list in order.
 */
package com.norridex.cumulus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.ui.event.ActionHandler;
import com.norridex.cumulus.ui.event.CatalogEvent;
import com.norridex.cumulus.ui.event.CatalogListener;
import com.norridex.cumulus.ui.event.CatalogingEvent;
import com.norridex.cumulus.ui.event.CatalogingListener;
import com.norridex.cumulus.ui.event.CatalogingProcess;
import com.norridex.cumulus.ui.event.CatalogingProcessEvent;
import com.norridex.cumulus.ui.event.CatalogingProcessListener;
import com.norridex.cumulus.ui.event.CategoryEvent;
import com.norridex.cumulus.ui.event.CategoryListener;
import com.norridex.cumulus.ui.event.RecordEvent;
import com.norridex.cumulus.ui.event.RecordListener;

/**
 * J26-J30: the plug-in API on the stand-in host (standin.Host, reached by reflection: it is on the
 * test class path only at run time). Each test runs in a host of its own: Host.start starts the
 * engine and quitting the host stops it, so that quit clears the Application.
 */
public class PluginHostTest {

	/**
	 * Each catalog goes into a new folder of its own, so every catalog file can carry the same
	 * name, Test.crc.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced when a test quits and restarts the host.
	 */
	private Application app;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> heard = new ArrayList<>();

	/**
	 * Matches on method name and argument count only, not on parameter types, and invokes the
	 * first match with a null receiver because the methods are static.
	 */
	private static Object host(String name, Object... args) throws Exception {
		for (Method m : Class.forName("standin.Host").getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// The host's own exception is rethrown instead of the reflection wrapper, so
					// tests see what the host threw.
					throw (Exception) e.getCause();
				}
		throw new NoSuchMethodException(name);
	}

	@Before
	public void start() throws Exception {
		app = (Application) host("start", Application.APP_TYPE_SINGLE_USER);
	}

	@After
	public void quit() throws Exception {
		host("quit");
	}

	/** A catalog file (named Test) with records of these names. */
	private File catalog(String... names) throws Exception {
		File f = new File(tmp.newFolder(), "Test.crc");
		// The catalog is built through a session of its own and closed before the file is
		// returned; the file name gives the catalog name Test that listeners report.
		CatalogCollection c = Cumulus.newSession().newCatalogCollection(f);
		for (String n : names) {
			Record r = c.getRecords().newRecord();
			r.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).setValue(n);
			r.save();
		}
		c.close();
		return f;
	}

	private static String name(Record r) throws Exception {
		return (String) r.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).getValue();
	}

	/**
	 * The tag prefix tells listeners apart. An open reports the first catalog name of the
	 * collection, and a close reports the catalog ID.
	 */
	private CatalogListener catalogListener(String tag) {
		return new CatalogListener() {
			public void catalogOpened(CatalogEvent e) {
				heard.add(tag + "opened " + e.getRecordCollection().getCatalogNames()[0]);
			}

			public void catalogClosed(CatalogEvent e) {
				heard.add(tag + "closed " + e.getCatalogID());
			}
		};
	}

	@Test
	public void applicationLivesUntilTheHostQuits() {
		assertSame(app, Application.getInstance());
		assertEquals(Application.APP_TYPE_SINGLE_USER, app.getApplicationType());
		app.quit();
		// A quit from the plug-in side clears the instance just as the host's quit does.
		assertNull(Application.getInstance());
	}

	@Test
	public void invokedMenuCommandReachesThePluginHandler() throws Exception {
		MenuBar bar = app.getMenuBar();
		assertEquals("File", bar.getMenuByID(Application.MENU_MID_FILE_MENU).getName());
		Menu tools = new Menu("Tools");
		MenuItem item = new MenuItem("Count");
		item.setActionCommand("count");
		tools.addMenuItem(item);
		bar.addMenu(tools);
		// The handler is set after the item is on the bar. The command is looked up through the
		// bar by menu and item name, so the invocation only reaches it if the item was really
		// added.
		item.setActionHandler(e -> heard.add(e.getActionCommand()));
		host("invoke", bar.getMenu("Tools").getMenuItem("Count").getCommand());
		assertEquals(List.of("count"), heard);
		tools.removeMenuItem(item);
		// Once removed from its menu, the item's command is no longer found on the bar.
		assertNull(bar.findMenuItem(item.getCommand()));
	}

	@Test
	public void clickedToolbarButtonReachesThePluginHandler() throws Exception {
		Toolbar toolbar = app.getToolbar();
		// The count is taken before the add, so the new button sits at index count.
		int count = toolbar.countButtons();
		ToolbarButton button = new ToolbarButton(new Pixmap(Pack.newRecordPack()));
		toolbar.addButton(button);
		button.setActionHandler(e -> heard.add(e.getSource().equals(button) ? "button" : "other"));
		host("click", toolbar.getButton(count).getCommand());
		assertEquals(List.of("button"), heard);
		toolbar.removeButtonAt(count);
		assertEquals(count, toolbar.countButtons());
	}

	@Test
	public void applicationEventsFollowWhatThePersonDoes() throws Exception {
		File photo = tmp.newFile("photo.jpg");
		app.addCatalogListener(catalogListener(""));
		app.addFrontCollectionListener(e -> heard.add("front " + (e.getRecordCollection() != null)));
		app.addRecordSelectionListener(e -> heard.add("records " + e.getRecordCollection().getSelectedRecords().countRecords()));
		app.addCategorySelectionListener(e -> heard.add("categories " + e.getCategoryCollection().countSelectedCategories()));
		app.addCatalogingListener(new CatalogingListener() {
			public void catalogingProcessStarted(CatalogingEvent e) {
				heard.add("started");
				e.getCatalogingProcess().addCatalogingProcessListener(new CatalogingProcessListener() {
					public void assetAdded(CatalogingProcessEvent a) {
						heard.add("added " + a.getRecord().getID());
					}

					public void assetUpdated(CatalogingProcessEvent a) {
						heard.add("updated " + a.getRecord().getID());
					}

					public void assetIgnored(CatalogingProcessEvent a) {
						heard.add("ignored " + new File(a.getAssetName()).getName());
					}

					public void assetFailed(CatalogingProcessEvent a) {
						heard.add("failed " + new File(a.getAssetName()).getName());
					}
				});
			}

			public void catalogingProcessFinished(CatalogingEvent e) {
				heard.add("finished");
			}
		});
		RecordCollection rc = app.openCollection(catalog("A", "B"));
		// The catalog ID is kept for the close step and for the "closed" entry expected at the
		// end.
		int id = rc.getCatalogIDs()[0];
		host("selectRecords", rc, new int[] { 1 });
		rc.getCurrentCategoryCollection().getCategoriesByCatalogID(id).newCategory("Places");
		host("selectCategories", rc.getCurrentCategoryCollection(), new int[] { 0 });
		// The first run catalogs the photo, reported added as record 3, and a missing file,
		// reported failed. Running again on the unchanged photo ignores it. After its modification
		// time is set back 60000 ms, a third run reports the same record 3 as updated.
		host("catalog", rc, new File[] { photo, new File(tmp.getRoot(), "gone.jpg") });
		host("catalog", rc, new File[] { photo });
		photo.setLastModified(photo.lastModified() - 60000);
		host("catalog", rc, new File[] { photo });
		host("close", rc, id);
		// The close reports the catalog, and then the front collection is reported as gone (front
		// false).
		assertEquals(List.of("opened Test", "front true", "records 1", "categories 1", "started", "added 3", "failed gone.jpg",
				"finished", "started", "ignored photo.jpg", "finished", "started", "updated 3", "finished", "closed " + id,
				"front false"), heard);
	}

	/** The slip: a finished job's process stayed in the registry for good. */
	@Test
	public void finishedCatalogingJobIsNoLongerLookedUp() throws Exception {
		List<CatalogingProcess> jobs = new ArrayList<>();
		app.addCatalogingListener(new CatalogingListener() {
			public void catalogingProcessStarted(CatalogingEvent e) {
				// Looked up by ID while the job runs; the assertions then need it present now and
				// absent once the job has finished.
				jobs.add(app.getCatalogingProcess(e.getCatalogingProcess().getID()));
			}

			public void catalogingProcessFinished(CatalogingEvent e) {
			}
		});
		host("catalog", app.openCollection(catalog()), new File[] { tmp.newFile("photo.jpg") });
		assertNotNull(jobs.get(0));
		assertNull(app.getCatalogingProcess(jobs.get(0).getID()));
	}

	@Test
	public void recordCollectionShowsTheCatalogsRecords() throws Exception {
		File file = catalog("beta", "alpha", "gamma");
		// The test expects null here; openCollection is what opens the file.
		assertNull(app.newRecordCollection(file));
		RecordCollection rc = app.openCollection(file);
		assertEquals(rc, app.getRecordCollections().getRecordCollection(0));
		// Two calls give collections that compare equal and hash alike.
		assertEquals(app.getRecordCollections(), app.getRecordCollections());
		assertEquals(app.getRecordCollections().hashCode(), app.getRecordCollections().hashCode());
		rc.setSorting(GUID.UID_REC_RECORD_NAME);
		assertEquals("alpha", name(rc.getRecord(0)));
		// FindNew leaves only beta in the collection, so selectAll selects beta alone; findAll
		// then brings back all three.
		assertEquals(1, rc.find("Record Name starts with b", Cumulus.FindNew));
		rc.selectAll();
		assertEquals("beta", name(rc.getSelectedRecords().getRecord(0)));
		rc.findAll();
		File export = tmp.newFile();
		rc.exportRecords(export, true);
		// Exporting all three records and importing them into the same catalog makes six. Sorted
		// by name, index 1 is the second alpha.
		rc.importRecords(rc.getCatalogIDs()[0], export);
		assertEquals("alpha", name(rc.getRecord(1)));
		Record first = rc.getRecord(0);
		first.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).setValue("zulu");
		first.save();
		// The first alpha, renamed zulu, sorts to the end at index 5.
		assertEquals("zulu", name(rc.getRecord(5)));
		File saved = tmp.newFile();
		rc.save(saved);
		assertEquals(6, app.openCollection(saved).countRecords());
		assertEquals(6, rc.cloneRecordCollection().countRecords());
		Pixmap drawn = new Pixmap(Pack.newRecordPack());
		// The handler gives the pixmap only for the record at index 0 and null for every other
		// record.
		rc.setShowThumbnailHandler(e -> e.getRecordID() == rc.getRecord(0).getID() ? drawn : null);
		assertSame(drawn.getPack(), ((Pixmap) host("showThumbnail", rc, 0)).getPack());
	}

	@Test
	public void categoryCollectionShowsTheCatalogsCategories() throws Exception {
		RecordCollection rc = app.openCollection(catalog());
		CategoryCollection kc = rc.getCurrentCategoryCollection();
		// The colon path makes Places with Paris under it. Index 0 is Places and index 1 is Paris,
		// as the expand and collapse checks and the single "selected Paris" entry show.
		kc.getCategoriesByCatalogID(rc.getCatalogIDs()[0]).newCategory("Places:Paris");
		kc.addSelectionListener(e -> heard.add("selected " + kc.getSelectedCategory(0).getName()));
		kc.selectCategory(1);
		kc.expand(0);
		assertEquals(List.of(true, true), List.of(kc.isExpanded(0), kc.isCollapsed(1)));
		File export = tmp.newFile();
		kc.exportCategories(export, true);
		rc.addCatalogCollection(catalog());
		int other = rc.getCatalogIDs()[1];
		// The categories exported from the first catalog are imported into the second catalog,
		// reached through the second category collection.
		rc.getCategoryCollection(1).importCategories(other, export);
		assertEquals("Paris", rc.getCategoryCollection(1).getCategoriesByCatalogID(other).getCategory("Places:Paris").getName());
		assertEquals(List.of("selected Paris"), heard);
	}

	@Test
	public void invokedContextMenuItemReachesThePluginHandler() throws Exception {
		RecordCollection rc = app.openCollection(catalog());
		MenuItem item = new MenuItem("Tag");
		rc.getCurrentCategoryCollection().getContextMenu().addMenuItem(item);
		item.setActionHandler(e -> heard.add("tag"));
		host("invoke", item.getCommand());
		assertEquals(List.of("tag"), heard);
	}

	@Test
	public void oneHandlerPerCommandAndTheDefaultHandlerWrapsTheHostsAction() throws Exception {
		MenuItem quit = app.getMenuBar().findMenuItem(Application.MENUITEM_ID_FILE_QUIT);
		// setActionHandler returns the handler it replaces; the first call on the quit item
		// returns the host's own handler.
		ActionHandler hostsOwn = quit.setActionHandler(e -> heard.add("first"));
		ActionHandler first = app.getMenuBar().findMenuItem(Application.MENUITEM_ID_FILE_QUIT).setActionHandler(e -> heard.add("second"));
		host("invoke", Application.MENUITEM_ID_FILE_QUIT);
		// The invoke ran only the newest handler, "second"; the replaced one runs here only
		// because it is called directly. Neither handler quits, so the application remains.
		first.handleAction(null);
		assertEquals(List.of("second", "first"), heard);
		assertNotNull(Application.getInstance());
		quit.setActionHandler(null);
		// With the plug-in handler cleared, running the returned host handler performs the host's
		// quit.
		hostsOwn.handleAction(null);
		assertNull(Application.getInstance());
	}

	@Test
	public void listenersHearInTheOrderTheyWereAdded() throws Exception {
		app.addCatalogListener(catalogListener("1 "));
		app.addCatalogListener(catalogListener("2 "));
		app.openCollection(catalog());
		assertEquals(List.of("1 opened Test", "2 opened Test"), heard);
	}

	@Test
	public void eventsGiveCatalogAndRecordEachInItsPlace() throws Exception {
		RecordCollection rc = app.openCollection(catalog("A"));
		int catalogID = rc.getCatalogIDs()[0];
		rc.addRecordListener(new RecordListener() {
			public void recordAdded(RecordEvent e) {
				heard.add(e.getCatalogID() + " " + e.getRecordID());
			}

			public void recordModified(RecordEvent e) {
			}

			public void recordDeleted(RecordEvent e) {
				heard.add("deleted " + e.getRecordID());
			}
		});
		CategoryCollection kc = rc.getCurrentCategoryCollection();
		kc.addCategoryListener(new CategoryListener() {
			public void categoryAdded(CategoryEvent e) {
				heard.add(e.getCategoryID() + " " + e.getRecordID());
			}

			public void categoryModified(CategoryEvent e) {
			}

			public void categoryDeleted(CategoryEvent e) {
			}
		});
		int categoryID = kc.getCategoriesByCatalogID(catalogID).newCategory("C").getID();
		Record r = rc.getRecords(catalogID).newRecord();
		// New records are made until the record ID differs from both the catalog ID and the
		// category ID, so each assertion can tell which ID sits in which place.
		while (r.getID() == catalogID || r.getID() == categoryID)
			r = rc.getRecords(catalogID).newRecord();
		kc.addCategory(r.getID(), categoryID);
		// The last record's recordAdded entry is second to last. This shows addCategory fires
		// categoryAdded alone, reporting category then record.
		assertEquals(catalogID + " " + r.getID(), heard.get(heard.size() - 2));
		assertEquals(categoryID + " " + r.getID(), heard.get(heard.size() - 1));
		r.deleteRecord();
		assertEquals("deleted " + r.getID(), heard.get(heard.size() - 1));
	}

	@Test
	public void listenersAreDroppedWhenTheHostQuits() throws Exception {
		app.addCatalogListener(catalogListener("old "));
		app.addRecordSelectionListener(e -> heard.add("old selection"));
		// The quit and restart happen inside the test; the new host's open and selection must not
		// reach listeners added to the old application.
		host("quit");
		app = (Application) host("start", Application.APP_TYPE_SINGLE_USER);
		host("selectRecords", app.openCollection(catalog("A")), new int[] { 0 });
		assertEquals(List.of(), heard);
	}
}
