/*
 * Stand-in for the host application, not the application. start() does what the application does
 * when it starts: it starts the engine, builds its menu bar (the menus and commands that the
 * Application.MENU_* and MENUITEM_ID_* constants name) and toolbar (the quick search entries), and
 * creates the plug-in API's Application through the private static Application.initialize. The
 * other public methods are what a person does in the application: invoke a menu command, click a
 * toolbar button, open or close a catalog, bring a collection to the front, select records or
 * categories, catalog files, look at or click a thumbnail; each reaches the project's fire*
 * methods. quit() (also Application.quit and File > Quit) shuts the host down.
 * It also holds what the person chose in the host's dialogs: a choice is set before the dialog
 * shows and answers it once; a dialog with nothing chosen was cancelled (null). displayed() is
 * what it showed last that asks nothing back (a help topic, a module's about box).
 */
package standin;

import static com.norridex.cumulus.ui.Application.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CategoryCollection;
import com.norridex.cumulus.ui.MenuItem;
import com.norridex.cumulus.ui.RecordCollection;
import com.norridex.cumulus.ui.RecordCollections;
import com.norridex.cumulus.ui.ToolbarButton;
import com.norridex.cumulus.ui.event.CatalogingProcess;

public final class Host {

	/** Dialogs of utils.PlatformUtils. */
	public static final String REMOTE_FILE_DIALOG = "remote file", AUDIO_SETTINGS_DIALOG = "audio settings";
	/**
	 * Dialogs of modules.NativeModule: a module's preferences (the person chooses a Pack), parameters
	 * (a JPack), format preferences (a Pack), browsing for an asset (a path).
	 */
	public static final String MODULE_PREFERENCES_DIALOG = "module preferences", PARAMETERS_DIALOG = "parameters",
			FORMAT_PREFERENCES_DIALOG = "format preferences", BROWSE_DIALOG = "browse";

	private static final Map<String, Object> CHOSEN = new HashMap<>();

