/*
 * Stand-in for the engine's user context, not the engine. The user context of a server
 * connection's session answers from the server's user management (ServerData): the user's record
 * (field values), the user field definitions (names, types), the user's roles (permissions,
 * conversions). A login with no user record is a guest. The server's owner has every permission.
 * The user of a local session is the machine's user, with no record and no fields; its catalog
 * permissions are the local catalog's (CatalogArea.hasPermission).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.usermanagement.RoleConversions;
import com.norridex.cumulus.usermanagement.RolePermissions;
import com.norridex.cumulus.utils.JPack;

public final class UserContextNatives {

	private static final int PERMISSIONS = JPack.buildKey("Perm"), CONVERSIONS = JPack.buildKey("Conv");

	private UserContextNatives() {
	}

	private static CumulusSession session(UserContext self) {
		return (CumulusSession) Engine.state(self).get("CumulusSession");
	}

	/** The server of the context's session, or null for a local session. */
	private static ServerData server(UserContext self) {
		return ServerData.ofSession(session(self));
	}

	/** The connection's login; on a local session, the machine's user (the preferences' current user). */
	static String getLoginName(UserContext self) {
		ServerData d = server(self);
		return d == null ? System.getProperty("user.name") : (String) Engine.state(session(self)).get("LoginName");
	}

	static Object getFieldValue(UserContext self, GUID field, int languageID) {
		ServerData d = server(self);
		return d == null ? null : d.value(getLoginName(self), field);
	}

	/** The field one of whose names (in any language) is the given name, or null. */
	static GUID findFieldByName(UserContext self, String fieldName) {
		ServerData d = server(self);
		if (d != null)
			synchronized (d) {
				for (GUID guid : d.fields.keySet()) {
					JPack names = names(d, guid);
					for (int i = 0; i < names.countItems(); i++)
						try {
							if (names.getString(names.getIndKey(i)).equals(fieldName))
								return guid;
						} catch (JPack.NoSuchElementException e) {
							// no name
						}
				}
			}
		return null;
	}

	private static JPack names(ServerData d, GUID field) {
		try {
			return new JPack(d.fields.get(field)).getPackage(ServerData.NAMES);
		} catch (JPack.NoSuchElementException e) {
			return JPack.newRecordPack();
		}
	}

	/** The name in the language, else the one of language 0 (as UserFieldDefinition reads it), else null. */
	static String getFieldName(UserContext self, GUID field, int languageID) {
		ServerData d = server(self);
		if (d == null)
			return null;
		synchronized (d) {
			if (!d.fields.containsKey(field))
				return null;
			JPack names = names(d, field);
			try {
				return names.getString(names.hasItem(languageID) ? languageID : 0);
			} catch (JPack.NoSuchElementException e) {
				return null;
			}
		}
	}

	/** The field's type; -1 when there is no such field. */
	static int getFieldType(UserContext self, GUID field) {
		ServerData d = server(self);
		return d == null ? -1 : d.type(field);
	}

	/**
	 * A server permission (no catalog) is granted by a role's server permissions; a permission on a
	 * server catalog by a role's permissions for all catalogs or for that catalog's name.
	 */
	static boolean hasPermission(UserContext self, String permission, Catalog catalog) {
		ServerData d = server(self);
		if (d == null || catalog != null && CatalogData.of(catalog).server != d)
			return CatalogArea.hasPermission(self, permission, catalog);
		String login = getLoginName(self);
		if (d.owner.equals(login))
			return true;
		for (JPack role : d.rolesOf(login)) {
			if (catalog == null ? ServerData.serverPermissions(role).contains(permission)
					: permissions(role).getPermissions().contains(permission)
							|| permissions(role).getPermissions(CatalogData.of(catalog).name).contains(permission))
				return true;
		}
		return false;
	}

	private static RolePermissions permissions(JPack role) {
		try {
			return new RolePermissions(null, role.hasItem(PERMISSIONS) ? role.getPackage(PERMISSIONS) : JPack.newRecordPack());
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A login with no user record. */
	static boolean isGuestN(UserContext self) {
		ServerData d = server(self);
		return d != null && d.user(getLoginName(self)) == null;
	}

	/** The conversions ("name\tmodule\tparameter") the user's roles give for all catalogs or for this one. */
	private static List<String[]> conversions(UserContext self, Catalog catalog) {
		ServerData d = server(self);
		Set<Object> all = new LinkedHashSet<>();
		if (d != null)
			for (JPack role : d.rolesOf(getLoginName(self)))
				try {
					RoleConversions c = new RoleConversions(null,
							role.hasItem(CONVERSIONS) ? role.getPackage(CONVERSIONS) : JPack.newRecordPack());
					all.addAll(c.getConversions());
					if (catalog != null)
						all.addAll(c.getConversions(CatalogData.of(catalog).name));
				} catch (JPack.NoSuchElementException e) {
					throw new IllegalStateException(e);
				}
		List<String[]> result = new ArrayList<>();
		for (Object c : all)
			if (c != null)
				result.add(java.util.Arrays.copyOf(((String) c).split("\t", 3), 3));
		return result;
	}

	static int countConversions(UserContext self, Catalog catalog) {
		return conversions(self, catalog).size();
	}

	static String getIndConversionName(UserContext self, int index, Catalog catalog) {
		return conversions(self, catalog).get(index)[0];
	}

	static String getIndConversionModule(UserContext self, int index, Catalog catalog) {
		return conversions(self, catalog).get(index)[1];
	}

	static String getIndConversionParameter(UserContext self, int index, Catalog catalog) {
		return conversions(self, catalog).get(index)[2];
	}
}
