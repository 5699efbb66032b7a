/*
 * Stand-in for the engine, not the engine: an entry of a FieldList (see FieldListNatives). Its
 * options are those of the catalog's definition of its field (none: false, 0, null).
 */
package standin;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.StringEnumList;

public final class FieldListEntryNatives {

	private FieldListEntryNatives() {
	}

	private static Object[] entry(FieldListEntry self) {
		return (Object[]) Engine.state(self).get("entry");
	}

	/** The field's name: in the language, if the catalog's field has one, else the entry's. */
	public static String getName1(FieldListEntry self, int language) {
		CatalogData c = CatalogData.of(self);
		CatalogData.FieldDef d = c == null ? null : c.field(false, self.getFieldUID());
		return d != null ? d.name(language) : (String) entry(self)[4];
	}

	public static String getModuleName1(FieldListEntry self, int language) {
		return (String) entry(self)[3];
	}

	/** The catalog's definition of the entry's field (in the list's layout first), or null. */
	private static FieldDefinition def(FieldListEntry self) {
		CatalogData c = CatalogData.of(self);
		boolean category = LayoutNatives.isCategory(self);
		CatalogData.FieldDef d = c == null ? null : c.field(category, self.getFieldUID());
		if (d == null && c != null)
			d = c.field(!category, self.getFieldUID());
		return d == null ? null : FieldDefinitionsNatives.wrap(d, (CumulusSession) Engine.state(self).get("CumulusSession"));
	}

	public static boolean allowUserToEdit(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d != null && d.getAllowUserToEdit();
	}

	public static int getIndexKind(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d == null ? 0 : d.getIndexKind();
	}

	public static boolean linkWhenAdding(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d != null && d.getLinkWhenAdding();
	}

	public static boolean readAllWhenAdding(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d != null && d.getReadAllWhenAdding();
	}

	public static boolean linkWhenUpdating(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d != null && d.getLinkWhenUpdating();
	}

	/** A field definition has no read-all-when-updating setting, and no module here gives one. */
	public static boolean readAllWhenUpdating(FieldListEntry self) {
		return false;
	}

	public static boolean linkWhenSaving(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d != null && d.getLinkWhenSavingToAsset();
	}

	public static StringEnumList getStringEnumList(FieldListEntry self) throws CumulusException {
		FieldDefinition d = def(self);
		return d == null ? null : d.getStringEnumList();
	}

	public static int getValueInterpretation(FieldListEntry self) {
		FieldDefinition d = def(self);
		return d == null ? 0 : d.getValueInterpretation();
	}
}
