/*
 * Stand-in for the host application's toolbar buttons, not the application. A button's state holds
 * "Command", "Enabled", "Separator", "Tooltip", "ActionCommand" and "PixmapPack|<mode>" (the
 * generic getters and setters read them), "Name" (its text), "TextEntry" (the quick search field)
 * and "custom" (a plug-in handles its command). Buttons that plug-ins make get a command from the
 * host; a button's parent is the toolbar it is in.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.Pack;
import com.norridex.cumulus.ui.Toolbar;
import com.norridex.cumulus.ui.ToolbarButton;

public final class ToolbarButtonNatives {

	private ToolbarButtonNatives() {
	}

	static void initNative(ToolbarButton self, Pack pixmapPack) {
		Engine.newHandle(self, Host.item(null, Host.newCommand()))
				.put("PixmapPack|" + ToolbarButton.PICTURE_MODE_NORMAL, new Pack(pixmapPack.getData()));
	}

	static String getText(ToolbarButton self) {
		return (String) Engine.state(self).get("Name");
	}

	static Object getParent(ToolbarButton self) {
		Map<String, Object> s = Engine.state(self);
		return Host.toolbar != null && MenuNatives.list(Host.toolbar, "buttons").stream().anyMatch(b -> b == s)
				? Engine.wrap(Toolbar.class, Host.toolbar) : null;
	}

	static boolean isText(ToolbarButton self) {
		return Engine.state(self).containsKey("TextEntry");
	}

	static void useCustomActionHandler(ToolbarButton self, boolean flag) {
		Engine.state(self).put("custom", flag);
	}

	static void defaultActionHandler(ToolbarButton self) {
		Host.perform(self.getCommand());
	}
}
