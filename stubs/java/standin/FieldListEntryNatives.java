/*
 * Stand-in for the engine, not the engine: an entry of a FieldList (see FieldListNatives).
 */
package standin;

import com.norridex.cumulus.FieldListEntry;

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
}
