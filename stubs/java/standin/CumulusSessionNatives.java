/*
 * Stand-in for the native engine's sessions, not the engine. A new session starts in the
 * engine's language (CumulusNatives.getLanguageID) and keeps its own: getLanguageID and
 * setLanguageID are the generic get/set of "LanguageID". Each session has one user context,
 * which knows its session.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.UserContext;

public final class CumulusSessionNatives {

	private CumulusSessionNatives() {
	}

	static boolean initNative(CumulusSession self) {
		Engine.newHandle(self).put("LanguageID", CumulusNatives.getLanguageID());
		return true;
	}

	static UserContext getUserContext(CumulusSession self) {
		Map<String, Object> state = Engine.state(self);
		synchronized (state) {
			return (UserContext) state.computeIfAbsent("UserContext", k -> {
				UserContext user = Engine.wrap(UserContext.class);
				Engine.state(user).put("CumulusSession", self);
				return user;
			});
		}
	}
}
