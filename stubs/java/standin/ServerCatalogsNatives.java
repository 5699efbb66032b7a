/*
 * Stand-in for the server's catalog list, not the real server. The server holds catalog files by
 * path (ServerData.files, in memory: a CatalogData each); its list (ServerData.catalogs) names the
 * ones clients may open. new makes a file, add and restore list a file the server holds, remove
 * takes a catalog off the list and keeps its file. A catalog's ID is its CatalogData id, the ID
 * its opened Catalog reports. An entry of the list is a map: "catalog" (CatalogData), "path",
 * "uid", "IsShared", "IsPublishedToInternet". getParent (the Server) and getCumulusSession are
 * generic.
 */
package standin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.ServerCatalog;
import com.norridex.cumulus.ServerCatalogs;
import com.norridex.cumulus.utils.JPack;

public final class ServerCatalogsNatives {

	private static final int NAME = JPack.buildKey("Name"), ID = JPack.buildKey("CaID");

	private ServerCatalogsNatives() {
	}

	private static ServerData data(ServerCatalogs self) {
		return (ServerData) Engine.state(self).get("ServerData");
	}

	private static List<Map<String, Object>> list(ServerCatalogs self) {
		return data(self).catalogs;
	}

	/** A ServerCatalog of this list (its session, its parent) over a server catalog entry. */
	private static ServerCatalog wrap(ServerCatalogs self, Map<String, Object> entry) {
		Map<String, Object> s = new HashMap<>();
		s.put("catalog", entry.get("catalog"));
		s.put("ServerData", data(self));
		s.put("CumulusSession", Engine.state(self).get("CumulusSession"));
		s.put("Parent", self);
		return Engine.wrap(ServerCatalog.class, s);
	}

	private static CatalogData catalog(Map<String, Object> entry) {
		return (CatalogData) entry.get("catalog");
	}

	static int countServerCatalogs(ServerCatalogs self) {
		synchronized (data(self)) {
			return list(self).size();
		}
	}

	static ServerCatalog getServerCatalog(ServerCatalogs self, int index) {
		synchronized (data(self)) {
			if (index < 0 || index >= list(self).size())
				throw new ArrayIndexOutOfBoundsException(index);
			return wrap(self, list(self).get(index));
		}
	}

	static ServerCatalog getServerCatalog1(ServerCatalogs self, String name) throws CumulusException {
		return wrap(self, find(self, e -> catalog(e).name.equals(name), "named " + name));
	}

	/** A catalog reference (Catalog.getCatalogReference): the catalog of its CaID, else of its Name. */
	static ServerCatalog getServerCatalog2(ServerCatalogs self, Pack reference) throws CumulusException {
		JPack r = PackNatives.jpack(reference);
		try {
			if (r.hasItem(ID))
				return getServerCatalogByID(self, r.getInt(ID));
			return getServerCatalog1(self, r.getString(NAME));
		} catch (JPack.NoSuchElementException e) {
			throw Engine.error("not a catalog reference");
		}
	}

	static ServerCatalog getServerCatalogByID(ServerCatalogs self, int id) throws CumulusException {
		return wrap(self, find(self, e -> catalog(e).id == id, "of ID " + id));
	}

	private static Map<String, Object> find(ServerCatalogs self, java.util.function.Predicate<Map<String, Object>> test,
			String what) throws CumulusException {
		synchronized (data(self)) {
			for (Map<String, Object> e : list(self))
				if (test.test(e))
					return e;
		}
		throw Engine.error("no server catalog " + what);
	}

	/** A new catalog file at the path, listed; an empty name names it after the file. */
	static ServerCatalog newServerCatalog(ServerCatalogs self, String file, String name, GUID uid) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			if (d.files.containsKey(file))
				throw Engine.error("the server has a catalog file " + file);
			String fileName = new File(file).getName();
			CatalogData c = new CatalogData(name == null || name.isEmpty()
					? fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName : name);
			c.server = d;
			c.state.put("CatalogServer", d.name);
			d.files.put(file, c);
			return list(self, file, uid);
		}
	}

	/** Lists a catalog file the server holds. */
	static ServerCatalog addServerCatalog(ServerCatalogs self, String file, GUID uid) throws CumulusException {
		synchronized (data(self)) {
			return list(self, file, uid);
		}
	}

	/** Lists a catalog file the server holds under the given name (an empty name keeps its name). */
	static ServerCatalog restoreServerCatalog(ServerCatalogs self, String file, String name, GUID uid)
			throws CumulusException {
		synchronized (data(self)) {
			ServerCatalog result = list(self, file, uid);
			if (name != null && !name.isEmpty())
				CatalogData.of(result).name = name;
			return result;
		}
	}

	private static ServerCatalog list(ServerCatalogs self, String file, GUID uid) throws CumulusException {
		ServerData d = data(self);
		CatalogData c = d.files.get(file);
		if (c == null)
			throw Engine.error("the server has no catalog file " + file);
		for (Map<String, Object> e : d.catalogs)
			if (catalog(e) == c)
				throw Engine.error("catalog " + c.name + " is listed");
		Map<String, Object> entry = new HashMap<>();
		entry.put("catalog", c);
		entry.put("path", file);
		entry.put("uid", uid);
		d.catalogs.add(entry);
		return wrap(self, entry);
	}

	static void removeServerCatalog(ServerCatalogs self, int index) {
		synchronized (data(self)) {
			if (index < 0 || index >= list(self).size())
				throw new ArrayIndexOutOfBoundsException(index);
			list(self).remove(index);
		}
	}

	static void removeServerCatalog1(ServerCatalogs self, String name) throws CumulusException {
		synchronized (data(self)) {
			list(self).remove(find(self, e -> catalog(e).name.equals(name), "named " + name));
		}
	}

	static void removeServerCatalogByID(ServerCatalogs self, int id) throws CumulusException {
		synchronized (data(self)) {
			list(self).remove(find(self, e -> catalog(e).id == id, "of ID " + id));
		}
	}
}
