/*
 * Stand-in for the server, not the real server: one server's state, held in memory.
 *
 * For the other stand-in areas (modules, activity monitor):
 *   ServerData.of(server)    the server behind a Server wrapper. A Server the stand-in never saw
 *                            (made through its private constructor) is served as a connection to
 *                            the local server, signed in as the machine's user.
 *   ServerData.named(name)   the server of that name, made on first use
 *   d.name, d.toString()     its name
 *   d.licensed()             whether it holds a licence (its edition): never
 *   d.owner                  the login that set the server up (the machine's user): administrator,
 *                            all permissions
 *   d.users, d.roles         user and role records (JPack data) by name, in creation order.
 *                            User: LNam, FVal (list of {GUID, Valu}), Rols (list of role names).
 *                            Role: RNam and the sections usermanagement.Role reads. Membership is
 *                            kept in the users' Rols only.
 *   d.user(login), d.value(login, fieldGUID), d.rolesOf(login), d.isAdmin(login)
 *                            a user's record (or null), field value (typed as its field is), role
 *                            records, and whether the user administers the server
 *   d.fields                 user field definitions (JPack data) by GUID: Type, GUID, Name {lang}
 *   d.groups                 open-catalog client groups (JPack data) by name, GNam their name
 *   d.catalogs               the server catalog list, in order: each is the state of its
 *                            ServerCatalog wrappers ("catalog" CatalogData, "path", "uid"...)
 *   d.files                  the catalog files the server holds, by path
 *   d.connections            the connected Servers' states: "ServerData", "LoginName",
 *                            "CumulusSession" (Engine.state(server) is one of them)
 *   d.state                  what other areas keep on the server (module data...)
 *   d.managers               AuthenticationManagers that listen; d.fire(name, args...) calls their
 *                            fire* methods
 * All of it is guarded by the ServerData's lock.
 */
package standin;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.usermanagement.AuthenticationManager;
import com.norridex.cumulus.usermanagement.ServerPermissions;
import com.norridex.cumulus.utils.JPack;

public final class ServerData {

	static final int NAME = JPack.buildKey("LNam"), VALUES = JPack.buildKey("FVal"), ROLES = JPack.buildKey("Rols"),
			ROLE_NAME = JPack.buildKey("RNam"), GUID_KEY = JPack.buildKey("GUID"), VALUE = JPack.buildKey("Valu"),
			TYPE = JPack.buildKey("Type"), NAMES = JPack.buildKey("Name"), SERVER_PERMISSIONS = JPack.buildKey("SPrm");

	private static final Map<String, ServerData> SERVERS = new HashMap<>();

	public final String name;
	public final String owner = System.getProperty("user.name");
	public final Map<String, byte[]> users = new LinkedHashMap<>();
	public final Map<String, byte[]> roles = new LinkedHashMap<>();
	public final Map<GUID, byte[]> fields = new LinkedHashMap<>();
	public final Map<String, byte[]> groups = new LinkedHashMap<>();
	public final List<Map<String, Object>> catalogs = new ArrayList<>();
	public final Map<String, CatalogData> files = new HashMap<>();
	public final List<Map<String, Object>> connections = new ArrayList<>();
	public final Map<String, Object> state = new HashMap<>();
	public final Set<AuthenticationManager> managers = new CopyOnWriteArraySet<>();
	/** User management starts in simple mode. */
	public boolean advanced;

