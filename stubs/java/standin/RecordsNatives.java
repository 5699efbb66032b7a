/*
 * Stand-in for the engine, not the engine: the Records of a collection (a CatalogData.Collection).
 * Removing a record here takes it off the list (Record.deleteRecord deletes it from the catalog);
 * with removeAsset the file its asset reference names is deleted too.
 */
package standin;

import java.io.File;
import java.util.List;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;

public final class RecordsNatives {

	private RecordsNatives() {
	}

	private static CatalogData.Collection coll(Records self) {
		return CatalogData.collectionOf(self);
	}

	public static boolean isEqual(Records self, Records other) {
		return other != null && coll(self) == coll(other);
	}

	public static int hashCode(Records self) {
		return System.identityHashCode(coll(self));
	}

	public static int countRecords(Records self) {
		return coll(self).ids().size();
	}

	/** The id of the collection's record with a name. */
	static int idByName(CatalogData.Collection c, String name) {
		synchronized (c.catalog) {
			for (int id : c.ids())
				if (name != null && name.equals(c.catalog.records.get(id).get(GUID.UID_REC_RECORD_NAME)))
					return id;
		}
		throw CatalogData.fail("no record named " + name + " in the collection");
	}

	/** The collection's record of an id. */
	static int contained(CatalogData.Collection c, int id) {
		if (!c.ids().contains(id))
			throw CatalogData.fail("no record " + id + " in the collection");
		return id;
	}

	static int idAt(CatalogData.Collection c, int index) {
		List<Integer> ids = c.ids();
		synchronized (c.catalog) {
			if (index < 0 || index >= ids.size())
				throw CatalogData.fail("no record at index " + index);
			return ids.get(index);
		}
	}

	public static Record addRecord(Records self, Record record) {
		CatalogData.Collection c = coll(self);
		if (CatalogData.of(record) != c.catalog)
			throw CatalogData.fail("record " + record.getID() + " is of another catalog");
		c.catalog.record(record.getID());
		c.add(record.getID());
		c.sort();
		return c.record(record.getID());
	}

	public static Record getRecord(Records self, int index) {
		CatalogData.Collection c = coll(self);
		if (index < 0 || index >= c.ids().size())
			throw new ArrayIndexOutOfBoundsException(index);
		return c.record(idAt(c, index));
	}

	public static Record getRecord1(Records self, String name) {
		CatalogData.Collection c = coll(self);
		return c.record(idByName(c, name));
	}

	public static Record getRecordByID(Records self, int id) {
		CatalogData.Collection c = coll(self);
		return c.record(contained(c, id));
	}

	/** A new record in the catalog and the collection, with the initial values its fields use. */
	public static Record newRecord(Records self) {
		CatalogData.Collection c = coll(self);
		int id = c.catalog.newRecord();
		synchronized (c.catalog) {
			for (CatalogData.FieldDef d : c.catalog.recordFields)
				if (Boolean.TRUE.equals(d.state.get("UseInitialValue")) && d.state.get("InitialValue") != null)
					c.catalog.setValue(id, d.guid, d.state.get("InitialValue"));
			c.add(id);
		}
		return c.record(id);
	}

	/** The file a record's asset reference names, or null. */
	static String assetPath(CatalogData c, int id) {
		byte[] data = (byte[]) c.value(id, GUID.UID_REC_ASSET_REFERENCE);
		try {
			return data == null ? null : AssetReferenceNatives.filePath(AssetReferenceNatives.parts(null, data));
		} catch (com.norridex.cumulus.CumulusException e) {
			return null;
		}
	}

	/** Deletes the file a record's asset reference names, if any. */
	static void deleteAsset(CatalogData c, int id) {
		String asset = assetPath(c, id);
		if (asset != null)
			new File(asset).delete();
	}

	private static void remove(Records self, int id, boolean removeAsset) {
		CatalogData.Collection c = coll(self);
		if (removeAsset)
			deleteAsset(c.catalog, id);
		c.ids().remove((Integer) id);
	}

	public static void removeRecord(Records self, int index) {
		removeRecord1(self, index, false);
	}

	public static void removeRecord1(Records self, int index, boolean removeAsset) {
		remove(self, idAt(coll(self), index), removeAsset);
	}

	public static void removeRecordByName(Records self, String title) {
		removeRecordByName1(self, title, false);
	}

	public static void removeRecordByName1(Records self, String title, boolean removeAsset) {
		remove(self, idByName(coll(self), title), removeAsset);
	}

	public static void removeRecordByID(Records self, int id) {
		removeRecordByID1(self, id, false);
	}

	public static void removeRecordByID1(Records self, int id, boolean removeAsset) {
		remove(self, contained(coll(self), id), removeAsset);
	}

	// ---- export (standin.TextFiles)

	public static void exportRecordsToPath(Records self, String aPath, boolean utf8) {
		TextFiles.exportRecords(List.of(coll(self)), aPath, TextFiles.charset(utf8), true);
	}
}
