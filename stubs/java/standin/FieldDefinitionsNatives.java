/*
 * Stand-in for the engine, not the engine: the field definitions of a layout of a CatalogData.
 */
package standin;

import java.util.List;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldDefinitions;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.StringEnumList;

public final class FieldDefinitionsNatives {

	private FieldDefinitionsNatives() {
	}

	/** A FieldDefinition wrapper of a session (all wrappers of a definition see its state). */
	static FieldDefinition wrap(CatalogData.FieldDef d, CumulusSession session) {
		return Engine.wrap(FieldDefinition.class, Engine.view(d.state, session), d.type, d.guid, d.shortID);
	}

	private static List<CatalogData.FieldDef> defs(FieldDefinitions self) {
		return CatalogData.of(self).fields(LayoutNatives.isCategory(self));
	}

	private static FieldDefinition wrap(FieldDefinitions self, CatalogData.FieldDef d) {
		if (d == null)
			throw CatalogData.fail("no such field in catalog " + CatalogData.of(self).name);
		return wrap(d, (CumulusSession) Engine.state(self).get("CumulusSession"));
	}

	public static boolean isEqual(FieldDefinitions self, FieldDefinitions other) {
		return LayoutNatives.sameLayout(self, other);
	}

	public static int hashCode(FieldDefinitions self) {
		return LayoutNatives.isCategory(self) ? -CatalogData.of(self).id : CatalogData.of(self).id;
	}

	public static int countFieldDefinitions(FieldDefinitions self) {
		return defs(self).size();
	}

	public static FieldDefinition getFieldDefinition(FieldDefinitions self, int index) {
		return wrap(self, CatalogData.of(self).fieldAt(LayoutNatives.isCategory(self), index));
	}

	public static FieldDefinition getFieldDefinition1(FieldDefinitions self, String name) {
		return wrap(self, CatalogData.of(self).fieldByName(LayoutNatives.isCategory(self), name));
	}

	public static FieldDefinition getFieldDefinitionByID(FieldDefinitions self, int shortID) {
		return wrap(self, CatalogData.of(self).fieldByShortID(LayoutNatives.isCategory(self), shortID));
	}

	public static FieldDefinition getFieldDefinitionByID1(FieldDefinitions self, GUID fieldID) {
		return wrap(self, CatalogData.of(self).field(LayoutNatives.isCategory(self), fieldID));
	}

	private static void remove(FieldDefinitions self, CatalogData.FieldDef d) {
		CatalogData c = CatalogData.of(self);
		if (d == null)
			throw CatalogData.fail("no such field in catalog " + c.name);
		synchronized (c) {
			defs(self).remove(d);
		}
	}

	public static void removeFieldDefinition(FieldDefinitions self, int index) {
		remove(self, CatalogData.of(self).fieldAt(LayoutNatives.isCategory(self), index));
	}

	public static void removeFieldDefinition1(FieldDefinitions self, String name) {
		remove(self, CatalogData.of(self).fieldByName(LayoutNatives.isCategory(self), name));
	}

	public static void removeFieldDefinitionByID(FieldDefinitions self, int shortID) {
		remove(self, CatalogData.of(self).fieldByShortID(LayoutNatives.isCategory(self), shortID));
	}

	public static void removeFieldDefinitionByID1(FieldDefinitions self, GUID fieldID) {
		remove(self, CatalogData.of(self).field(LayoutNatives.isCategory(self), fieldID));
	}

	public static void addFieldDefinition(FieldDefinitions self, GUID guid, int type, String name) {
		CatalogData.of(self).addField(LayoutNatives.isCategory(self), guid, type, name);
	}

	/** Adds a field whose values come from a string enum list of the catalog. */
	public static void addFieldDefinition1(FieldDefinitions self, GUID guid, int type, String name,
			StringEnumList enumList) {
		CatalogData.FieldDef d = CatalogData.of(self).addField(LayoutNatives.isCategory(self), guid, type, name);
		if (enumList != null)
			d.enumList = StringEnumListNatives.list(enumList);
	}
}
