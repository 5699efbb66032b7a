/*
 * Stand-in for the engine, not the engine: the record or category layout of a CatalogData.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinitions;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.StringEnumList;

public final class LayoutNatives {

	private static final SecureRandom RANDOM = new SecureRandom();

	private LayoutNatives() {
	}

	static boolean isCategory(Object wrapper) {
		return Boolean.TRUE.equals(Engine.state(wrapper).get("categoryLayout"));
	}

	/** Two wrappers of one layout, or of its field definitions: one catalog, the same kind of layout. */
	static boolean sameLayout(Object self, Object other) {
		return other != null && CatalogData.of(self) == CatalogData.of(other) && isCategory(self) == isCategory(other);
	}

	public static boolean isEqual(Layout self, Layout other) {
		return sameLayout(self, other);
	}

	public static int hashCode(Layout self) {
		return CatalogData.of(self).id * 2 + (isCategory(self) ? 1 : 0);
	}

	public static FieldDefinitions getFieldDefinitions1(Layout self) {
		Map<String, Object> s = new java.util.HashMap<>(Engine.state(self));
		s.remove("Parent");
		return Engine.wrap(FieldDefinitions.class, s);
	}

	/** Every field of the layout, as entries of a FieldList. */
	public static FieldList getAvailableFields(Layout self) {
		CatalogData c = CatalogData.of(self);
		Map<String, Object> s = c.wrapperState((CumulusSession) Engine.state(self).get("CumulusSession"), null);
		s.put("categoryLayout", isCategory(self));
		FieldList list = Engine.wrap(FieldList.class, s);
		synchronized (c) {
			for (CatalogData.FieldDef d : c.fields(isCategory(self)))
				FieldListNatives.entries(list).add(FieldListNatives.entry(c, null, d.guid));
		}
		return list;
	}

	public static StringEnumList createStringEnumList(Layout self, String name) {
		CatalogData c = CatalogData.of(self);
		return StringEnumListNatives.wrap(c.enumList(name), (CumulusSession) Engine.state(self).get("CumulusSession"));
	}

	public static void removeStringEnumList(Layout self, String name) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (c.enumLists.remove(name) == null)
				throw CatalogData.fail("no string enum list " + name + " in catalog " + c.name);
		}
	}

	/** A new random field UID. */
	public static GUID createNewFieldUID(Layout self) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return new GUID(b);
	}
}
