/*
 * Stand-in for the host application's toolbar, not the application: the state of its wrappers is
 * Host.toolbar, whose "buttons" are the button states in order (see ToolbarButtonNatives), and
 * "Parent" the Application.
 */
package standin;

import java.util.List;
import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.ui.Toolbar;
import com.norridex.cumulus.ui.ToolbarButton;

public final class ToolbarNatives {

	private ToolbarNatives() {
	}

	private static List<Map<String, Object>> buttons(Toolbar self) {
		return MenuNatives.list(Engine.state(self), "buttons");
	}

	static int countButtons(Toolbar self) {
		return buttons(self).size();
	}

	static ToolbarButton getButton(Toolbar self, int index) {
		return Engine.wrap(ToolbarButton.class, buttons(self).get(index));
	}

	static ToolbarButton getButtonByID(Toolbar self, int id) throws CumulusException {
		return Engine.wrap(ToolbarButton.class, MenuNatives.find(buttons(self), "Command", id));
	}

	static void addButton(Toolbar self, int index, ToolbarButton buttonObj) {
		buttons(self).add(index, Engine.state(buttonObj));
	}

	static void removeButtonAt(Toolbar self, int index) {
		buttons(self).remove(index);
	}

	static void addSeparator(Toolbar self, int index) {
		Map<String, Object> separator = Host.item("", 0);
		separator.put("Separator", true);
		buttons(self).add(index, separator);
	}
}
