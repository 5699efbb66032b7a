/*
 * Stand-in for the engine, not the engine: a list of field entries (a layout's available fields,
 * or a field definition's explicit linked fields). An entry is {module UID, field UID, type,
 * module name, field name, master category name}.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;

public final class FieldListNatives {

	private FieldListNatives() {
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> entries(FieldList self) {
		return (List<Object[]>) Engine.state(self).computeIfAbsent("entries", k -> new ArrayList<Object[]>());
	}

	/** An entry for a field of the catalog (name and type from its layouts, if it has the field). */
	static Object[] entry(CatalogData c, GUID module, GUID field) {
		CatalogData.FieldDef d = c == null ? null : c.field(false, field);
		if (d == null && c != null)
			d = c.field(true, field);
		String master = GUID.UID_REC_CATEGORIES.equals(field) && c != null ? c.categories.get(CatalogData.ROOT).name : null;
		return new Object[] { module, field, d == null ? 0 : d.type, null, d == null ? null : d.name(0), master };
	}

	public static int countFieldListEntries(FieldList self) {
		return entries(self).size();
	}

	/** The entry at an index, or null. */
	public static FieldListEntry getFieldListEntry(FieldList self, int index) {
		List<Object[]> l = entries(self);
		if (index < 0 || index >= l.size())
			return null;
		Object[] e = l.get(index);
		Map<String, Object> s = new java.util.HashMap<>(Engine.state(self));
		s.remove("entries");
		s.remove("Parent");
		s.put("entry", e);
		return Engine.wrap(FieldListEntry.class, s, e);
	}

	public static FieldListEntry addFieldListEntry(FieldList self, GUID moduleClassUID, GUID fieldUID, int language) {
		return addFieldListEntry1(self, moduleClassUID, fieldUID);
	}

	public static FieldListEntry addFieldListEntry1(FieldList self, GUID moduleClassUID, GUID fid) {
		List<Object[]> l = entries(self);
		l.add(entry(CatalogData.of(self), moduleClassUID, fid));
		return getFieldListEntry(self, l.size() - 1);
	}

	/** The stand-in's modules define no explicit linked fields, so none match: nothing to add. */
	public static void addAllMatchingModuleFields(FieldList self) {
	}

	public static void moveFieldListEntry(FieldList self, int fromIndex, int toIndex) {
		List<Object[]> l = entries(self);
		if (fromIndex < 0 || fromIndex >= l.size() || toIndex < 0 || toIndex >= l.size())
			throw CatalogData.fail("no field list entry at index " + fromIndex + " or " + toIndex);
		l.add(toIndex, l.remove(fromIndex));
	}

	public static void removeFieldListEntry(FieldList self, int index) {
		List<Object[]> l = entries(self);
		if (index < 0 || index >= l.size())
			throw CatalogData.fail("no field list entry at index " + index);
		l.remove(index);
	}
}
