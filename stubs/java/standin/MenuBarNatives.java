/*
 * Stand-in for the host application's menu bar, not the application: the state of its wrappers is
 * Host.bar, whose "menus" are the menu states in order (see MenuNatives), and "Parent" the
 * Application.
 */
package standin;

import java.util.List;
import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuBar;
import com.norridex.cumulus.ui.MenuItem;

public final class MenuBarNatives {

	private MenuBarNatives() {
	}

	private static List<Map<String, Object>> menus(MenuBar self) {
		return MenuNatives.list(Engine.state(self), "menus");
	}

	static int countMenus(MenuBar self) {
		return menus(self).size();
	}

	static Menu getMenu(MenuBar self, int index) {
		return Engine.wrap(Menu.class, menus(self).get(index));
	}

	static Menu getMenu1(MenuBar self, String name) throws CumulusException {
		return Engine.wrap(Menu.class, MenuNatives.find(menus(self), "Name", name));
	}

	static Menu getMenuByID(MenuBar self, int id) throws CumulusException {
		return Engine.wrap(Menu.class, MenuNatives.find(menus(self), "ID", id));
	}

	static void addMenu(MenuBar self, int index, Menu menu) {
		menus(self).add(index, Engine.state(menu));
	}

	static void removeMenu(MenuBar self, Menu menu) throws CumulusException {
		if (!menus(self).remove(Engine.state(menu)))
			throw Engine.error("the menu is not in the menu bar");
	}

	static void removeMenuAt(MenuBar self, int index) {
		menus(self).remove(index);
	}

	static void removeMenuByID(MenuBar self, int id) throws CumulusException {
		menus(self).remove(MenuNatives.find(menus(self), "ID", id));
	}

	static Menu findMenu(MenuBar self, int menuID) {
		Map<String, Object> menu = MenuNatives.findMenu(menus(self), menuID);
		return menu == null ? null : Engine.wrap(Menu.class, menu);
	}

	static MenuItem findMenuItem(MenuBar self, int commandID) {
		Map<String, Object> item = MenuNatives.findItem(menus(self), commandID);
		return item == null ? null : Engine.wrap(MenuItem.class, item);
	}
}
