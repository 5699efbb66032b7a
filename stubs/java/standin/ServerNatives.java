/*
 * Stand-in for the server connection, not the real server. The serial number of
 * connectToServer1 is the product's licence key: the stand-in refuses every one, so no connection
 * is ever made that way. A Server made otherwise (through its private constructor) is served as a
 * connection to the local server (ServerData.of). getParent is generic (nothing stored: such a
 * Server was obtained from no object).
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ServerCatalogs;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.utils.JPack;

public final class ServerNatives {

	private ServerNatives() {
	}

	static Server connectToServer1(String serialNumber, boolean writeAccess, String server, String user, String password)
			throws CumulusException {
		throw Engine.error("the serial number is refused: the stand-in accepts no licence key");
	}

	static CumulusSession getCumulusSession(Server self) {
		ServerData.of(self);
		return (CumulusSession) Engine.state(self).get("CumulusSession");
	}

	/** The edition comes with the server's licence, and the stand-in's server holds none. */
	static boolean getIsEnterpriseServer(Server self) {
		return ServerData.of(self).licensed();
	}

	static String getName(Server self) {
		return ServerData.of(self).name;
	}

	static boolean getIsAdministrator(Server self) {
		return ServerData.of(self).isAdmin((String) Engine.state(self).get("LoginName"));
	}

	/** The connection's one list of server catalogs. */
	static ServerCatalogs getServerCatalogs(Server self) {
		ServerData d = ServerData.of(self);
		Map<String, Object> s = Engine.state(self);
		synchronized (s) {
			return (ServerCatalogs) s.computeIfAbsent("ServerCatalogs", k -> {
				ServerCatalogs list = Engine.wrap(ServerCatalogs.class);
				Engine.state(list).putAll(Map.of("ServerData", d, "CumulusSession", s.get("CumulusSession"), "Parent", self));
				return list;
			});
		}
	}

	static MultiCatalogCollection newMultiCatalogCollection(Server self) {
		return MultiCatalogCollectionNatives.newCollection(getCumulusSession(self), self);
	}

	static void changePassword1(Server self, String oldPassword, String newPassword) throws CumulusException {
		changePassword(ServerData.of(self), (String) Engine.state(self).get("LoginName"), oldPassword, newPassword);
	}

	/** The first argument is the library's own constant, of no meaning to the stand-in. */
	static void changePassword2(String constant, String server, String user, String oldPassword, String newPassword)
			throws CumulusException {
		changePassword(ServerData.named(server), user, oldPassword, newPassword);
	}

	/** The password is the user's FID_PASSWORD value; a stored one must be given as the old one. */
	private static void changePassword(ServerData d, String login, String oldPassword, String newPassword)
			throws CumulusException {
		synchronized (d) {
			JPack user = d.user(login);
			if (user == null)
				throw Engine.error("no user " + login + " on " + d.name);
			Object stored = d.value(login, UserContext.FID_PASSWORD);
			if (stored != null && !stored.equals(oldPassword))
				throw Engine.error("wrong password for " + login);
			ServerData.putValue(user, UserContext.FID_PASSWORD, newPassword);
			d.users.put(login, user.getData());
		}
		d.fire("fireUserUpdated", login);
	}
}
