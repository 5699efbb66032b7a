/*
 * Stand-in for the host application, not the application: the natives of the plug-in API's
 * Application (see Host). getApplicationType is the generic getter of "ApplicationType", which the
 * host sets when it starts.
 */
package standin;

import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.MenuBar;
import com.norridex.cumulus.ui.Toolbar;

public final class ApplicationNatives {

	private ApplicationNatives() {
	}

	static void quit(Application self) {
		Host.quit();
	}

	static MenuBar getMenuBar(Application self) {
		return Engine.wrap(MenuBar.class, Host.bar);
	}

	static Toolbar getToolbar(Application self) {
		return Engine.wrap(Toolbar.class, Host.toolbar);
	}
}
