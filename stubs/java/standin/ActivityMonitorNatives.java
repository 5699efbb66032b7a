/*
 * Stand-in for the server's activity monitor, not the real server. The users connected to a
 * catalog are the sessions of the server's connections that have it open (an opened
 * CatalogCollection not yet closed); disconnecting one closes what it has open of the catalog. A
 * catalog's activity is the count of its records added, changed and deleted in the last minute,
 * counted from the time it is first opened (ServerCatalog.open, the only way to its records); the
 * monitors that registered for the server hear the server's activity (the sum over its catalogs)
 * each time it changes.
 */
package standin;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.activitymonitor.ActivityMonitor;
import com.norridex.cumulus.utils.JPack;

final class ActivityMonitorNatives {

	static final int USER_NAME = JPack.buildKey("UNam"), HOST_NAME = JPack.buildKey("Hnam"),
			IS_ADMIN = JPack.buildKey("IAdm"), CONNECTION_ID = JPack.buildKey("CoID");
	private static final long MINUTE = 60000;

	private ActivityMonitorNatives() {
	}

	/** getServerN is the generic getter of "ServerN". */
	static boolean initNative(ActivityMonitor self, Server server) {
		Engine.newHandle(self).put("ServerN", server);
		return true;
	}

	private static ServerData server(ActivityMonitor self) {
		return ServerData.of((Server) Engine.state(self).get("ServerN"));
	}

	@SuppressWarnings("unchecked")
	private static Set<ActivityMonitor> monitors(ServerData d) {
		synchronized (d) {
			return (Set<ActivityMonitor>) d.state.computeIfAbsent("activity.monitors", k -> new CopyOnWriteArraySet<>());
		}
	}

	static void registerActivityListenerN(ActivityMonitor self) {
		monitors(server(self)).add(self);
	}

	static void unregisterActivityListenerN(ActivityMonitor self) {
		monitors(server(self)).remove(self);
	}

	private static List<CatalogData> catalogs(ServerData d) {
		List<CatalogData> result = new ArrayList<>();
		synchronized (d) {
			for (Map<String, Object> entry : d.catalogs)
				result.add((CatalogData) entry.get("catalog"));
		}
		return result;
	}

	private static CatalogData catalog(ServerData d, int catalogID) {
		for (CatalogData c : catalogs(d))
			if (c.id == catalogID)
				return c;
		throw CatalogData.fail("no catalog " + catalogID + " on server " + d);
	}

	/** Starts counting a catalog's activity: its record changes from now on. */
	static void watch(ServerData d, CatalogData c) {
		synchronized (c.state) {
			if (c.state.containsKey("activity.times"))
				return;
			c.state.put("activity.times", new ArrayDeque<Long>());
		}
		c.addListener(new CatalogData.Listener() {
			public void recordAdded(CatalogData catalog, int recordID) {
				changed(d, catalog);
			}

			public void recordChanged(CatalogData catalog, int recordID) {
				changed(d, catalog);
			}

			public void recordDeleted(CatalogData catalog, int recordID) {
				changed(d, catalog);
			}
		});
	}

	private static void changed(ServerData d, CatalogData c) {
		Deque<Long> times = times(c);
		synchronized (times) {
			times.add(System.currentTimeMillis());
		}
		float activity = 0;
		for (CatalogData catalog : catalogs(d))
			activity += activity(catalog);
		for (ActivityMonitor monitor : monitors(d))
			Engine.callBack(monitor, "fireActivityChanged", activity);
	}

	@SuppressWarnings("unchecked")
	private static Deque<Long> times(CatalogData c) {
		synchronized (c.state) {
			return (Deque<Long>) c.state.get("activity.times");
		}
	}

	/** The record changes of the last minute, 0 for a catalog not watched. */
	private static int activity(CatalogData c) {
		Deque<Long> times = times(c);
		if (times == null)
			return 0;
		synchronized (times) {
			while (!times.isEmpty() && times.peekFirst() < System.currentTimeMillis() - MINUTE)
				times.removeFirst();
			return times.size();
		}
	}

	static float getCatalogActivityN(ActivityMonitor self, int catalogID) {
		return activity(catalog(server(self), catalogID));
	}

	/** The collections of a catalog that sessions of this server have open. */
	private static List<CatalogData.Collection> opened(ServerData d, CatalogData c) {
		List<CatalogData.Collection> result = new ArrayList<>();
		for (Map<String, Object> state : Engine.states()) {
			Object o = state.get("collection");
			if (o instanceof CatalogData.Collection) {
				CatalogData.Collection coll = (CatalogData.Collection) o;
				synchronized (c) {
					if (coll.catalog == c && coll.opened && coll.session != null
							&& ServerData.ofSession(coll.session) == d && !result.contains(coll))
						result.add(coll);
				}
			}
		}
		return result;
	}

	private static String login(CumulusSession session) {
		return (String) Engine.state(session).get("LoginName");
	}

	static JPack[] getConnectedUsersN(ActivityMonitor self, int catalogID) {
		ServerData d = server(self);
		List<CumulusSession> sessions = new ArrayList<>();
		for (CatalogData.Collection coll : opened(d, catalog(d, catalogID)))
			if (!sessions.contains(coll.session))
				sessions.add(coll.session);
		JPack[] users = new JPack[sessions.size()];
		for (int i = 0; i < users.length; i++) {
			CumulusSession session = sessions.get(i);
			users[i] = JPack.newRecordPack();
			users[i].putString(USER_NAME, login(session));
			users[i].putString(HOST_NAME, InetAddress.getLoopbackAddress().getHostName());
			users[i].putBoolean(IS_ADMIN, d.isAdmin(login(session)));
			users[i].putInt(CONNECTION_ID, Engine.handle(session));
		}
		return users;
	}

	static void disconnectUserN(ActivityMonitor self, int catalogID, String user, int timeout, String message) {
		ServerData d = server(self);
		for (CatalogData.Collection coll : opened(d, catalog(d, catalogID)))
			if (login(coll.session).equals(user))
				close(coll);
	}

	static void disconnectUser1N(ActivityMonitor self, int catalogID, int connectionID, int timeout, String message) {
		ServerData d = server(self);
		for (CatalogData.Collection coll : opened(d, catalog(d, catalogID)))
			if (Engine.handle(coll.session) == connectionID)
				close(coll);
	}

	/** Closes a collection the way CatalogCollection.close does. */
	private static void close(CatalogData.Collection coll) {
		synchronized (coll.catalog) {
			if (!coll.opened)
				return;
			coll.opened = false;
		}
		coll.catalog.close();
	}
}