	/** The menu bar's menus: a menu's ID, then its items' commands. */
	private static final int[][] MENUS = {
			{ MENU_MID_FILE_MENU, MENUITEM_ID_FILE_NEW, MENUITEM_ID_FILE_OPEN_DIRECT, MENUITEM_ID_FILE_OPEN_REMOTE,
					MENUITEM_ID_NEW_COLLECTION_MENU, MENUITEM_ID_FILE_CLOSE, MENUITEM_ID_FILE_SAVE,
					MENUITEM_ID_FILE_CATALOG_FILES, MENUITEM_ID_FILE_UPDATE, MENUITEM_ID_FILE_CHECK_FILE_REFS,
					MENUITEM_ID_FILE_SUB_IMPORT, MENUITEM_ID_FILE_SUB_EXPORT, MENUITEM_ID_FILE_ADMINISTRATION,
					MENUITEM_ID_FILE_QUIT },
			{ MENU_MID_EDIT_MENU, MENUITEM_ID_EDIT_UNDO, MENUITEM_ID_EDIT_CUT, MENUITEM_ID_EDIT_COPY,
					MENUITEM_ID_EDIT_PASTE, MENUITEM_ID_EDIT_CLEAR, MENUITEM_ID_EDIT_SELECT_ALL,
					MENUITEM_ID_EDIT_DESELECT_ALL, MENUITEM_ID_EDIT_SUB_ROTATE_THUMB, MENUITEM_ID_EDIT_OPTIMIZE_THUMB,
					MENUITEM_ID_PREFERENCES },
			{ MENU_MID_VIEW_MENU, MENUITEM_ID_VIEW_PALETTE_VIEW, MENUITEM_ID_VIEW_VIEW_TOOLBAR,
					MENUITEM_ID_VIEW_VIEW_STATUSBAR, MENUITEM_ID_VIEW_CATEGORIES, MENUITEM_ID_VIEW_RECORDS,
					MENUITEM_ID_VIEW_DETAILS, MENUITEM_ID_VIEW_THUMBNAILS, MENUITEM_ID_VIEW_PREVIEW, MENUITEM_ID_VIEW_INFO,
					MENUITEM_ID_VIEW_LARGE_THUMBNAILS, MENUITEM_ID_VIEW_MEDIUM_THUMBNAILS,
					MENUITEM_ID_VIEW_SMALL_THUMBNAILS, MENUITEM_ID_VIEW_CUSTOMIZE, MENUITEM_ID_VIEW_SUB_SORT_BY,
					MENUITEM_ID_VIEW_SUB_SORT_ORDER, MENUITEM_ID_VIEW_REFRESH, MENUITEM_ID_VIEW_PAGE_FIRST,
					MENUITEM_ID_VIEW_PAGE_PREVIOUS, MENUITEM_ID_VIEW_PAGE_NEXT, MENUITEM_ID_VIEW_PAGE_LAST,
					MENUITEM_ID_VIEW_ZOOM_IN, MENUITEM_ID_VIEW_ZOOM_OUT, MENUITEM_ID_VIEW_FIRST,
					MENUITEM_ID_VIEW_PREVIOUS, MENUITEM_ID_VIEW_NEXT, MENUITEM_ID_VIEW_LAST },
			{ MENU_MID_FIND_MENU, MENUITEM_ID_FIND_NEW_COLLECTION, MENUITEM_ID_FIND_OPEN_COLLECTION,
					MENUITEM_ID_FIND_SAVE_COLLECTION, MENUITEM_ID_FIND_SAVE_COLLECTION_AS,
					MENUITEM_ID_FIND_REMOVE_CATALOG, MENUITEM_ID_FIND_SLIDE_SHOW, MENUITEM_ID_FIND_CATEGORIES_FIND,
					MENUITEM_ID_FIND_FIND_ALL_CATEGORIES, MENUITEM_ID_FIND_REMOVE_CAT_FROM_COLL, MENUITEM_ID_FIND_FIND,
					MENUITEM_ID_FIND_FIND_ALL, MENUITEM_ID_FIND_REMOVE_FROM_COLLECTION,
					MENUITEM_ID_FIND_INSERT_CONDITION, MENUITEM_ID_FIND_APPEND_CONDITION,
					MENUITEM_ID_FIND_DELETE_CONDITION, MENUITEM_ID_FIND_DELETE_ALL },
			{ MENU_MID_CATEGORIES_MENU, MENUITEM_ID_CATEGORIES_PROPERTIES, MENUITEM_ID_CATEGORIES_NEW_SUB,
					MENUITEM_ID_CATEGORIES_MAKE_ALIAS, MENUITEM_ID_CATEGORIES_SHOW_ORIGINAL,
					MENUITEM_ID_CATEGORIES_SHOW_RELATED, MENUITEM_ID_CATEGORIES_SHOW_CONTAINING,
					MENUITEM_ID_CATEGORIES_FIND_MATCHING_RECS, MENUITEM_ID_CATEGORIES_SAVE_MATCHING_ASSETS,
					MENUITEM_ID_CATEGORIES_EXPAND, MENUITEM_ID_CATEGORIES_EXPAND_ALL, MENUITEM_ID_CATEGORIES_COLLAPSE,
					MENUITEM_ID_CATEGORIES_COLLAPSE_ALL, MENUITEM_ID_CATEGORIES_SYNCRONIZE_NOW },
			{ MENU_MID_RECORD_MENU, MENUITEM_ID_RECORD_INFORMATION, MENUITEM_ID_RECORD_PREVIEW,
					MENUITEM_ID_RECORD_REVEAL_FILE, MENUITEM_ID_RECORD_OPEN_FILE, MENUITEM_ID_RECORD_PRINT_FILE,
					MENUITEM_ID_RECORD_COPY_FILE, MENUITEM_ID_RECORD_MOVE_FILE, MENUITEM_ID_RECORD_MAIL_TO,
					MENUITEM_ID_RECORD_CONVERT_TO, MENUITEM_ID_RECORD_CHECKOUT, MENUITEM_ID_RECORD_UNDO_CHECKOUT,
					MENUITEM_ID_RECORD_CHECKIN, MENUITEM_ID_RECORD_HISTORY },
			{ MENU_MID_UPDATE_MENU, MENUITEM_ID_UPDATE_WHEN_CHANGED, MENUITEM_ID_UPDATE_ALWAYS },
			{ MENU_MID_WINDOW_MENU },
			{ MENU_MID_HELP_MENU, MENUITEM_ID_HELP, MENUITEM_ID_ABOUT, MENUITEM_ID_LICENSE } };

