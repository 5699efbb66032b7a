/*
 * Stand-in for a server catalog, not the real server: a ServerCatalog is a catalog of the server
 * seen through one connection's list (state: "catalog", "ServerData", "CumulusSession",
 * "Parent"); its flags are kept in its entry of the server's list (see ServerCatalogsNatives).
 * open gives a CatalogCollection of the in-memory catalog (CatalogData) to the connection's
 * session; a catalog taken off the list can't be opened. getParent and getCumulusSession are
 * generic.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.ServerCatalog;

public final class ServerCatalogNatives {

	private ServerCatalogNatives() {
	}

	private static CatalogData catalog(ServerCatalog self) {
		return CatalogData.of(self);
	}

	/** The catalog's entry of the server's list, or a CumulusException when it is not listed. */
	private static Map<String, Object> entry(ServerCatalog self) {
		synchronized (data(self)) {
			for (Map<String, Object> e : data(self).catalogs)
				if (e.get("catalog") == catalog(self))
					return e;
		}
		throw CatalogData.fail("catalog " + catalog(self).name + " is not on the server's list");
	}

	private static ServerData data(ServerCatalog self) {
		return (ServerData) Engine.state(self).get("ServerData");
	}

	static boolean isEqual(ServerCatalog self, ServerCatalog other) {
		return other != null && catalog(self) == catalog(other);
	}

	static int hashCode(ServerCatalog self) {
		return catalog(self).id;
	}

	static int getID(ServerCatalog self) {
		return catalog(self).id;
	}

	static String getName(ServerCatalog self) {
		return catalog(self).name;
	}

	static boolean getIsShared(ServerCatalog self) {
		synchronized (data(self)) {
			return Boolean.TRUE.equals(entry(self).get("IsShared"));
		}
	}

	static void setIsShared(ServerCatalog self, boolean shared) {
		synchronized (data(self)) {
			entry(self).put("IsShared", shared);
		}
	}

	static boolean getIsPublishedToInternet(ServerCatalog self) {
		synchronized (data(self)) {
			return Boolean.TRUE.equals(entry(self).get("IsPublishedToInternet"));
		}
	}

	static void setIsPublishedToInternet(ServerCatalog self, boolean published) {
		synchronized (data(self)) {
			entry(self).put("IsPublishedToInternet", published);
		}
	}

	/** The catalog's records, for the connection's session; from now on its activity is counted. */
	static CatalogCollection open(ServerCatalog self, String password) throws CumulusException {
		entry(self);
		ActivityMonitorNatives.watch(data(self), catalog(self));
		return catalog(self).open((CumulusSession) Engine.state(self).get("CumulusSession"));
	}
}
