/*
 * Stand-in for the engine, not the engine: a MultiCatalogCollection holds one part (a
 * CatalogData.Collection) per catalog; its records are the parts' records, part after part. It
 * listens to its catalogs and calls the collection's fire* methods: a record of it saved
 * (recordModified) or deleted (recordDeleted), a record added to it (recordAdded), a part found
 * or changed as a whole (collectionChanged), a catalog closed (catalogClosed).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.IntStream;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

public final class MultiCatalogCollectionNatives {

	private static int lastID;

	private MultiCatalogCollectionNatives() {
	}

	/** The state of one multi-catalog collection. */
	static final class Mcc implements CatalogData.Listener {
		final int id;
		final CumulusSession session;
		final List<CatalogData.Collection> parts = new ArrayList<>();
		GUID sortField;
		int sortDirection;
		/** A wrapper to call the fire* methods on (they find the listeners by the id). */
		MultiCatalogCollection wrapper;

		Mcc(CumulusSession session) {
			synchronized (MultiCatalogCollectionNatives.class) {
				id = ++lastID;
			}
			this.session = session;
		}

		synchronized CatalogData.Collection part(int catalogID) {
			for (CatalogData.Collection p : parts)
				if (p.catalog.id == catalogID)
					return p;
			return null;
		}

		CatalogData.Collection partOrFail(int catalogID) {
			CatalogData.Collection p = part(catalogID);
			if (p == null)
				throw CatalogData.fail("no catalog " + catalogID + " in the collection");
			return p;
		}

		/** The part of a catalog, made (and listened to) if missing. */
		synchronized CatalogData.Collection addPart(CatalogData c) {
			CatalogData.Collection p = part(c.id);
			if (p == null) {
				p = new CatalogData.Collection(c, session);
				p.sortField = sortField;
				p.sortDirection = sortDirection;
				parts.add(p);
				c.addListener(this);
			}
			return p;
		}

		synchronized void removePart(CatalogData.Collection p) {
			parts.remove(p);
			p.catalog.removeListener(this);
		}

		/** The records as {catalog id, record id}, part after part. */
		synchronized List<int[]> records() {
			List<int[]> l = new ArrayList<>();
			for (CatalogData.Collection p : parts)
				for (int id : p.ids())
					l.add(new int[] { p.catalog.id, id });
			return l;
		}

		void fire(String name, Object... args) {
			Engine.callBack(wrapper, name, args);
		}

		@Override
		public void recordChanged(CatalogData catalog, int recordID) {
			CatalogData.Collection p = part(catalog.id);
			if (p != null && p.ids.contains(recordID))
				fire("fireRecordModified", catalog.id, recordID);
		}

		@Override
		public void recordDeleted(CatalogData catalog, int recordID) {
			CatalogData.Collection p = part(catalog.id);
			if (p != null && p.ids.contains(recordID)) {
				p.ids();
				fire("fireRecordDeleted", catalog.id, recordID);
			}
		}

		@Override
		public void closed(CatalogData catalog) {
			if (part(catalog.id) != null)
				fire("fireCatalogClosed", catalog.id);
		}
	}

	/** A new, empty multi-catalog collection of a session (server: its state, or null). */
	public static MultiCatalogCollection newCollection(CumulusSession session, Object server) {
		Mcc m = new Mcc(session);
		Map<String, Object> s = new HashMap<>();
		s.put("mcc", m);
		if (session != null)
			s.put("CumulusSession", session);
		if (server != null)
			s.put("Server", server);
		m.wrapper = Engine.wrap(MultiCatalogCollection.class, s);
		return m.wrapper;
	}

	private static Mcc mcc(MultiCatalogCollection self) {
		return (Mcc) Engine.state(self).get("mcc");
	}

	/** The Server of a server's collection; a local one has none. */
	static com.norridex.cumulus.Server getServer(MultiCatalogCollection self) {
		return (com.norridex.cumulus.Server) Engine.state(self).get("Server");
	}

	/** The catalogs of a multi-catalog collection. */
	public static List<CatalogData> catalogs(MultiCatalogCollection collection) {
		Mcc m = mcc(collection);
		List<CatalogData> l = new ArrayList<>();
		synchronized (m) {
			for (CatalogData.Collection p : m.parts)
				l.add(p.catalog);
		}
		return l;
	}

	private static CatalogData.Collection partAt(Mcc m, int index) {
		synchronized (m) {
			if (index < 0 || index >= m.parts.size())
				throw CatalogData.fail("no catalog at index " + index);
			return m.parts.get(index);
		}
	}

	private static int[] recordAt(Mcc m, int index) {
		List<int[]> l = m.records();
		if (index < 0 || index >= l.size())
			throw CatalogData.fail("no record at index " + index);
		return l.get(index);
	}

	public static int getID(MultiCatalogCollection self) {
		return mcc(self).id;
	}

	public static boolean isEqual(MultiCatalogCollection self, MultiCatalogCollection other) {
		return other != null && mcc(self) == mcc(other);
	}

	public static int hashCode(MultiCatalogCollection self) {
		return mcc(self).id;
	}

	public static int countCatalogs(MultiCatalogCollection self) {
		Mcc m = mcc(self);
		synchronized (m) {
			return m.parts.size();
		}
	}

	public static Catalog getCatalog(MultiCatalogCollection self, int pIndex) {
		CatalogData.Collection p = partAt(mcc(self), pIndex);
		return p.catalog.catalog(p.session);
	}

	public static String[] getCatalogNames(MultiCatalogCollection self) {
		return catalogs(self).stream().map(c -> c.name).toArray(String[]::new);
	}

	public static int[] getCatalogIDs(MultiCatalogCollection self) {
		return catalogs(self).stream().mapToInt(c -> c.id).toArray();
	}

	public static int countRecords(MultiCatalogCollection self) {
		return mcc(self).records().size();
	}

	public static Record getRecord(MultiCatalogCollection self, int pIndex) {
		Mcc m = mcc(self);
		int[] r = recordAt(m, pIndex);
		return m.part(r[0]).record(r[1]);
	}

	public static Record getRecord1(MultiCatalogCollection self, int pCatalogID, int pRecordID) {
		CatalogData.Collection p = mcc(self).partOrFail(pCatalogID);
		return p.record(RecordsNatives.contained(p, pRecordID));
	}

	public static boolean containsRecordByID(MultiCatalogCollection self, int pCatalogID, int pRecordID) {
		CatalogData.Collection p = mcc(self).part(pCatalogID);
		return p != null && p.ids().contains(pRecordID);
	}

	/** The index of a record, or -1. */
	public static int indexOf(MultiCatalogCollection self, Record pRec) {
		List<int[]> l = mcc(self).records();
		int catalogID = CatalogData.of(pRec).id;
		for (int i = 0; i < l.size(); i++)
			if (l.get(i)[0] == catalogID && l.get(i)[1] == pRec.getID())
				return i;
		return -1;
	}

	public static int getRecordCatalogID(MultiCatalogCollection self, int pRecordIndex) {
		return recordAt(mcc(self), pRecordIndex)[0];
	}

	public static void addRecord(MultiCatalogCollection self, int pCatalogID, int pRecordID) {
		Mcc m = mcc(self);
		CatalogData.Collection p = m.partOrFail(pCatalogID);
		p.catalog.record(pRecordID);
		p.add(pRecordID);
		p.sort();
		m.fire("fireRecordAdded", pCatalogID, pRecordID);
	}

	public static void removeRecord(MultiCatalogCollection self, int pCatalogID, int pRecordID) {
		Mcc m = mcc(self);
		if (!m.partOrFail(pCatalogID).ids().remove((Integer) pRecordID))
			throw CatalogData.fail("no record " + pRecordID + " of catalog " + pCatalogID + " in the collection");
		m.fire("fireCollectionChanged", pCatalogID);
	}

	/** Removes pairs of catalog id and record id. */
	public static void removeRecords1(MultiCatalogCollection self, int[] pairs) {
		Mcc m = mcc(self);
		List<Integer> changed = new ArrayList<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			CatalogData.Collection p = m.part(pairs[i]);
			if (p != null && p.ids().remove((Integer) pairs[i + 1]) && !changed.contains(pairs[i]))
				changed.add(pairs[i]);
		}
		for (int id : changed)
			m.fire("fireCollectionChanged", id);
	}

	public static void removeAllRecords(MultiCatalogCollection self) {
		Mcc m = mcc(self);
		for (CatalogData.Collection p : new ArrayList<>(m.parts)) {
			p.ids().clear();
			m.fire("fireCollectionChanged", p.catalog.id);
		}
	}

	public static CatalogCollection getCatalogCollection(MultiCatalogCollection self, int pCatalogIndex) {
		return partAt(mcc(self), pCatalogIndex).wrap(CatalogCollection.class);
	}

	public static CatalogCollection getCatalogCollectionByCatalogID(MultiCatalogCollection self, int pCatalogID) {
		return mcc(self).partOrFail(pCatalogID).wrap(CatalogCollection.class);
	}

	public static Records getRecords(MultiCatalogCollection self, int pCatalogIndex) {
		return partAt(mcc(self), pCatalogIndex).wrap(Records.class);
	}

	public static Records getRecordsByCatalogID(MultiCatalogCollection self, int pCatalogID) {
		return mcc(self).partOrFail(pCatalogID).wrap(Records.class);
	}

	/** Adds a collection's catalog with the collection's records. */
	public static void addCatalogCollection(MultiCatalogCollection self, CatalogCollection pCatColl) {
		Mcc m = mcc(self);
		CatalogData.Collection from = CatalogData.collectionOf(pCatColl);
		CatalogData.Collection p = m.addPart(from.catalog);
		for (int id : new ArrayList<>(from.ids()))
			p.add(id);
		p.sort();
		m.fire("fireCollectionChanged", from.catalog.id);
	}

	public static void removeCatalogCollection(MultiCatalogCollection self, CatalogCollection pCatColl) {
		removeCatalogCollectionByCatalogID(self, CatalogData.collectionOf(pCatColl).catalog.id);
	}

	public static void removeCatalogCollectionByCatalogID(MultiCatalogCollection self, int pCatalogID) {
		Mcc m = mcc(self);
		m.removePart(m.partOrFail(pCatalogID));
		m.fire("fireCollectionChanged", pCatalogID);
	}

	/** Finds in every catalog (see standin.Query, CatalogCollection.find); the count found. */
	public static int find(MultiCatalogCollection self, String pExpression, int pFlags) {
		Mcc m = mcc(self);
		int found = 0;
		for (CatalogData.Collection p : new ArrayList<>(m.parts)) {
			found += CatalogCollectionNatives.find(p, Query.matches(p.catalog, pExpression, pFlags), pFlags);
			m.fire("fireCollectionChanged", p.catalog.id);
		}
		return found;
	}

	public static void findAll(MultiCatalogCollection self) {
		find(self, "", 0);
	}

	/**
	 * Finds in every catalog the records in the categories of a path or name, flags as for
	 * CatalogCollection.findCategoryIDs; the count found.
	 */
	public static int findCategories(MultiCatalogCollection self, String pExpression, int pFlags) {
		Mcc m = mcc(self);
		int found = 0;
		for (CatalogData.Collection p : new ArrayList<>(m.parts)) {
			found += CatalogCollectionNatives.find(p, CatalogCollectionNatives.inCategories(p.catalog,
					CatalogCollectionNatives.categoryIDs(p.catalog, pExpression, pFlags)), 0);
			m.fire("fireCollectionChanged", p.catalog.id);
		}
		return found;
	}

	/** A collection's categories are always all the categories of its catalogs: nothing to find. */
	public static void findAllCategories(MultiCatalogCollection self) {
	}

	public static int findMatchingRecords(MultiCatalogCollection self, Map<?, ?> pFieldValues, int pFlags)
			throws InvalidTypeException {
		return findMatchingRecords2(self, pFieldValues, 0, pFlags);
	}

	/** Finds the records whose fields (GUID keys) have the values given; flags as a find scope. */
	public static int findMatchingRecords2(MultiCatalogCollection self, Map<?, ?> pFieldValues, int pType, int pFlags)
			throws InvalidTypeException {
		for (Object key : pFieldValues.keySet())
			if (!(key instanceof GUID))
				throw new InvalidTypeException("field keys must be GUIDs: " + key);
		Mcc m = mcc(self);
		int found = 0;
		for (CatalogData.Collection p : new ArrayList<>(m.parts)) {
			List<Integer> matches = new ArrayList<>();
			synchronized (p.catalog) {
				for (Map.Entry<Integer, Map<GUID, Object>> r : p.catalog.records.entrySet())
					if (pFieldValues.entrySet().stream().allMatch(e -> same(r.getValue().get(e.getKey()), e.getValue())))
						matches.add(r.getKey());
			}
			found += CatalogCollectionNatives.find(p, matches, pFlags);
			m.fire("fireCollectionChanged", p.catalog.id);
		}
		return found;
	}

	private static boolean same(Object have, Object want) {
		if (have instanceof int[] && want instanceof int[])
			return Arrays.equals((int[]) have, (int[]) want);
		return Objects.equals(have, want);
	}

	public static GUID getSorting(MultiCatalogCollection self) {
		return mcc(self).sortField;
	}

	public static void setSorting(MultiCatalogCollection self, GUID pFieldID) {
		Mcc m = mcc(self);
		synchronized (m) {
			m.sortField = pFieldID;
			for (CatalogData.Collection p : m.parts) {
				p.sortField = pFieldID;
				p.sort();
			}
		}
	}

	public static int getSortDirection(MultiCatalogCollection self) {
		return mcc(self).sortDirection;
	}

	public static void setSortDirection(MultiCatalogCollection self, int pDirection) {
		Mcc m = mcc(self);
		synchronized (m) {
			m.sortDirection = pDirection;
			for (CatalogData.Collection p : m.parts) {
				p.sortDirection = pDirection;
				p.sort();
			}
		}
	}

	public static boolean isSortedByField1(MultiCatalogCollection self) {
		return mcc(self).sortField != null;
	}

	/** The listeners are always heard; the fire* methods find them by the collection's id. */
	public static void registerCollectionListener(MultiCatalogCollection self) {
	}

	public static void unregisterCollectionListener(MultiCatalogCollection self) {
	}

	public static void registerCatalogListener(MultiCatalogCollection self) {
	}

	public static void unregisterCatalogListener(MultiCatalogCollection self) {
	}

	/** Stops listening to the catalogs and drops them. */
	public static void close(MultiCatalogCollection self) {
		Mcc m = mcc(self);
		for (CatalogData.Collection p : new ArrayList<>(m.parts))
			m.removePart(p);
	}

	public static MultiCatalogCollection cloneMultiCatalogCollection(MultiCatalogCollection self) {
		Mcc m = mcc(self);
		MultiCatalogCollection copy = newCollection(m.session, Engine.state(self).get("Server"));
		Mcc n = mcc(copy);
		synchronized (m) {
			n.sortField = m.sortField;
			n.sortDirection = m.sortDirection;
			for (CatalogData.Collection p : m.parts)
				n.addPart(p.catalog).ids.addAll(p.ids());
		}
		return copy;
	}

	public static void moveRecord1(MultiCatalogCollection self, int pRecordIndex, int pGotoIndex) {
		Mcc m = mcc(self);
		int[] from = recordAt(m, pRecordIndex);
		int[] to = recordAt(m, pGotoIndex);
		if (from[0] != to[0])
			throw CatalogData.fail("a record moves only among the records of its catalog");
		List<Integer> ids = m.part(from[0]).ids();
		ids.add(ids.indexOf(to[1]), ids.remove(ids.indexOf(from[1])));
	}

	public static void moveRecord2(MultiCatalogCollection self, Record pRecord, int pGotoIndex) {
		int index = indexOf(self, pRecord);
		if (index < 0)
			throw CatalogData.fail("no record " + pRecord.getID() + " in the collection");
		moveRecord1(self, index, pGotoIndex);
	}

	/** The values of the fields asked for, per record, in the layout db.RecordData reads. */
	public static JPack getRecordFieldValues1(MultiCatalogCollection self, GUID[] pFieldIDs) {
		Mcc m = mcc(self);
		JPack list = JPack.newListPack();
		for (int[] r : m.records()) {
			CatalogData c = m.part(r[0]).catalog;
			synchronized (c) {
				Map<GUID, Object> values = new HashMap<>();
				for (GUID g : pFieldIDs)
					if (c.records.get(r[1]).get(g) != null)
						values.put(g, c.records.get(r[1]).get(g));
				JPack rp = c.recordPack(r[1], values);
				rp.putInt(JPack.buildKey("CaID"), r[0]);
				list.putPackageAt(rp);
			}
		}
		JPack result = JPack.newRecordPack();
		result.putPackage(JPack.buildKey("List"), list);
		return result;
	}

	// ---- collection files: 22 header bytes, then {DBSP: a list of catalog specs as byte items,
	// each {Addr: server name or "", Orig: {Name, CaID, Path}}, ATCL: pairs of catalog position and
	// record id}; a CatalogCollection's file (CatalogCollectionNatives.save1) has one spec as DBSP and
	// its record ids as ATCL

	private static final byte[] HEADER = Arrays.copyOf("stand-in collection".getBytes(), 22);

	public static void saveN(MultiCatalogCollection self, String pCollectionFile) {
		Mcc m = mcc(self);
		JPack specs = JPack.newListPack();
		List<Integer> atcl = new ArrayList<>();
		synchronized (m) {
			for (int i = 0; i < m.parts.size(); i++) {
				specs.putItemDataAt(JPack.PACK_TYPE_BYTE, spec(m.parts.get(i).catalog).getData());
				for (int id : m.parts.get(i).ids()) {
					atcl.add(i);
					atcl.add(id);
				}
			}
		}
		writeCollection(pCollectionFile, specs, atcl.stream().mapToInt(i -> i).toArray());
	}

	/** A catalog's spec in a collection file: {Addr: its server's name or "", Orig: its reference}. */
	static JPack spec(CatalogData c) {
		JPack spec = JPack.newRecordPack();
		spec.putString(JPack.buildKey("Addr"), c.server == null ? "" : String.valueOf(c.server));
		spec.putPackage(JPack.buildKey("Orig"), reference(c));
		return spec;
	}

	/** Writes a collection file: the header, then {DBSP, ATCL}. */
	static void writeCollection(String path, JPack dbsp, int[] atcl) {
		JPack p = JPack.newRecordPack();
		p.putPackage(JPack.buildKey("DBSP"), dbsp);
		p.putIntArray(JPack.buildKey("ATCL"), atcl);
		byte[] data = p.getData();
		byte[] file = Arrays.copyOf(HEADER, HEADER.length + data.length);
		System.arraycopy(data, 0, file, HEADER.length, data.length);
		try {
			Files.write(new File(path).toPath(), file);
		} catch (IOException e) {
			throw CatalogData.fail("cannot write collection " + path + ": " + e);
		}
	}

	/** A catalog as a pack: Name, CaID and, for a local catalog, Path. */
	public static JPack reference(CatalogData c) {
		JPack r = JPack.newRecordPack();
		r.putString(JPack.buildKey("Name"), c.name);
		r.putInt(JPack.buildKey("CaID"), c.id);
		if (c.path != null)
			r.putString(JPack.buildKey("Path"), c.path);
		return r;
	}

	/** Reads a collection file of local catalogs that saveN or CatalogCollectionNatives.save1 wrote. */
	static MultiCatalogCollection read(CumulusSession session, String path) {
		try {
			byte[] file = Files.readAllBytes(new File(path).toPath());
			JPack p = new JPack(Arrays.copyOfRange(file, HEADER.length, file.length));
			JPack specs = p.getPackage(JPack.buildKey("DBSP"));
			boolean one = specs.getType() == JPack.PACK_TYPE_RECORD;
			MultiCatalogCollection result = newCollection(session, null);
			Mcc m = mcc(result);
			List<CatalogData> catalogs = new ArrayList<>();
			for (int i = 0; i < (one ? 1 : specs.countItems()); i++) {
				JPack orig = (one ? specs : new JPack(specs.getItemDataAt(i, JPack.PACK_TYPE_BYTE))).getPackage(JPack.buildKey("Orig"));
				if (!orig.hasItem(JPack.buildKey("Path")))
					throw CatalogData.fail("not a local catalog: " + orig.getString(JPack.buildKey("Name")));
				CatalogData c = CatalogData.openLocal(orig.getString(JPack.buildKey("Path")));
				catalogs.add(c);
				m.addPart(c);
			}
			int[] atcl = p.getIntArray(JPack.buildKey("ATCL"));
			if (one)
				atcl = Arrays.stream(atcl).flatMap(id -> IntStream.of(0, id)).toArray();
			for (int i = 0; i + 1 < atcl.length; i += 2)
				if (catalogs.get(atcl[i]).records.containsKey(atcl[i + 1]))
					m.part(catalogs.get(atcl[i]).id).add(atcl[i + 1]);
			return result;
		} catch (IOException | JPack.NoSuchElementException | InvalidTypeException | RuntimeException e) {
			if (e instanceof RuntimeException && !(e instanceof IndexOutOfBoundsException || e instanceof IllegalArgumentException))
				throw (RuntimeException) e;
			throw CatalogData.fail("cannot read collection " + path + ": " + e.getMessage());
		}
	}

	// ---- export and import (standin.TextFiles); a multi-catalog export has no charset of its own: UTF-8

	public static void exportRecordsToPath(MultiCatalogCollection self, String pFile, boolean pWithHeader) {
		TextFiles.exportRecords(new ArrayList<>(mcc(self).parts), pFile, TextFiles.charset(true), pWithHeader);
	}

	/** Adds the file's records to the catalog and to the collection. */
	public static void importRecordsFromPath(MultiCatalogCollection self, int pTargetCatalogID, String pFile) {
		for (int id : TextFiles.importRecords(mcc(self).partOrFail(pTargetCatalogID).catalog, pFile))
			addRecord(self, pTargetCatalogID, id);
	}

	/** The paths of every catalog's categories (the paths are all a category has, so abridged or not). */
	public static void exportCategoriesToPath(MultiCatalogCollection self, String pFile, boolean pAbridged) {
		Set<String> paths = new LinkedHashSet<>();
		for (CatalogData c : catalogs(self))
			paths.addAll(TextFiles.paths(c, List.of(CatalogData.ROOT), true));
		TextFiles.exportCategories(paths, pFile, TextFiles.charset(true));
	}

	public static void importCategoriesFromPath(MultiCatalogCollection self, int pTargetCatalogID, String pFile) {
		TextFiles.importCategories(mcc(self).partOrFail(pTargetCatalogID).catalog, pFile);
	}
}
