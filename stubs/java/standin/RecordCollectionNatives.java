/*
 * Stand-in for the host application's record collections, not the application. A RecordCollection
 * is a multi-catalog collection of the catalog model (MultiCatalogCollectionNatives: one part, a
 * CatalogData.Collection, per catalog; its records are the parts' records, part after part) with
 * what the host adds: the selected records, a CategoryCollection per catalog, the catalogs the host
 * opened for it (closed with it), whether a plug-in draws its thumbnails. One that the host shows
 * hears its catalogs: records added to them join it, and it calls its fire* methods for records
 * added, saved or deleted. Its parent is the Application, or the collection it was made from.
 * Records export to and import from text (standin.TextFiles).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CategoryCollection;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.RecordCollection;

public final class RecordCollectionNatives {

	private RecordCollectionNatives() {
	}

	/** The state of one record collection. */
	static final class Rc implements CatalogData.Listener {
		final MultiCatalogCollection mcc;
		final MultiCatalogCollectionNatives.Mcc m;
		/** The selected records as {catalog id, record id}. */
		final Set<List<Integer>> selected = new LinkedHashSet<>();
		final Map<Integer, CategoryCollection> categoryCollections = new HashMap<>();
		final Map<Integer, CatalogCollection> opened = new HashMap<>();
		RecordCollection wrapper;
		boolean customThumbnails;

		Rc(MultiCatalogCollection mcc) {
			this.mcc = mcc;
			m = (MultiCatalogCollectionNatives.Mcc) Engine.state(mcc).get("mcc");
		}

		/** Its records as {catalog id, record id}, part after part. */
		List<int[]> records() {
			return m.records();
		}

		@Override
		public void recordAdded(CatalogData catalog, int recordID) {
			CatalogData.Collection p = m.part(catalog.id);
			if (p == null)
				return;
			p.add(recordID);
			p.sort();
			Engine.callBack(wrapper, "fireRecordAdded", recordID, catalog.id);
		}

		@Override
		public void recordChanged(CatalogData catalog, int recordID) {
			CatalogData.Collection p = m.part(catalog.id);
			if (p != null && p.ids.contains(recordID)) {
				p.sort();
				Engine.callBack(wrapper, "fireRecordModified", recordID, catalog.id);
			}
		}

		@Override
		public void recordDeleted(CatalogData catalog, int recordID) {
			CatalogData.Collection p = m.part(catalog.id);
			boolean in = p != null && p.ids.contains(recordID);
			m.recordDeleted(catalog, recordID);
			if (in) {
				selected.remove(List.of(catalog.id, recordID));
				Engine.callBack(wrapper, "fireRecordDeleted", recordID, catalog.id);
			}
		}
	}

	static Rc rc(RecordCollection self) {
		return (Rc) Engine.state(self).get("rc");
	}

	/** A new record collection over a multi-catalog collection's catalogs (server: the Server, or null). */
	static RecordCollection over(MultiCatalogCollection mcc, Server server) {
		Rc rc = new Rc(mcc);
		Map<String, Object> s = new HashMap<>();
		s.put("rc", rc);
		s.put("CumulusSession", rc.m.session);
		s.put("Parent", Application.getInstance());
		if (server != null)
			s.put("Server", server);
		rc.wrapper = Engine.wrap(RecordCollection.class, s);
		return rc.wrapper;
	}

	/** A new record collection of a catalog collection's catalog and records (opened: the host closes it with the collection). */
	static RecordCollection over(CumulusSession session, Server server, CatalogCollection collection, boolean opened) {
		RecordCollection self = over(MultiCatalogCollectionNatives.newCollection(session, null), server);
		addCatalogCollection(self, collection);
		if (opened)
			rc(self).opened.put(CatalogData.of(collection).id, collection);
		return self;
	}

	/** Takes a catalog out of the collection; one the host opened for it closes. */
	static void close(RecordCollection self, int catalogID) {
		Rc rc = rc(self);
		rc.m.removePart(rc.m.partOrFail(catalogID));
		CatalogData.byID(catalogID).removeListener(rc);
		CatalogCollection opened = rc.opened.remove(catalogID);
		if (opened != null)
			CatalogCollectionNatives.close(opened);
	}

	static int getID(RecordCollection self) {
		return rc(self).m.id;
	}

	static Server getServer(RecordCollection self) {
		return (Server) Engine.state(self).get("Server");
	}

	static int countCatalogs(RecordCollection self) {
		return MultiCatalogCollectionNatives.countCatalogs(rc(self).mcc);
	}

	static Catalog getCatalog(RecordCollection self, int index) {
		return MultiCatalogCollectionNatives.getCatalog(rc(self).mcc, index);
	}

	static int countRecords(RecordCollection self) {
		return rc(self).records().size();
	}

	static Record getRecord(RecordCollection self, int index) {
		return MultiCatalogCollectionNatives.getRecord(rc(self).mcc, index);
	}

	static Record getRecord1(RecordCollection self, int catalogID, int recordID) {
		return MultiCatalogCollectionNatives.getRecord1(rc(self).mcc, catalogID, recordID);
	}

	static boolean containsRecordByID(RecordCollection self, int catalogID, int recordID) {
		return MultiCatalogCollectionNatives.containsRecordByID(rc(self).mcc, catalogID, recordID);
	}

	static void addRecord(RecordCollection self, int catalogID, int recordID) {
		MultiCatalogCollectionNatives.addRecord(rc(self).mcc, catalogID, recordID);
	}

	static void removeRecord(RecordCollection self, int catalogID, int recordID) {
		MultiCatalogCollectionNatives.removeRecord(rc(self).mcc, catalogID, recordID);
	}

	/** The catalog of the first record of the id. */
	static int getRecordCatalogID(RecordCollection self, int recordID) {
		for (int[] r : rc(self).records())
			if (r[1] == recordID)
				return r[0];
		throw CatalogData.fail("no record " + recordID + " in the collection");
	}

	static CatalogCollection getCatalogCollection(RecordCollection self, int index) {
		return MultiCatalogCollectionNatives.getCatalogCollection(rc(self).mcc, index);
	}

	static CatalogCollection getCatalogCollectionByCatalogID(RecordCollection self, int catalogID) {
		return MultiCatalogCollectionNatives.getCatalogCollectionByCatalogID(rc(self).mcc, catalogID);
	}

	static Records getRecordsByCatalogID(RecordCollection self, int catalogID) {
		return MultiCatalogCollectionNatives.getRecordsByCatalogID(rc(self).mcc, catalogID);
	}

	static Records getRecords(RecordCollection self, int catalogID) {
		return getRecordsByCatalogID(self, catalogID);
	}

	static String[] getCatalogNames(RecordCollection self) {
		return MultiCatalogCollectionNatives.getCatalogNames(rc(self).mcc);
	}

	static int[] getCatalogIDs(RecordCollection self) {
		return MultiCatalogCollectionNatives.getCatalogIDs(rc(self).mcc);
	}

	static MultiCatalogCollection getMultiCatalogCollection(RecordCollection self) {
		return rc(self).mcc;
	}

	/** Adds a collection's catalog with its records; the host opens the catalog in it. */
	static void addCatalogCollection(RecordCollection self, CatalogCollection collection) {
		Rc rc = rc(self);
		MultiCatalogCollectionNatives.addCatalogCollection(rc.mcc, collection);
		Host.opened(self, CatalogData.of(collection).id);
	}

	static void addCatalogCollection1(RecordCollection self, String collection) {
		CatalogCollection c = CatalogData.openLocal(collection).open(rc(self).m.session);
		addCatalogCollection(self, c);
		rc(self).opened.put(CatalogData.of(c).id, c);
	}

	static void removeCatalogCollection(RecordCollection self, CatalogCollection collection) {
		Host.close(self, CatalogData.of(collection).id);
	}

	static void removeCatalogCollectionByCatalogID(RecordCollection self, int catalogID) {
		Host.close(self, catalogID);
	}

	static GUID getSorting(RecordCollection self) {
		return MultiCatalogCollectionNatives.getSorting(rc(self).mcc);
	}

	static void setSorting(RecordCollection self, GUID sorting) {
		MultiCatalogCollectionNatives.setSorting(rc(self).mcc, sorting);
	}

	static int getSortDirection(RecordCollection self) {
		return MultiCatalogCollectionNatives.getSortDirection(rc(self).mcc);
	}

	static void setSortDirection(RecordCollection self, int direction) {
		MultiCatalogCollectionNatives.setSortDirection(rc(self).mcc, direction);
	}

	static int find(RecordCollection self, String expression, int option) {
		return MultiCatalogCollectionNatives.find(rc(self).mcc, expression, option);
	}

	static void findAll(RecordCollection self) {
		MultiCatalogCollectionNatives.findAll(rc(self).mcc);
	}

	static int findCategories(RecordCollection self, String expression, int option) {
		return MultiCatalogCollectionNatives.findCategories(rc(self).mcc, expression, option);
	}

	static void findAllCategories(RecordCollection self) {
		MultiCatalogCollectionNatives.findAllCategories(rc(self).mcc);
	}

	/** Whether the host shows the categories as the background of the records (nothing here reads it back). */
	static void showCategories(RecordCollection self, boolean show) {
		Engine.state(self).put("showCategories", show);
	}

	static Menu getContextMenu(RecordCollection self) {
		return MenuNatives.contextMenu(self, MenuNatives.CONTEXT_MENU);
	}

	/** The context menus made so far of a record collection and of its category collections. */
	static List<Map<String, Object>> contextMenus(RecordCollection self) {
		List<Map<String, Object>> menus = new ArrayList<>();
		MenuNatives.contextMenus(self, menus);
		for (CategoryCollection cc : rc(self).categoryCollections.values())
			MenuNatives.contextMenus(cc, menus);
		return menus;
	}

	static void useCustomShowThumbnailHandler(RecordCollection self, boolean supported) {
		rc(self).customThumbnails = supported;
	}

	static void saveN(RecordCollection self, String filename) {
		MultiCatalogCollectionNatives.saveN(rc(self).mcc, filename);
	}

	static RecordCollection cloneRecordCollection(RecordCollection self) {
		Rc rc = rc(self);
		RecordCollection copy = over(MultiCatalogCollectionNatives.cloneMultiCatalogCollection(rc.mcc), getServer(self));
		rc(copy).selected.addAll(rc.selected);
		Engine.state(copy).put("Parent", self);
		return copy;
	}

	// ---- selection

	private static List<Integer> key(int[] record) {
		return List.of(record[0], record[1]);
	}

	private static int[] at(RecordCollection self, int index) {
		List<int[]> records = rc(self).records();
		if (index < 0 || index >= records.size())
			throw CatalogData.fail("no record at index " + index);
		return records.get(index);
	}

	/** The selected records that are in the collection, in its order. */
	private static List<int[]> selection(Rc rc) {
		List<int[]> l = new ArrayList<>();
		for (int[] r : rc.records())
			if (rc.selected.contains(key(r)))
				l.add(r);
		return l;
	}

	/** Makes the records at the indexes the selection. */
	static void select(RecordCollection self, int... indexes) {
		Set<List<Integer>> keys = new LinkedHashSet<>();
		for (int i : indexes)
			keys.add(key(at(self, i)));
		rc(self).selected.clear();
		rc(self).selected.addAll(keys);
	}

	static void selectRecord(RecordCollection self, int index) {
		rc(self).selected.add(key(at(self, index)));
		Host.recordsSelected(self);
	}

	static void deselectRecord(RecordCollection self, int index) {
		rc(self).selected.remove(key(at(self, index)));
		Host.recordsSelected(self);
	}

	static void selectAll(RecordCollection self) {
		for (int[] r : rc(self).records())
			rc(self).selected.add(key(r));
		Host.recordsSelected(self);
	}

	static void deselectAll(RecordCollection self) {
		rc(self).selected.clear();
		Host.recordsSelected(self);
	}

	static boolean isRecordSelected(RecordCollection self, int index) {
		return rc(self).selected.contains(key(at(self, index)));
	}

	/** A new collection of the selected records. */
	static RecordCollection getSelectedRecords(RecordCollection self) {
		Rc rc = rc(self);
		MultiCatalogCollection mcc = MultiCatalogCollectionNatives.newCollection(rc.m.session, null);
		MultiCatalogCollectionNatives.Mcc m = (MultiCatalogCollectionNatives.Mcc) Engine.state(mcc).get("mcc");
		for (int[] r : selection(rc))
			m.addPart(rc.m.part(r[0]).catalog).add(r[1]);
		RecordCollection selected = over(mcc, getServer(self));
		Engine.state(selected).put("Parent", self);
		return selected;
	}

	static int[] getSelectedRecordsCatalogIDsN(RecordCollection self) {
		return selection(rc(self)).stream().mapToInt(r -> r[0]).distinct().toArray();
	}

	// ---- category collections

	static int countCategoryCollections(RecordCollection self) {
		return countCatalogs(self);
	}

	/** The category collection of a catalog, made once. */
	static CategoryCollection categoryCollection(RecordCollection self, int catalogID) {
		Rc rc = rc(self);
		synchronized (rc) {
			return rc.categoryCollections.computeIfAbsent(catalogID,
					id -> CategoryCollectionNatives.newCollection(rc.m.partOrFail(id), self));
		}
	}

	static CategoryCollection getCategoryCollection1(RecordCollection self, int index) {
		return categoryCollection(self, getCatalogIDs(self)[index]);
	}

	static CategoryCollection getCategoryCollection2(RecordCollection self, String catalogName) {
		for (CatalogData c : MultiCatalogCollectionNatives.catalogs(rc(self).mcc))
			if (c.name.equals(catalogName))
				return categoryCollection(self, c.id);
		throw CatalogData.fail("no catalog " + catalogName + " in the collection");
	}

	static String[] getCategoryCollectionNames(RecordCollection self) {
		return getCatalogNames(self);
	}

	/** The category collection of its first catalog. */
	static CategoryCollection getCurrentCategoryCollection(RecordCollection self) {
		return getCatalogIDs(self).length == 0 ? null : getCategoryCollection1(self, 0);
	}

	// ---- export and import (standin.TextFiles)

	static void exportRecordsToPath(RecordCollection self, String filename, boolean uniCodeExport) {
		TextFiles.exportRecords(new ArrayList<>(rc(self).m.parts), filename,
				uniCodeExport ? StandardCharsets.UTF_16 : StandardCharsets.ISO_8859_1, true);
	}

	/** Adds the file's records to the catalog (the collection hears them added). */
	static void importRecordsFromPath(RecordCollection self, int catalogID, String fileName) {
		TextFiles.importRecords(rc(self).m.partOrFail(catalogID).catalog, fileName);
	}
}
