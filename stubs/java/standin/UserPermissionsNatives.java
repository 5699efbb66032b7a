/*
 * Stand-in for the engine, not the engine: the user permissions of a catalog, one UserPermission
 * state per group (its settings kept by the generic getters and setters), seen by each wrapper
 * through a view of its session.
 */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.UserPermission;
import com.norridex.cumulus.UserPermissions;

public final class UserPermissionsNatives {

	private UserPermissionsNatives() {
	}

	private static List<Map<String, Object>> list(UserPermissions self) {
		return CatalogData.of(self).permissions;
	}

	private static int index(UserPermissions self, String groupName) {
		List<Map<String, Object>> l = list(self);
		for (int i = 0; i < l.size(); i++)
			if (groupName.equals(l.get(i).get("Name")))
				return i;
		throw CatalogData.fail("no user permission for " + groupName);
	}

	private static UserPermission wrap(UserPermissions self, Map<String, Object> p) {
		return Engine.wrap(UserPermission.class, Engine.view(p, Engine.state(self).get("CumulusSession")));
	}

	private static Map<String, Object> at(UserPermissions self, int i) {
		List<Map<String, Object>> l = list(self);
		if (i < 0 || i >= l.size())
			throw CatalogData.fail("no user permission at index " + i);
		return l.get(i);
	}

	public static int countUserPermissions(UserPermissions self) {
		synchronized (CatalogData.of(self)) {
			return list(self).size();
		}
	}

	public static UserPermission getUserPermission(UserPermissions self, int i) {
		synchronized (CatalogData.of(self)) {
			return wrap(self, at(self, i));
		}
	}

	public static UserPermission getUserPermission1(UserPermissions self, String groupName) {
		synchronized (CatalogData.of(self)) {
			return wrap(self, at(self, index(self, groupName)));
		}
	}

	public static void removeUserPermission(UserPermissions self, int i) {
		synchronized (CatalogData.of(self)) {
			list(self).remove(at(self, i));
		}
	}

	public static void removeUserPermission1(UserPermissions self, String groupName) {
		synchronized (CatalogData.of(self)) {
			list(self).remove(index(self, groupName));
		}
	}

	/** A group with no permission granted yet. */
	public static UserPermission addUserPermission(UserPermissions self, String groupName) {
		Map<String, Object> p = new HashMap<>();
		p.put("Name", groupName);
		synchronized (CatalogData.of(self)) {
			list(self).add(p);
		}
		return wrap(self, p);
	}
}
