/*
 * Stand-in for the host application, not the application: the natives of the plug-in API's
 * Application (see Host). getApplicationType is the generic getter of "ApplicationType", which the
 * host sets when it starts. The menu bar, toolbar and record collections have the Application as
 * their parent; its own parent is the event queue its plug-ins' user interface runs on.
 */
package standin;

import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.MenuBar;
import com.norridex.cumulus.ui.RecordCollection;
import com.norridex.cumulus.ui.RecordCollections;
import com.norridex.cumulus.ui.Toolbar;

public final class ApplicationNatives {

	private ApplicationNatives() {
	}

	static void quit(Application self) {
		Host.quit();
	}

	static Object getParent(Application self) {
		return Toolkit.getDefaultToolkit().getSystemEventQueue();
	}

	static MenuBar getMenuBar(Application self) {
		Host.bar.put("Parent", self);
		return Engine.wrap(MenuBar.class, Host.bar);
	}

	static Toolbar getToolbar(Application self) {
		Host.toolbar.put("Parent", self);
		return Engine.wrap(Toolbar.class, Host.toolbar);
	}

	static void showHelp(Application self, String topic) {
		Host.display("help " + topic);
	}

	static RecordCollection getCurrentRecordCollection(Application self) {
		return Host.front;
	}

	static RecordCollections getRecordCollections(Application self) {
		return Engine.wrap(RecordCollections.class, new HashMap<>(Map.of("Parent", self)));
	}

	/** A new catalog in a new collection; null where the file exists. */
	static RecordCollection newRecordCollection(Application self, String catalogPath) {
		if (new File(catalogPath).exists())
			return null;
		return Host.show(RecordCollectionNatives.over(Host.session, null,
				CatalogData.openLocal(catalogPath).open(Host.session), true));
	}

	static RecordCollection newRecordCollection1(Application self, Server server, CatalogCollection collection) {
		return Host.show(RecordCollectionNatives.over(Host.session, server, collection, false));
	}

	static RecordCollection openCollectionN(Application self, String canonicalPath) throws CumulusException {
		return Host.open(canonicalPath);
	}

	static void useCustomCatalogingListener(Application self, boolean use) {
		Host.customCataloging = use;
	}

	/** The host closes the catalog once the plug-ins have heard that it closes. */
	static void fireCatalogClosedOver(Application self, int catalogID, RecordCollection project) {
		Host.closed(project, catalogID);
	}
}
