/*
 * Stand-in for the host application's menu items, not the application. An item's state holds
 * "Name", "Command", "Enabled", "Separator", "ActionCommand", "Shortcut", "ShortcutModifier" (read
 * by the generic getters and setters), "menu" (the state of the menu it is in), "subMenu" (of a submenu it holds) and
 * "custom" (a plug-in handles its command). Items that plug-ins make get a command from the host.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuItem;

public final class MenuItemNatives {

	private MenuItemNatives() {
	}

	static void initNative(MenuItem self, String name) {
		Engine.newHandle(self, Host.item(name, Host.newCommand()));
	}

	static void initNativeSep(MenuItem self) {
		Engine.newHandle(self, Host.item("", 0)).put("Separator", true);
	}

	static void setShortcut(MenuItem self, char key, int modifiers) {
		Engine.state(self).put("Shortcut", key);
		Engine.state(self).put("ShortcutModifier", modifiers);
	}

	static void useCustomActionHandler(MenuItem self, boolean custom) {
		Engine.state(self).put("custom", custom);
	}

	static void defaultActionHandler(MenuItem self) {
		Host.perform(self.getCommand());
	}

	static Object getParent(MenuItem self) {
		return getMenu(self);
	}

	@SuppressWarnings("unchecked")
	static Menu getMenu(MenuItem self) {
		Map<String, Object> menu = (Map<String, Object>) Engine.state(self).get("menu");
		return menu == null ? null : Engine.wrap(Menu.class, menu);
	}

	@SuppressWarnings("unchecked")
	static Menu getSubMenu(MenuItem self) {
		Map<String, Object> menu = (Map<String, Object>) Engine.state(self).get("subMenu");
		return menu == null ? null : Engine.wrap(Menu.class, menu);
	}

	static boolean hasSubMenu(MenuItem self) {
		return Engine.state(self).containsKey("subMenu");
	}
}
