/*
 * Stand-in for the server's user management, not the real server. An AuthenticationManager works
 * on a ServerData: users, roles, user field definitions and open-catalog client groups are kept
 * there as packs in the formats the usermanagement classes read and write. Creating, renaming,
 * duplicating, deleting and saving change what the server lists and returns, and each is reported
 * to the managers that listen (registerListener) through their fire* methods. A role's user names
 * (UNms) are read from the users' roles, and a saved role's user names set them. Signing in by
 * server name, login and password accepts. The server has no licence, so it offers no products.
 * getCumulusSession is generic.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.usermanagement.AuthenticationManager;
import com.norridex.cumulus.usermanagement.PredefinedPermissions;
import com.norridex.cumulus.utils.JPack;

public final class AuthenticationManagerNatives {

	private static final int USER_NAMES = JPack.buildKey("UNms"), GROUP_NAME = JPack.buildKey("GNam"),
			SET_NAME = JPack.buildKey("SNam");

	private AuthenticationManagerNatives() {
	}

	private static ServerData data(AuthenticationManager self) {
		return (ServerData) Engine.state(self).get("ServerData");
	}

	/**
	 * The password is never read, so any password signs in here, unlike a real server, which
	 * refuses a wrong one.
	 */
	static AuthenticationManager getAuthenticationManager1(String server, String login, String password) {
		AuthenticationManager m = Engine.wrap(AuthenticationManager.class);
		ServerData.named(server).connect(Engine.state(m), login);
		return m;
	}

	static AuthenticationManager getAuthenticationManager2(Server server) {
		ServerData.of(server);
		AuthenticationManager m = Engine.wrap(AuthenticationManager.class);
		Engine.state(m).putAll(Engine.state(server));
		return m;
	}

	static String getLoginName(AuthenticationManager self) {
		return (String) Engine.state(self).get("LoginName");
	}

	static boolean isAdmin(AuthenticationManager self) {
		return data(self).isAdmin(getLoginName(self));
	}

	/** The edition comes with the server's licence (see ServerData.licensed). */
	static boolean isEnterpriseServer1(AuthenticationManager self) {
		return data(self).licensed();
	}

	static boolean isSimpleMode(AuthenticationManager self) {
		synchronized (data(self)) {
			return !data(self).advanced;
		}
	}

	static void setAdvancedMode(AuthenticationManager self) {
		synchronized (data(self)) {
			data(self).advanced = true;
		}
	}

	static void registerListener(AuthenticationManager self) {
		data(self).managers.add(self);
	}

	static void unregisterListener(AuthenticationManager self) {
		data(self).managers.remove(self);
	}

	/** The data stored under a name, or a CumulusException. */
	private static <K> byte[] get(Map<K, byte[]> map, K name, String what) throws CumulusException {
		byte[] data = map.get(name);
		if (data == null)
			throw Engine.error("no " + what + " " + name);
		return data;
	}

	private static <K> void absent(Map<K, byte[]> map, K name, String what) throws CumulusException {
		if (map.containsKey(name))
			throw Engine.error("there is a " + what + " " + name);
	}

	/** Stores data in place of what is stored under an existing name. */
	private static <K> void replace(ServerData d, Map<K, byte[]> map, K name, byte[] data, String what)
			throws CumulusException {
		synchronized (d) {
			get(map, name, what);
			map.put(name, data);
		}
	}

	/** Removes what is stored under an existing name. */
	private static <K> void remove(ServerData d, Map<K, byte[]> map, K name, String what) throws CumulusException {
		synchronized (d) {
			get(map, name, what);
			map.remove(name);
		}
	}

	/** Puts newName in place of oldName, keeping the order. */
	private static <K> void rename(Map<K, byte[]> map, K oldName, K newName, byte[] data) {
		Map<K, byte[]> copy = new LinkedHashMap<>(map);
		map.clear();
		copy.forEach((k, v) -> map.put(k.equals(oldName) ? newName : k, k.equals(oldName) ? data : v));
	}

	// ---- users

	static String[] getUserNamesAsArray(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).users.keySet().toArray(new String[0]);
		}
	}

	static byte[][] getUsersData(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).users.values().toArray(new byte[0][]);
		}
	}

	static byte[] getUserData(AuthenticationManager self, String user) throws CumulusException {
		synchronized (data(self)) {
			return get(data(self).users, user, "user");
		}
	}

	static String[] getUserRoleNamesAsArray(AuthenticationManager self, String user) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			return ServerData.strings(new JPack(get(d.users, user, "user")), ServerData.ROLES).toArray(new String[0]);
		}
	}

	/** Each user's name and those of its values that are of the given fields. */
	static byte[] getUsersFieldValuesPack(AuthenticationManager self, GUID[] fields) throws CumulusException {
		ServerData d = data(self);
		JPack list = JPack.newListPack();
		synchronized (d) {
			for (String login : d.users.keySet()) {
				JPack values = ServerData.values(d.user(login));
				JPack kept = JPack.newListPack();
				for (GUID field : fields) {
					int at = ServerData.indexOf(values, field);
					if (at >= 0)
						kept.putPackageAt(at(values, at));
				}
				JPack user = JPack.newRecordPack();
				user.putString(ServerData.NAME, login);
				user.putPackage(ServerData.VALUES, kept);
				list.putPackageAt(user);
			}
		}
		return list.getData();
	}

	private static JPack at(JPack list, int index) {
		try {
			return list.getPackageAt(index);
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] createUser1(AuthenticationManager self, String user) throws CumulusException {
		ServerData d = data(self);
		byte[] data;
		synchronized (d) {
			absent(d.users, user, "user");
			data = d.newUser(user).getData();
			d.users.put(user, data);
		}
		d.fire("fireUserAdded", user);
		return data;
	}

	/** A copy of the user's record with the new name as its name and login name. */
	static JPack duplicateUserN(AuthenticationManager self, String oldName, String newName) throws CumulusException {
		ServerData d = data(self);
		JPack user;
		synchronized (d) {
			user = new JPack(get(d.users, oldName, "user"));
			absent(d.users, newName, "user");
			user.putString(ServerData.NAME, newName);
			ServerData.putValue(user, UserContext.FID_LOGIN_NAME, newName);
			d.users.put(newName, user.getData());
		}
		d.fire("fireUserAdded", newName);
		return user;
	}

	static void deleteUser1(AuthenticationManager self, String user) throws CumulusException {
		ServerData d = data(self);
		remove(d, d.users, user, "user");
		d.fire("fireUserDeleted", user);
	}

	static void saveUser1(AuthenticationManager self, String user, byte[] data) throws CumulusException {
		ServerData d = data(self);
		replace(d, d.users, user, data.clone(), "user");
		d.fire("fireUserUpdated", user);
	}

	// ---- roles

	static String[] getRoleNamesAsArray(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).roles.keySet().toArray(new String[0]);
		}
	}

	/** A role's record, with the users that have it as its user names. */
	private static byte[] role(ServerData d, String role) throws CumulusException {
		JPack r = new JPack(get(d.roles, role, "role"));
		JPack names = JPack.newListPack();
		for (String login : d.users.keySet())
			if (ServerData.strings(d.user(login), ServerData.ROLES).contains(role))
				names.putStringAt(login);
		r.putPackage(USER_NAMES, names);
		return r.getData();
	}

	static byte[][] getRolesData(AuthenticationManager self) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			List<byte[]> result = new ArrayList<>();
			for (String role : d.roles.keySet())
				result.add(role(d, role));
			return result.toArray(new byte[0][]);
		}
	}

	static byte[] getRoleData(AuthenticationManager self, String role) throws CumulusException {
		synchronized (data(self)) {
			return role(data(self), role);
		}
	}

	private static JPack newRole(String role) {
		JPack r = JPack.newRecordPack();
		r.putString(ServerData.ROLE_NAME, role);
		return r;
	}

	static byte[] createRole1(AuthenticationManager self, String role) throws CumulusException {
		ServerData d = data(self);
		byte[] data;
		synchronized (d) {
			absent(d.roles, role, "role");
			d.roles.put(role, newRole(role).getData());
			data = role(d, role);
		}
		d.fire("fireRoleAdded", role);
		return data;
	}

	/** A copy of the role's record under the new name; no user has it yet. */
	static JPack duplicateRoleN(AuthenticationManager self, String oldName, String newName) throws CumulusException {
		ServerData d = data(self);
		JPack copy;
		synchronized (d) {
			JPack r = new JPack(get(d.roles, oldName, "role"));
			absent(d.roles, newName, "role");
			r.putString(ServerData.ROLE_NAME, newName);
			d.roles.put(newName, r.getData());
			copy = new JPack(role(d, newName));
		}
		d.fire("fireRoleAdded", newName);
		return copy;
	}

	static void renameRole1(AuthenticationManager self, String oldName, String newName) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			JPack r = new JPack(get(d.roles, oldName, "role"));
			absent(d.roles, newName, "role");
			r.putString(ServerData.ROLE_NAME, newName);
			rename(d.roles, oldName, newName, r.getData());
			for (String login : d.users.keySet())
				replaceRole(d, login, oldName, newName);
		}
		d.fire("fireRoleRenamed", oldName, newName);
	}

	static void deleteRole1(AuthenticationManager self, String role) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			remove(d, d.roles, role, "role");
			for (String login : d.users.keySet())
				replaceRole(d, login, role, null);
		}
		d.fire("fireRoleDeleted", role);
	}

	/** Stores the role; its user names, when it has them, are the users that have it from now on. */
	static void saveRole1(AuthenticationManager self, String role, byte[] data) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			replace(d, d.roles, role, data.clone(), "role");
			JPack r = new JPack(data);
			if (r.hasItem(USER_NAMES)) {
				List<String> members = ServerData.strings(r, USER_NAMES);
				for (String login : d.users.keySet()) {
					replaceRole(d, login, role, null);
					if (members.contains(login))
						replaceRole(d, login, null, role);
				}
			}
		}
		d.fire("fireRoleUpdated", role);
	}

	/** Takes oldRole (if not null) off a user's roles and adds newRole (if not null) in its place. */
	private static void replaceRole(ServerData d, String login, String oldRole, String newRole) {
		JPack user = d.user(login);
		List<String> roles = ServerData.strings(user, ServerData.ROLES);
		if (oldRole != null && !roles.contains(oldRole) || newRole != null && roles.contains(newRole))
			return;
		int at = oldRole == null ? roles.size() : roles.indexOf(oldRole);
		roles.remove(oldRole);
		if (newRole != null)
			roles.add(at, newRole);
		JPack list = JPack.newListPack();
		roles.forEach(list::putStringAt);
		user.putPackage(ServerData.ROLES, list);
		d.users.put(login, user.getData());
	}

	// ---- user field definitions

	static GUID[] getFieldDefinitionGUIDsAsArray(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).fields.keySet().toArray(new GUID[0]);
		}
	}

	static byte[][] getFieldDefinitionsData(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).fields.values().toArray(new byte[0][]);
		}
	}

	static byte[] getFieldDefinitionData(AuthenticationManager self, GUID field) throws CumulusException {
		synchronized (data(self)) {
			return get(data(self).fields, field, "user field");
		}
	}

	static byte[] createFieldDefinition1(AuthenticationManager self, GUID field, String name, int type)
			throws CumulusException {
		ServerData d = data(self);
		byte[] data;
		synchronized (d) {
			absent(d.fields, field, "user field");
			data = d.addField(field, name, type).getData();
		}
		d.fire("fireFieldAdded", field);
		return data;
	}

	/** Deletes the definition and the users' values of the field. */
	static void deleteFieldDefinition1(AuthenticationManager self, GUID field) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			remove(d, d.fields, field, "user field");
			for (String login : d.users.keySet()) {
				JPack user = d.user(login);
				JPack values = ServerData.values(user);
				if (!ServerData.deleteValue(values, field))
					continue;
				user.putPackage(ServerData.VALUES, values);
				d.users.put(login, user.getData());
			}
		}
		d.fire("fireFieldDeleted", field);
	}

	static void saveFieldDefinition1(AuthenticationManager self, GUID field, byte[] data) throws CumulusException {
		ServerData d = data(self);
		replace(d, d.fields, field, data.clone(), "user field");
		d.fire("fireFieldUpdated", field);
	}

	// ---- server settings, products

	/**
	 * The shared settings' set and query lists (the preferences' /SSET), the permission names
	 * (usermanagement.PredefinedPermissions), and the server's catalog, user and role names.
	 */
	static byte[] getServerSettingsData(AuthenticationManager self) {
		ServerData d = data(self);
		JPack settings = JPack.newRecordPack();
		for (String list : new String[] { "AHST", "RCVW", "CTVW", "AASt", "MDTL", "RQry", "CQry" }) {
			JPack shared = PrefsTree.load("/SSET/" + list);
			if (shared == null)
				continue;
			if (!list.endsWith("Qry")) {
				JPack names = JPack.newListPack();
				for (int i = 0; i < shared.countItems(); i++)
					try {
						names.putStringAt(at(shared, i).getString(SET_NAME));
					} catch (JPack.NoSuchElementException e) {
						// a set with no name
					}
				shared = names;
			}
			settings.putPackage(JPack.buildKey(list), shared);
		}
		TreeSet<Object> permissions = new TreeSet<>(PredefinedPermissions.getAllPermissions());
		permissions.addAll(PredefinedPermissions.getAllServerPermissions());
		settings.putPackage(JPack.buildKey("PNms"), strings(permissions));
		synchronized (d) {
			List<String> catalogs = new ArrayList<>();
			for (Map<String, Object> e : d.catalogs)
				catalogs.add(((CatalogData) e.get("catalog")).name);
			settings.putPackage(JPack.buildKey("CNms"), strings(catalogs));
			settings.putPackage(JPack.buildKey("UNms"), strings(d.users.keySet()));
			settings.putPackage(JPack.buildKey("RNms"), strings(d.roles.keySet()));
		}
		return settings.getData();
	}

	private static JPack strings(Iterable<?> names) {
		JPack list = JPack.newListPack();
		for (Object name : names)
			list.putStringAt((String) name);
		return list;
	}

	static JPack getAvailableProductListData(AuthenticationManager self) {
		return JPack.newListPack();
	}

	// ---- open-catalog client groups

	static String[] getOpenCatalogClientGroupNames1(AuthenticationManager self) {
		synchronized (data(self)) {
			return data(self).groups.keySet().toArray(new String[0]);
		}
	}

	static JPack getOpenCatalogClientGroupData(AuthenticationManager self, String group) throws CumulusException {
		synchronized (data(self)) {
			return new JPack(get(data(self).groups, group, "client group"));
		}
	}

	static JPack createOpenCatalogClientGroup1(AuthenticationManager self, String group) throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			absent(d.groups, group, "client group");
			JPack g = JPack.newRecordPack();
			g.putString(GROUP_NAME, group);
			d.groups.put(group, g.getData());
			return g;
		}
	}

	static void renameOpenCatalogClientGroup1(AuthenticationManager self, String oldName, String newName)
			throws CumulusException {
		ServerData d = data(self);
		synchronized (d) {
			JPack g = new JPack(get(d.groups, oldName, "client group"));
			absent(d.groups, newName, "client group");
			g.putString(GROUP_NAME, newName);
			rename(d.groups, oldName, newName, g.getData());
		}
	}

	static void saveOpenCatalogClientGroup1(AuthenticationManager self, String group, JPack data) throws CumulusException {
		ServerData d = data(self);
		replace(d, d.groups, group, data.getData(), "client group");
	}

	static void deleteOpenCatalogClientGroup1(AuthenticationManager self, String group) throws CumulusException {
		ServerData d = data(self);
		remove(d, d.groups, group, "client group");
	}
}
