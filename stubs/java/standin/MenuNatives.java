/*
 * Stand-in for the host application's menus, not the application. A menu's state holds "Name",
 * "ID", "Enabled" (the generic getters and setters read them) and "items", the states of its items
 * in order; an item that holds a submenu has the submenu's state under "subMenu", and the submenu
 * the item's under "item". Menus that plug-ins make get an ID from the host. A context menu the
 * host shows for a record or category collection is kept in the collection's state; its "Parent"
 * is the collection.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuBar;
import com.norridex.cumulus.ui.MenuItem;

public final class MenuNatives {

	/** The context menus of collections, by name (and key in the collection's state). */
	static final String CONTEXT_MENU = "Context Menu", SELECTION_CONTEXT_MENU = "Selection Context Menu";
	private static final String[] CONTEXT_MENUS = { CONTEXT_MENU, SELECTION_CONTEXT_MENU };

	private MenuNatives() {
	}

	/** The list of a state under a key ("menus", "items", "buttons"), made when first asked for. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> state, String key) {
		synchronized (state) {
			return (List<Map<String, Object>>) state.computeIfAbsent(key, k -> new ArrayList<>());
		}
	}

	/** The item of a command among menus and their submenus, or null. */
	static Map<String, Object> findItem(List<Map<String, Object>> menus, int command) {
		for (Map<String, Object> m : menus)
			for (Map<String, Object> item : list(m, "items")) {
				if (item.get("Command").equals(command))
					return item;
				Map<String, Object> found = item.containsKey("subMenu") ? findItem(submenu(item), command) : null;
				if (found != null)
					return found;
			}
		return null;
	}

	/** The menu of an ID among menus and their submenus, or null. */
	static Map<String, Object> findMenu(List<Map<String, Object>> menus, int id) {
		for (Map<String, Object> m : menus) {
			if (m.get("ID").equals(id))
				return m;
			for (Map<String, Object> item : list(m, "items")) {
				Map<String, Object> found = item.containsKey("subMenu") ? findMenu(submenu(item), id) : null;
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> submenu(Map<String, Object> item) {
		return List.of((Map<String, Object>) item.get("subMenu"));
	}

	/** The one of the states whose key has the value; else the engine reports what is missing. */
	static Map<String, Object> find(List<Map<String, Object>> states, String key, Object value) throws CumulusException {
		for (Map<String, Object> s : states)
			if (value.equals(s.get(key)))
				return s;
		throw Engine.error("nothing of " + key + " " + value + " there");
	}

	static void initNative(Menu self, String name) {
		Engine.newHandle(self, Host.menu(name, Host.newMenuID()));
	}

	static int countMenuItems(Menu self) {
		return list(Engine.state(self), "items").size();
	}

	static MenuItem getMenuItem(Menu self, int index) {
		return Engine.wrap(MenuItem.class, list(Engine.state(self), "items").get(index));
	}

	static MenuItem getMenuItemByID(Menu self, int commandID) throws CumulusException {
		return Engine.wrap(MenuItem.class, find(list(Engine.state(self), "items"), "Command", commandID));
	}

	static MenuItem getMenuItem1(Menu self, String title) throws CumulusException {
		return Engine.wrap(MenuItem.class, find(list(Engine.state(self), "items"), "Name", title));
	}

	/** Puts an item into a menu; the item knows its menu under "menu". */
	static void add(Map<String, Object> menu, int index, Map<String, Object> item) {
		list(menu, "items").add(index, item);
		item.put("menu", menu);
	}

	static void addMenuItem(Menu self, int index, MenuItem menuItem) {
		add(Engine.state(self), index, Engine.state(menuItem));
	}

	static void removeMenuItem(Menu self, MenuItem menuItem) throws CumulusException {
		if (!list(Engine.state(self), "items").remove(Engine.state(menuItem)))
			throw Engine.error("the item is not in menu " + Engine.state(self).get("Name"));
		Engine.state(menuItem).remove("menu");
	}

	static void removeMenuItemAt(Menu self, int index) {
		list(Engine.state(self), "items").remove(index).remove("menu");
	}

	static void removeMenuItemByID(Menu self, int commandID) throws CumulusException {
		List<Map<String, Object>> items = list(Engine.state(self), "items");
		Map<String, Object> item = find(items, "Command", commandID);
		items.remove(item);
		item.remove("menu");
	}

	static void addSeparator(Menu self, int index) {
		Map<String, Object> separator = Host.item("", 0);
		separator.put("Separator", true);
		add(Engine.state(self), index, separator);
	}

	/** A submenu is added on an item of its name, which gets a command from the host. */
	static void addSubMenu(Menu self, int index, Menu menu) {
		Map<String, Object> item = Host.item((String) Engine.state(menu).get("Name"), Host.newCommand());
		attach(item, Engine.state(menu));
		add(Engine.state(self), index, item);
	}

	/** An item holds a submenu. */
	static void attach(Map<String, Object> item, Map<String, Object> menu) {
		item.put("subMenu", menu);
		menu.put("item", item);
	}

	/** What holds a menu: the collection of a context menu, the item of a submenu, the menu bar; else null. */
	@SuppressWarnings("unchecked")
	static Object getParent(Menu self) {
		Map<String, Object> s = Engine.state(self);
		if (s.containsKey("Parent"))
			return s.get("Parent");
		if (s.containsKey("item"))
			return Engine.wrap(MenuItem.class, (Map<String, Object>) s.get("item"));
		return Host.bar != null && list(Host.bar, "menus").stream().anyMatch(m -> m == s) ? Engine.wrap(MenuBar.class, Host.bar)
				: null;
	}

	/** The context menu (key: its name) that the host shows for a collection, made once. */
	@SuppressWarnings("unchecked")
	static Menu contextMenu(Object collection, String key) {
		Map<String, Object> state = Engine.state(collection);
		synchronized (state) {
			return Engine.wrap(Menu.class, (Map<String, Object>) state.computeIfAbsent(key, k -> {
				Map<String, Object> m = Host.menu(k, Host.newMenuID());
				m.put("Parent", collection);
				return m;
			}));
		}
	}

	/** Adds the context menus made so far for a collection. */
	@SuppressWarnings("unchecked")
	static void contextMenus(Object collection, List<Map<String, Object>> menus) {
		for (String key : CONTEXT_MENUS)
			if (Engine.state(collection).get(key) != null)
				menus.add((Map<String, Object>) Engine.state(collection).get(key));
	}

	static MenuItem findMenuItem(Menu self, int commandID) {
		Map<String, Object> item = findItem(List.of(Engine.state(self)), commandID);
		return item == null ? null : Engine.wrap(MenuItem.class, item);
	}
}