	/** Submenus: the command of the item that holds one, the submenu's ID, then its items' commands. */
	private static final int[][] SUBMENUS = {
			{ MENUITEM_ID_NEW_COLLECTION_MENU, MENU_MID_COLLECTION_NEW_MENU, MENUITEM_ID_NEW_COLLECTION_FROM_SELECTION,
					MENUITEM_ID_NEW_COLLECTION_EMPTY },
			{ MENUITEM_ID_FILE_SUB_IMPORT, MENU_MID_IMPORT_MENU, MENUITEM_ID_IMPORT_RECORDS,
					MENUITEM_ID_IMPORT_CATEGORIES },
			{ MENUITEM_ID_FILE_SUB_EXPORT, MENU_MID_EXPORT_MENU, MENUITEM_ID_EXPORT_SELECTED_RECORDS,
					MENUITEM_ID_EXPORT_ALL_RECORDS, MENUITEM_ID_EXPORT_SELECTED_CATEGORIES,
					MENUITEM_ID_EXPORT_ALL_CATEGORIES },
			{ MENUITEM_ID_FILE_ADMINISTRATION, MENU_MID_ADMINISTRATION_MENU, MENUITEM_ID_ADMINISTRATION_BACKUP,
					MENUITEM_ID_ADMINISTRATION_SAVE_AS, MENUITEM_ID_ADMINISTRATION_SET_DEFAULT,
					MENUITEM_ID_ADMINISTRATION_RESTORE_DEFAULTS, MENUITEM_ID_ADMINISTRATION_EMPTY_COPY,
					MENUITEM_ID_ADMINISTRATION_COMPRESS, MENUITEM_ID_ADMINISTRATION_REPAIR,
					MENUITEM_ID_ADMINISTRATION_RECOVER_DELETED_RECS },
			{ MENUITEM_ID_EDIT_SUB_ROTATE_THUMB, MENU_MID_ROTATE_MENU, MENUITEM_ID_ROTATE_RIGHT, MENUITEM_ID_ROTATE_LEFT,
					MENUITEM_ID_ROTATE180 },
			{ MENUITEM_ID_VIEW_SUB_SORT_BY, MENU_MID_SORT_BY_MENU },
			{ MENUITEM_ID_VIEW_SUB_SORT_ORDER, MENU_MID_SORT_DIRECTION_MENU, MENUITEM_ID_SORT_ASCENDING,
					MENUITEM_ID_SORT_DESCENDING } };

	/** Commands and menu IDs the host gives to the menus, items and buttons plug-ins make. */
	private static int lastCommand = 1000, lastMenuID = 1000;

	private static Application app;
	static CumulusSession session;
	/** The record collections the host shows, in the order they opened, and the one at the front. */
	static final List<RecordCollection> shown = new ArrayList<>();
	static RecordCollection front;
	/** Whether plug-ins hear cataloging (Application.useCustomCatalogingListener). */
	static boolean customCataloging;
	private static int lastJob;
	/** The state of the MenuBar wrappers: "menus", the menu states. */
	static Map<String, Object> bar;
	/** The state of the Toolbar wrappers: "buttons", the button states. */
	static Map<String, Object> toolbar;

	private Host() {
	}

	/** What the person chooses in the next showing of the dialog (null: they cancel it). */
	public static synchronized void choose(String dialog, Object choice) {
		CHOSEN.put(dialog, choice);
	}

	/** The person's answer to the dialog now showing: what they chose, or null when they cancelled. */
	static synchronized Object answer(String dialog) {
		return CHOSEN.remove(dialog);
	}

	/** What the host showed last that asks nothing back ("help <topic>", "about <module>"), or null. */
	private static String lastDisplayed;

