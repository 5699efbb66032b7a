/*
 * Stand-in for the engine, not the engine: a field definition (CatalogData.FieldDef). Its plain
 * settings (IndexKind, InitialValue...) are kept by the generic setters in its shared state.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.StringEnumList;

public final class FieldDefinitionNatives {

	private FieldDefinitionNatives() {
	}

	private static CatalogData.FieldDef def(FieldDefinition self) {
		return (CatalogData.FieldDef) Engine.state(self).get("def");
	}

	public static int hashCode(FieldDefinition self) {
		return def(self).guid.hashCode();
	}

	public static String getName(FieldDefinition self, int languageID) {
		CatalogData.FieldDef d = def(self);
		synchronized (d) {
			return d.name(languageID);
		}
	}

	public static void setName(FieldDefinition self, int languageCode, String name) {
		CatalogData.FieldDef d = def(self);
		synchronized (d) {
			d.names.put(languageCode, name);
		}
	}

	/** The values of a string enum field, else null. */
	public static StringEnumList getStringEnumList(FieldDefinition self) {
		CatalogData.FieldDef d = def(self);
		if (d.type != 7)
			return null;
		if (d.enumList == null)
			d.enumList = CatalogData.of(self).enumList(d.name(0));
		return StringEnumListNatives.wrap(d.enumList, (CumulusSession) Engine.state(self).get("CumulusSession"));
	}

	/** The field's list of explicit linked fields, one per definition. */
	public static FieldList getLinkedFieldList(FieldDefinition self) {
		Map<String, Object> s = Engine.state(self);
		@SuppressWarnings("unchecked")
		Map<String, Object> list = (Map<String, Object>) s.computeIfAbsent("linkedFieldList",
				k -> CatalogData.of(self).wrapperState(null, null));
		return Engine.wrap(FieldList.class, Engine.view(list, s.get("CumulusSession")));
	}
}
