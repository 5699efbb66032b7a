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
 * shows and answers it once; a dialog with nothing chosen was cancelled (null).
 */
package standin;

import static com.norridex.cumulus.ui.Application.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.MenuItem;
import com.norridex.cumulus.ui.RecordCollections;
import com.norridex.cumulus.ui.ToolbarButton;

public final class Host {

	/** Dialogs of utils.PlatformUtils. */
	public static final String REMOTE_FILE_DIALOG = "remote file", AUDIO_SETTINGS_DIALOG = "audio settings";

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

	/** Starts the host application of a type (Application.APP_TYPE_*); returns its Application. */
	public static synchronized Application start(int applicationType) {
		Cumulus.CumulusStart();
		bar = new HashMap<>();
		List<Map<String, Object>> menus = MenuNatives.list(bar, "menus");
		for (int[] m : MENUS)
			menus.add(menu(m, 1));
		for (int[] s : SUBMENUS)
			MenuNatives.findItem(menus, s[0]).put("subMenu", menu(s, 2));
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

	/** The person invokes a menu command. */
	public static void invoke(int command) {
		Map<String, Object> item = MenuNatives.findItem(MenuNatives.list(bar, "menus"), command);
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
	}
}