	static synchronized void display(String what) {
		lastDisplayed = what;
	}

	public static synchronized String displayed() {
		return lastDisplayed;
	}

	/** Starts the host application of a type (Application.APP_TYPE_*); returns its Application. */
	public static synchronized Application start(int applicationType) {
		Cumulus.CumulusStart();
		session = Cumulus.newSession();
		bar = new HashMap<>();
		List<Map<String, Object>> menus = MenuNatives.list(bar, "menus");
		for (int[] m : MENUS)
			menus.add(menu(m, 1));
		for (int[] s : SUBMENUS)
			MenuNatives.attach(MenuNatives.findItem(menus, s[0]), menu(s, 2));
		toolbar = new HashMap<>();
		List<Map<String, Object>> buttons = MenuNatives.list(toolbar, "buttons");
		buttons.add(item("Quick Search", TEXT_ID_QUICKSEARCH));
		buttons.get(0).put("TextEntry", true);
		buttons.add(item("Quick Search", BUTTON_ID_QUICKSEARCH));
		Map<String, Object> state = new HashMap<>();
		state.put("ApplicationType", applicationType);
		// initialize takes the handle itself: a wrapper made over the state gives one
		Engine.callBack(Application.class, "initialize", Engine.handle(Engine.wrap(RecordCollections.class, state)));
		app = Application.getInstance();
		return app;
	}

	/** Quits the host application (File > Quit): the engine stops, and the Application with it. */
	public static synchronized void quit() {
		if (app == null)
			return;
		app = null;
		for (RecordCollection rc : shown)
			for (int id : rc.getCatalogIDs())
				RecordCollectionNatives.close(rc, id);
		shown.clear();
		front = null;
		customCataloging = false;
		Cumulus.CumulusStop();
	}

	/** A menu state of a row of MENUS or SUBMENUS: the ID at first, the commands from there on. */
	private static Map<String, Object> menu(int[] row, int first) {
		Map<String, Object> m = menu(name("MENU_MID_", row[first - 1]), row[first - 1]);
		for (int i = first; i < row.length; i++)
			MenuNatives.add(m, i - first, item(name("MENUITEM_ID_", row[i]), row[i]));
		return m;
	}

	static Map<String, Object> menu(String name, int id) {
		Map<String, Object> m = new HashMap<>();
		m.put("Name", name);
		m.put("ID", id);
		m.put("Enabled", true);
		return m;
	}

	/** The state of a menu item or toolbar entry. */
	static Map<String, Object> item(String name, int command) {
		Map<String, Object> m = new HashMap<>();
		m.put("Name", name);
		m.put("Command", command);
		m.put("Enabled", true);
		return m;
	}

	static synchronized int newCommand() {
		return ++lastCommand;
	}

	static synchronized int newMenuID() {
		return ++lastMenuID;
	}