	/** A server with the built-in user fields (the UserContext.FID_* fields) and its owner as user. */
	private ServerData(String name) {
		this.name = name;
		for (Field f : UserContext.class.getFields())
			if (f.getName().startsWith("FID_"))
				try {
					addField((GUID) f.get(null), words(f.getName().substring(4)), type(f.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
		users.put(owner, newUser(owner).getData());
	}

	/** LOGIN_NAME -> Login Name. */
	private static String words(String constant) {
		StringBuilder s = new StringBuilder();
		for (String w : constant.split("_"))
			s.append(s.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase());
		return s.toString();
	}

	/** The field type a built-in field's constant names: active flag, date, options number, else text. */
	private static int type(String constant) {
		return constant.endsWith("_ACTIVE") ? 1 : constant.endsWith("_DATE") ? 4 : constant.endsWith("_OPTIONS") ? 2 : 0;
	}

	public static synchronized ServerData named(String name) {
		return SERVERS.computeIfAbsent(name, ServerData::new);
	}

	/** The server of a Server wrapper; a Server never seen is connected to the local server as the machine's user. */
	public static ServerData of(Server server) {
		Map<String, Object> s = Engine.state(server);
		synchronized (s) {
			if (!s.containsKey("ServerData")) {
				ServerData d = named(InetAddress.getLoopbackAddress().getHostName());
				d.connect(s, d.owner);
			}
			return (ServerData) s.get("ServerData");
		}
	}

	/** Makes a Server's state a connection of this server, signed in as login, with a session of its own. */
	public void connect(Map<String, Object> connection, String login) {
		Map<String, Object> session = new HashMap<>();
		session.put("ServerData", this);
		session.put("LoginName", login);
		session.put("LanguageID", CumulusNatives.getLanguageID());
		connection.put("ServerData", this);
		connection.put("LoginName", login);
		connection.put("CumulusSession", Engine.wrap(CumulusSession.class, session));
		synchronized (this) {
			connections.add(connection);
		}
	}

	/** Whether the server holds a licence (which names its edition): the stand-in's server holds none. */
	public boolean licensed() {
		return false;
	}

	/** The server and login a session (of a connection) belongs to, or null for a local session. */
	public static ServerData ofSession(CumulusSession session) {
		return session == null ? null : (ServerData) Engine.state(session).get("ServerData");
	}

	@Override
	public String toString() {
		return name;
	}

	// ---- records

	/** A new user record: its name and login name value, no roles. */
	JPack newUser(String login) {
		JPack user = JPack.newRecordPack();
		user.putString(NAME, login);
		putValue(user, UserContext.FID_LOGIN_NAME, login);
		user.putPackage(ROLES, JPack.newListPack());
		return user;
	}

	static JPack value(GUID field, String text) {
		JPack v = JPack.newRecordPack();
		v.putGUID(GUID_KEY, field);
		v.putString(VALUE, text);
		return v;
	}

	synchronized JPack addField(GUID guid, String fieldName, int type) {
		JPack def = JPack.newRecordPack();
		def.putInt(TYPE, type);
		def.putGUID(GUID_KEY, guid);
		JPack names = JPack.newRecordPack();
		names.putString(0, fieldName);
		def.putPackage(NAMES, names);
		fields.put(guid, def.getData());
		return def;
	}

	/** A user's record, or null. */
	public synchronized JPack user(String login) {
		byte[] data = users.get(login);
		return data == null ? null : new JPack(data);
	}

	/** The value entries (FVal) of a user record: a list of {GUID, Valu}, empty when there are none. */
	static JPack values(JPack user) {
		try {
			return user.getPackage(VALUES);
		} catch (JPack.NoSuchElementException e) {
			return JPack.newListPack();
		}
	}

	/** The index of a field's entry among a user's value entries, or -1. */
	static int indexOf(JPack values, GUID field) {
		for (int i = 0; i < values.countItems(); i++)
			try {
				if (field.equals(values.getPackageAt(i).getGUID(GUID_KEY)))
					return i;
			} catch (JPack.NoSuchElementException e) {
				// an entry of no field
			}
		return -1;
	}

	/** Deletes a field's entry from a user's value entries; false if there is none. */
	static boolean deleteValue(JPack values, GUID field) {
		int at = indexOf(values, field);
		if (at < 0)
			return false;
		try {
			values.deleteItemAt(at);
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Puts a user's text value of a field last among the user's value entries, in place of any it had. */
	static void putValue(JPack user, GUID field, String text) {
		JPack values = values(user);
		deleteValue(values, field);
		values.putPackageAt(value(field, text));
		user.putPackage(VALUES, values);
	}

	/** A field's type (0 text, 1 boolean, 2 integer, 3 real, 4 date, 7 enum), or -1 for no such field. */
	public synchronized int type(GUID field) {
		try {
			return fields.containsKey(field) ? new JPack(fields.get(field)).getInt(TYPE) : -1;
		} catch (JPack.NoSuchElementException e) {
			return 0;
		}
	}

	/** A user's value of a field, read the way usermanagement.FieldValue reads its type, or null. */
	public synchronized Object value(String login, GUID field) {
		JPack user = user(login);
		if (user == null)
			return null;
		JPack values = values(user);
		int at = indexOf(values, field);
		try {
			if (at < 0 || !values.getPackageAt(at).hasItem(VALUE))
				return null;
			JPack entry = values.getPackageAt(at);
			switch (type(field)) {
				case 0: return entry.getString(VALUE);
				case 1: return entry.getInt(VALUE) > 0;
				case 2: case 7: return entry.getInt(VALUE);
				case 3: return entry.getDouble(VALUE);
				case 4: return new Date(entry.getInt(VALUE) * 1000L);
				default: return null;
			}
		} catch (JPack.NoSuchElementException e) {
			return null;
		}
	}

	/** The names in a list pack (Rols...); an item that is no string is left out. */
	static List<String> strings(JPack record, int key) {
		List<String> result = new ArrayList<>();
		try {
			if (!record.hasItem(key))
				return result;
			JPack list = record.getPackage(key);
			for (int i = 0; i < list.countItems(); i++)
				try {
					result.add(list.getStringAt(i));
				} catch (JPack.NoSuchElementException e) {
					// not a name
				}
		} catch (JPack.NoSuchElementException e) {
			// no list
		}
		return result;
	}

	/** The role records of a user's roles. */
	public synchronized List<JPack> rolesOf(String login) {
		List<JPack> result = new ArrayList<>();
		JPack user = user(login);
		if (user != null)
			for (String role : strings(user, ROLES))
				if (roles.containsKey(role))
					result.add(new JPack(roles.get(role)));
		return result;
	}

	/** The owner, and anyone whose roles give the user administration permission. */
	public synchronized boolean isAdmin(String login) {
		if (owner.equals(login))
			return true;
		for (JPack role : rolesOf(login))
			if (serverPermissions(role).contains(UserContext.PERMISSION_USER_ADMIN))
				return true;
		return false;
	}

	static List<?> serverPermissions(JPack role) {
		try {
			if (role.hasItem(SERVER_PERMISSIONS))
				return new ServerPermissions(null, role.getPackage(SERVER_PERMISSIONS)).getServerPermissions();
		} catch (JPack.NoSuchElementException e) {
			// none
		}
		return List.of();
	}

	/** Calls a fire* method on each AuthenticationManager that listens, as the server reports a change. */
	public void fire(String method, Object... args) {
		for (AuthenticationManager m : managers)
			Engine.callBack(m, method, args);
	}
}
