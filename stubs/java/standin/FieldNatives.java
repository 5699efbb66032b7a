/*
 * Stand-in for the engine, not the engine: a Field is one field GUID of a record (or category) of a
 * CatalogData. Values are kept as the caller gave them. A category's name and parent fields are
 * its name and parent.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.Field;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;

public final class FieldNatives {

	private FieldNatives() {
	}

	private static GUID guid(Field self) {
		return (GUID) Engine.state(self).get("field");
	}

	public static boolean isEqual(Field self, Field other) {
		Map<String, Object> a = Engine.state(self);
		Map<String, Object> b = Engine.state(other);
		return a.get("catalog") == b.get("catalog") && a.get("field").equals(b.get("field"))
				&& java.util.Objects.equals(a.get("record"), b.get("record"))
				&& java.util.Objects.equals(a.get("category"), b.get("category"));
	}

	public static int hashCode(Field self) {
		return guid(self).hashCode();
	}

	public static GUID getFieldUID(Field self) {
		return guid(self);
	}

	public static Object getValue(Field self) {
		Map<String, Object> s = Engine.state(self);
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (s.containsKey("category")) {
				CatalogData.Cat k = cat(c, s);
				if (GUID.UID_CAT_NAME.equals(guid(self)))
					return k.name;
				if (GUID.UID_CAT_PARENT_ID.equals(guid(self)))
					return k.parent;
				return k.values.get(guid(self));
			}
			return c.value((Integer) s.get("record"), guid(self));
		}
	}

	public static boolean getHasValue(Field self) {
		return getValue(self) != null;
	}

	public static void setValue(Field self, Object value) {
		Map<String, Object> s = Engine.state(self);
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (s.containsKey("category")) {
				CatalogData.Cat k = cat(c, s);
				if (GUID.UID_CAT_NAME.equals(guid(self)) && value != null)
					k.name = value.toString();
				else if (value == null)
					k.values.remove(guid(self));
				else
					k.values.put(guid(self), value);
			} else {
				c.setValue((Integer) s.get("record"), guid(self), value);
			}
		}
	}

	public static void clearValue(Field self) {
		setValue(self, null);
	}

	private static CatalogData.Cat cat(CatalogData c, Map<String, Object> s) {
		CatalogData.Cat k = c.categories.get(s.get("category"));
		if (k == null)
			throw CatalogData.fail("no category " + s.get("category") + " in catalog " + c.name);
		return k;
	}

	public static FieldDefinition getFieldDefinition1(Field self) {
		Map<String, Object> s = Engine.state(self);
		CatalogData c = CatalogData.of(self);
		CatalogData.FieldDef d = c.field(s.containsKey("category"), guid(self));
		if (d == null)
			throw CatalogData.fail("no field " + guid(self) + " in catalog " + c.name);
		return FieldDefinitionsNatives.wrap(d, (com.norridex.cumulus.CumulusSession) s.get("CumulusSession"));
	}
}
