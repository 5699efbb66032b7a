/*
 * Stand-in for the host application's toolbar buttons, not the application. A button's state holds
 * "Command", "Enabled", "Separator", "Tooltip", "ActionCommand", "Text" and "PixmapPack|<mode>" (the
 * generic getters and setters read them), "TextEntry" (the quick search field) and "custom" (a
 * plug-in handles its command). Buttons that plug-ins make get a command from the host.
 */
package standin;

import com.norridex.cumulus.Pack;
import com.norridex.cumulus.ui.ToolbarButton;

public final class ToolbarButtonNatives {

	private ToolbarButtonNatives() {
	}

	static void initNative(ToolbarButton self, Pack pixmapPack) {
		Engine.newHandle(self, Host.item(null, Host.newCommand()))
				.put("PixmapPack|" + ToolbarButton.PICTURE_MODE_NORMAL, new Pack(pixmapPack.getData()));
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
