/*
 * Stand-in for the engine, not the engine: a Record is a record id of a CatalogData, seen
 * through a collection.
 */
package standin;

import java.util.Map;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Categories;
import com.norridex.cumulus.Fields;
import com.norridex.cumulus.Record;

public final class RecordNatives {

	private RecordNatives() {
	}

	public static boolean isEqual(Record self, Record other) {
		return other != null && CatalogData.of(self) == CatalogData.of(other) && self.getID() == other.getID();
	}

	public static int hashCode(Record self) {
		return CatalogData.of(self).id * 31 + self.getID();
	}

	public static Fields getFields1(Record self) {
		Map<String, Object> s = Engine.state(self);
		CatalogData c = CatalogData.of(self);
		c.record(self.getID());
		Map<String, Object> f = c.wrapperState((com.norridex.cumulus.CumulusSession) s.get("CumulusSession"), null);
		f.put("record", self.getID());
		return Engine.wrap(Fields.class, f);
	}

	/** Tells the catalog's listeners that the record changed. */
	public static void save(Record self) {
		CatalogData.of(self).changed(self.getID());
	}

	public static CatalogCollection getCatalogCollection(Record self) {
		return CatalogData.collectionOf(self).wrap(CatalogCollection.class);
	}

	public static int getCollectionIndex(Record self) {
		return CatalogData.collectionOf(self).ids().indexOf(self.getID());
	}

	public static Categories getCategories(Record self) {
		return CategoriesNatives.ofRecord(CatalogData.collectionOf(self), self.getID());
	}

	public static void deleteRecord(Record self) {
		CatalogData.of(self).deleteRecord(self.getID());
	}

	public static void deleteRecord1(Record self, boolean removeAsset) {
		if (removeAsset)
			RecordsNatives.deleteAsset(CatalogData.of(self), self.getID());
		deleteRecord(self);
	}

	/** Read-only when the catalog is, or when the session's user may not modify records. */
	public static boolean getIsReadOnly(Record self) {
		return CatalogNatives.isReadOnly(self, "$ModifyRecords");
	}

	// ---- export (standin.TextFiles): the record alone, as its collection's export writes it

	public static void exportRecordToPath(Record self, String textfilepath, boolean utf8) {
		CatalogData.Collection one = new CatalogData.Collection(CatalogData.of(self), null);
		one.catalog.record(self.getID());
		one.add(self.getID());
		TextFiles.exportRecords(java.util.List.of(one), textfilepath, TextFiles.charset(utf8), true);
	}
}
