/*
 * Stand-in for the engine, not the engine: the Fields of a record or category, one Field per
 * field definition of its layout.
 */
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Field;
import com.norridex.cumulus.Fields;
import com.norridex.cumulus.GUID;

public final class FieldsNatives {

	private FieldsNatives() {
	}

	private static List<CatalogData.FieldDef> defs(Fields self) {
		return CatalogData.of(self).fields(Engine.state(self).containsKey("category"));
	}

	/** The fields of one record or category of a catalog. */
	private static List<Object> owner(Fields self) {
		Map<String, Object> s = Engine.state(self);
		return Arrays.asList(s.get("catalog"), s.get("record"), s.get("category"));
	}

	public static boolean isEqual(Fields self, Fields other) {
		return other != null && owner(self).equals(owner(other));
	}

	public static int hashCode(Fields self) {
		return owner(self).hashCode();
	}

	public static int countFields(Fields self) {
		return defs(self).size();
	}

	private static Field field(Fields self, CatalogData.FieldDef d) {
		Map<String, Object> s = new java.util.HashMap<>(Engine.state(self));
		s.remove("Parent");
		s.put("field", d.guid);
		return Engine.wrap(Field.class, s);
	}

	public static Field getField(Fields self, int index) {
		return field(self, CatalogData.of(self).fieldAt(Engine.state(self).containsKey("category"), index));
	}

	public static Field getField1(Fields self, String name) {
		CatalogData c = CatalogData.of(self);
		CatalogData.FieldDef d = c.fieldByName(Engine.state(self).containsKey("category"), name);
		if (d == null)
			throw CatalogData.fail("no field " + name + " in catalog " + c.name);
		return field(self, d);
	}

	public static Field getFieldByID(Fields self, int fieldID) {
		CatalogData c = CatalogData.of(self);
		CatalogData.FieldDef d = c.fieldByShortID(Engine.state(self).containsKey("category"), fieldID);
		if (d == null)
			throw CatalogData.fail("no field " + fieldID + " in catalog " + c.name);
		return field(self, d);
	}

	public static Field getFieldByID1(Fields self, GUID fieldID) {
		CatalogData c = CatalogData.of(self);
		CatalogData.FieldDef d = c.field(Engine.state(self).containsKey("category"), fieldID);
		if (d == null)
			throw CatalogData.fail("no field " + fieldID + " in catalog " + c.name);
		return field(self, d);
	}
}