	/** The name the host shows for a constant of Application: MENUITEM_ID_FILE_OPEN_DIRECT is "File Open Direct". */
	private static String name(String prefix, int value) {
		try {
			for (Field f : Application.class.getFields())
				if (f.getName().startsWith(prefix) && f.getInt(null) == value) {
					StringBuilder s = new StringBuilder();
					for (String w : f.getName().substring(prefix.length()).replaceAll("_MENU$", "").split("_"))
						s.append(s.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase());
					return s.toString();
				}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(prefix + value);
	}

	/** The person invokes a command of the menu bar or of a context menu of a collection the host shows. */
	public static void invoke(int command) {
		List<Map<String, Object>> menus = new ArrayList<>(MenuNatives.list(bar, "menus"));
		for (RecordCollection rc : shown)
			menus.addAll(RecordCollectionNatives.contextMenus(rc));
		Map<String, Object> item = MenuNatives.findItem(menus, command);
		if (item == null)
			throw new IllegalArgumentException("no menu command " + command);
		act(MenuItem.class, item);
	}

	/** The person clicks the toolbar button of a command. */
	public static void click(int command) {
		for (Map<String, Object> b : MenuNatives.list(toolbar, "buttons"))
			if (b.get("Command").equals(command)) {
				act(ToolbarButton.class, b);
				return;
			}
		throw new IllegalArgumentException("no toolbar button " + command);
	}

	/** A command runs its plug-in's handler where one is set, else the host's own action. */
	private static void act(Class<?> type, Map<String, Object> item) {
		if (Boolean.TRUE.equals(item.get("custom")))
			Engine.callBack(Engine.wrap(type, item), "fireHandleAction");
		else
			perform((Integer) item.get("Command"));
	}

	/** The host's own action of a command (commands the stand-in has no view for do nothing). */
	static void perform(int command) {
		if (command == MENUITEM_ID_FILE_QUIT)
			quit();
		else if (command == MENUITEM_ID_EDIT_SELECT_ALL && front != null)
			front.selectAll();
		else if (command == MENUITEM_ID_EDIT_DESELECT_ALL && front != null)
			front.deselectAll();
	}

	// ---- catalogs and collections

	/** The person opens a catalog file, or a collection file that a RecordCollection saved (Application.openCollection). */
	public static RecordCollection open(String path) throws CumulusException {
		if (!new File(path).isFile())
			throw Engine.error("no catalog or collection file " + path);
		RecordCollection rc;
		try {
			rc = RecordCollectionNatives.over(session, null, CatalogData.openLocal(path).open(session), true);
		} catch (Exception notACatalog) {
			rc = RecordCollectionNatives.over(MultiCatalogCollectionNatives.read(session, path), null);
		}
		return show(rc);
	}

	/** The host shows a new record collection: its catalogs open, and it comes to the front. */
	static RecordCollection show(RecordCollection rc) {
		shown.add(rc);
		for (int id : rc.getCatalogIDs())
			opened(rc, id);
		bringToFront(rc);
		return rc;
	}

	/** A catalog opened in a record collection the host shows: the collection hears it. */
	static void opened(RecordCollection rc, int catalogID) {
		if (!shown.contains(rc))
			return;
		RecordCollectionNatives.Rc r = RecordCollectionNatives.rc(rc);
		CatalogData c = CatalogData.byID(catalogID);
		// it hears a deletion before its multi-catalog collection drops the record
		c.removeListener(r);
		c.removeListener(r.m);
		c.addListener(r);
		c.addListener(r.m);
		Engine.callBack(app, "fireCatalogOpened", catalogID, rc);
	}

	/** The person brings a record collection (null: none) to the front. */
	public static void bringToFront(RecordCollection rc) {
		front = rc;
		Engine.callBack(app, "fireFrontCollectionChanged");
	}

	/** The person closes a catalog of a record collection: the plug-ins hear it, then the host closes it. */
	public static void close(RecordCollection rc, int catalogID) {
		Engine.callBack(app, "fireCatalogClosedSync", catalogID, rc);
	}

	/** Closes a catalog of a record collection; a collection with no catalog left closes too. */
	static void closed(RecordCollection rc, int catalogID) {
		RecordCollectionNatives.close(rc, catalogID);
		if (rc.countCatalogs() == 0 && shown.remove(rc) && rc.equals(front))
			bringToFront(shown.isEmpty() ? null : shown.get(shown.size() - 1));
	}

	// ---- selections

	/** The person selects the records at these indexes of a record collection (none: deselects all). */
	public static void selectRecords(RecordCollection rc, int... indexes) {
		RecordCollectionNatives.select(rc, indexes);
		recordsSelected(rc);
	}

	/** A record collection's selection changed: its listeners hear it, then the application's. */
	static void recordsSelected(RecordCollection rc) {
		Engine.callBack(rc, "fireSelectionChanged");
		if (app != null)
			Engine.callBack(app, "fireRecordSelectionChanged", rc);
	}

	/** The person selects the categories at these indexes of a category collection (none: deselects all). */
	public static void selectCategories(CategoryCollection cc, int... indexes) {
		CategoryCollectionNatives.select(cc, indexes);
		categoriesSelected(cc);
	}

	/** A category collection's selection changed: its listeners hear it, then the application's. */
	static void categoriesSelected(CategoryCollection cc) {
		Engine.callBack(cc, "fireSelectionChanged");
		if (app != null)
			Engine.callBack(app, "fireCategorySelectionChanged", cc);
	}

	// ---- thumbnails

	/**
	 * The host shows the thumbnail of the record at an index: the record's own (UID_REC_THUMBNAIL,
	 * a pixmap pack's data), unless a plug-in's handler gives another; null for none.
	 */
	public static Pixmap showThumbnail(RecordCollection rc, int index) {
		Record record = rc.getRecord(index);
		byte[] own = (byte[]) CatalogData.of(record).records.get(record.getID()).get(GUID.UID_REC_THUMBNAIL);
		Pack icon = own == null ? null : new Pack(own);
		Pack drawn = RecordCollectionNatives.rc(rc).customThumbnails
				? (Pack) Engine.callBack(rc, "fireShowThumbnail", record.getID(), icon) : null;
		return drawn != null ? new Pixmap(drawn) : icon != null ? new Pixmap(icon) : null;
	}

	/** The file the host was last told to show (Record.showLocation), or null. */
	private static File location;

	static synchronized void showLocation(File file) {
		location = file;
	}

	public static synchronized File shownLocation() {
		return location;
	}

	/** The person clicks the thumbnail at an index. */
	public static void clickThumbnail(RecordCollection rc, int index) {
		Engine.callBack(rc, "fireThumbnailClicked", index);
	}

	// ---- cataloging

	/**
	 * The person catalogs files into the first catalog of a record collection, as one cataloging
	 * job. A file not there fails; a file already cataloged (a record with its asset reference) is
	 * ignored, or updated where it changed since (its Asset Modification Date); others are added
	 * (CatalogCollection.catalogAsset). Plug-ins hear the job while a CatalogingListener is set.
	 */
	public static void catalog(RecordCollection rc, File... files) throws Exception {
		CatalogCollection cc = rc.getCatalogCollection(0);
		CatalogData c = CatalogData.of(cc);
		int job;
		synchronized (Host.class) {
			job = ++lastJob;
		}
		boolean heard = customCataloging;
		if (heard)
			Engine.callBack(app, "fireCatalogingStarted", job, cc);
		CatalogingProcess p = heard ? app.getCatalogingProcess(job) : null;
		for (File f : files) {
			String name = f.getAbsolutePath();
			Date modified = new Date(f.lastModified());
			Integer id = f.exists() ? cataloged(c, new AssetReference(session, f).getData()) : null;
			if (!f.exists()) {
				fire(p, "fireAssetFailed", cc, name, "no such file");
			} else if (id == null) {
				Set<Integer> before = new HashSet<>(c.records.keySet());
				cc.catalogAsset(f);
				for (int added : new ArrayList<>(c.records.keySet()))
					if (!before.contains(added)) {
						c.setValue(added, GUID.UID_REC_ASSET_MODIFICATION_DATE, modified);
						fire(p, "fireAssetAdded", cc, name, added);
					}
			} else if (modified.equals(c.value(id, GUID.UID_REC_ASSET_MODIFICATION_DATE))) {
				fire(p, "fireAssetIgnored", cc, name);
			} else {
				c.setValue(id, GUID.UID_REC_ASSET_MODIFICATION_DATE, modified);
				c.changed(id);
				fire(p, "fireAssetUpdated", cc, name, id);
			}
		}
		if (heard)
			Engine.callBack(app, "fireCatalogingFinished", job);
	}

	private static void fire(CatalogingProcess process, String name, Object... args) {
		if (process != null)
			Engine.callBack(process, name, args);
	}

	/** The record whose asset reference is the one given, or null. */
	private static Integer cataloged(CatalogData c, byte[] reference) {
		synchronized (c) {
			for (Map.Entry<Integer, Map<GUID, Object>> r : c.records.entrySet())
				if (Arrays.equals(reference, (byte[]) r.getValue().get(GUID.UID_REC_ASSET_REFERENCE)))
					return r.getKey();
		}
		return null;
	}
}
