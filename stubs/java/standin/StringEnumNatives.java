/*
 * Stand-in for the engine, not the engine: one entry of a string enum list, in one language.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import com.norridex.cumulus.StringEnum;

public final class StringEnumNatives {

	private StringEnumNatives() {
	}

	public static String getString(StringEnum self) {
		CatalogData.EnumList l = StringEnumListNatives.list(self);
		synchronized (l) {
			return l.string(self.getID(), self.getLanguageID());
		}
	}

	public static void setString(StringEnum self, String aString) {
		CatalogData.EnumList l = StringEnumListNatives.list(self);
		synchronized (l) {
			Map<Integer, String> strings = l.strings.computeIfAbsent(self.getID(), k -> new HashMap<>());
			strings.put(self.getLanguageID(), aString);
		}
	}
}
