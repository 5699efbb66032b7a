/*
 * Stand-in for the engine, not the engine: a string enum list of a catalog
 * (CatalogData.EnumList): entries of an id and a string per language.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.StringEnum;
import com.norridex.cumulus.StringEnumList;

public final class StringEnumListNatives {

	private StringEnumListNatives() {
	}

	static StringEnumList wrap(CatalogData.EnumList list, CumulusSession session) {
		Map<String, Object> s = new HashMap<>();
		s.put("enum", list);
		if (session != null)
			s.put("CumulusSession", session);
		return Engine.wrap(StringEnumList.class, s);
	}

	static CatalogData.EnumList list(Object wrapper) {
		return (CatalogData.EnumList) Engine.state(wrapper).get("enum");
	}

	public static int addString(StringEnumList self, String aValue, int aLanguageID) {
		CatalogData.EnumList l = list(self);
		synchronized (l) {
			return l.add(aValue, aLanguageID);
		}
	}

	/** Adds in the session's language. */
	public static int addString1(StringEnumList self, String aValue) {
		return addString(self, aValue, self.getCumulusSession().getLanguageID());
	}

	public static int countStrings(StringEnumList self) {
		return list(self).ids.size();
	}

	public static int getID(StringEnumList self) {
		return list(self).id;
	}

	public static String getName(StringEnumList self) {
		return list(self).name;
	}

	private static int idAt(CatalogData.EnumList l, int index) {
		if (index < 0 || index >= l.ids.size())
			throw CatalogData.fail("no string at index " + index + " in " + l.name);
		return l.ids.get(index);
	}

	private static int contained(CatalogData.EnumList l, int id) {
		if (!l.ids.contains(id))
			throw CatalogData.fail("no string " + id + " in " + l.name);
		return id;
	}

	private static StringEnum entry(StringEnumList self, int id, int language) {
		Map<String, Object> s = new HashMap<>(Engine.state(self));
		s.remove("Parent");
		s.put("entry", id);
		s.put("language", language);
		return Engine.wrap(StringEnum.class, s, id, language);
	}

	public static StringEnum getString(StringEnumList self, int anIndex, int aLanguageId) {
		CatalogData.EnumList l = list(self);
		synchronized (l) {
			return entry(self, idAt(l, anIndex), aLanguageId);
		}
	}

	public static StringEnum getStringByID(StringEnumList self, int anID, int aLanguageID) {
		CatalogData.EnumList l = list(self);
		synchronized (l) {
			return entry(self, contained(l, anID), aLanguageID);
		}
	}

	/** Removes the string of a language; an entry with no string left goes. */
	private static void remove(CatalogData.EnumList l, int id, int language) {
		Map<Integer, String> strings = l.strings.get(id);
		strings.remove(language);
		if (strings.isEmpty()) {
			l.strings.remove(id);
			l.ids.remove((Integer) id);
		}
	}

	public static void removeString(StringEnumList self, int anIndex, int aLangageID) {
		CatalogData.EnumList l = list(self);
		synchronized (l) {
			remove(l, idAt(l, anIndex), aLangageID);
		}
	}

	public static void removeStringByID(StringEnumList self, int anID, int aLangageID) {
		CatalogData.EnumList l = list(self);
		synchronized (l) {
			remove(l, contained(l, anID), aLangageID);
		}
	}
}
