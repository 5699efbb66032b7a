/*
 * Stand-in for the engine's catalog, not the engine: one catalog held in memory.
 *
 * API for the other stand-in areas (kept stable; things are added, not renamed):
 *   CatalogData.openLocal(absolutePath)  the local catalog of a path (keyed by its canonical path):
 *                                        the one open in this JVM, else read from the file, else a
 *                                        new one (file written at once)
 *   new CatalogData(name)                a catalog with no file (a server's catalog: set .server)
 *   CatalogData.byID(id)                 any catalog made in this JVM, or null
 *   c.open(session)                      a CatalogCollection of all its records
 *   c.catalog(session)                   a Catalog wrapper of the session (all see c.state)
 *   c.newRecord() / c.record(id) / c.value(id, guid) / c.setValue(id, guid, v) / c.deleteRecord(id)
 *                                        records: id -> field values by field GUID; record(id) and
 *                                        value(..) throw CumulusException for a missing record
 *   c.recordFields / c.categoryFields    the record and category layouts (FieldDef: guid, type,
 *                                        shortID, names by language, enum list); c.addField(...)
 *   c.categories, c.category(path), c.newCategory(path), c.newCategory(parentID, name)
 *                                        the category tree (Cat: id, name, parent, field values);
 *                                        root id ROOT; a path is the names below the root joined
 *                                        by ':'
 *   c.properties                         the properties pack's bytes (Catalog.getProperties)
 *   c.addListener(Listener)              hears records added, changed, deleted and the close
 *   c.save(File) / CatalogData.load(File)  everything above but listeners and open collections,
 *                                        with the settings the wrappers' set* natives keep in the
 *                                        states of the catalog, its fields and user permissions
 *   CatalogData.of(wrapper)              the catalog behind a Catalog, CatalogCollection, Records,
 *                                        Record, Category, Categories, Layout... wrapper
 *   CatalogData.collectionOf(wrapper)    the Collection (record ids in order) behind a
 *                                        CatalogCollection or Records wrapper
 *   coll.record(id)                      a Record wrapper of that collection; coll.add(id) / ids()
 *   CatalogData.recordID(Record)         a Record wrapper's record id
 *   coll.sort()                          orders the ids by coll.sortField / sortDirection
 *   c.changed(id)                        a record was saved: the listeners hear it
 *   c.close()                            one opened collection closed; the last one writes a local
 *                                        catalog's file and the listeners hear the close
 *   c.permission(permissionUID, login)   a catalog permission, as c.permissions grant it
 *   CatalogData.fail(message)            throws a CumulusException (undeclared, as natives do)
 *   MultiCatalogCollectionNatives.newCollection(session, server)
 *                                        a new MultiCatalogCollection (server: the Server, or null)
 *   Query.matches(c, where, flags)       the ids a find query matches (see standin.Query)
 * Wrapper states hold "catalog" (CatalogData), "collection" (Collection), "record" / "category"
 * (Integer ids), and "CumulusSession" / "Parent" for the generic getters (see Engine: a wrapper
 * answers for the session and object it was obtained through).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.UserPermission;
import com.norridex.cumulus.utils.JPack;

public final class CatalogData {

	/** The id of the root category. */
	public static final int ROOT = 1;

	private static final Map<String, CatalogData> LOCAL = new HashMap<>();
	private static final Map<Integer, CatalogData> BY_ID = new HashMap<>();
	private static int lastID;

	public final int id;
	public String name;
	/** The file of a local catalog, else null. */
	public String path;
	/** The state of the server a server catalog belongs to, else null. */
	public Object server;
	public final Map<Integer, Map<GUID, Object>> records = new LinkedHashMap<>();
	public final List<FieldDef> recordFields = new ArrayList<>();
	public final List<FieldDef> categoryFields = new ArrayList<>();
	public final Map<Integer, Cat> categories = new LinkedHashMap<>();
	/** String enum lists by name. */
	public final Map<String, EnumList> enumLists = new LinkedHashMap<>();
	public byte[] properties = JPack.newRecordPack().getData();
	/** UserPermission states (generic getters/setters: "Name", "CanDeleteRecords"...). */
	public final List<Map<String, Object>> permissions = new ArrayList<>();
	/** The one state of this catalog's Catalog wrappers. */
	public final Map<String, Object> state = new HashMap<>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	/** Records deleted while the catalog keeps deleted records (state "KeepDeleted"). */
	public final Map<Integer, Map<GUID, Object>> deleted = new LinkedHashMap<>();
	private int openCount;
	private int lastRecord;
	private int lastCategory = ROOT;
	private int lastField;

	/** Hears the changes of a catalog; each method does nothing unless overridden. */
	public interface Listener {
		default void recordAdded(CatalogData catalog, int recordID) {
		}

		default void recordChanged(CatalogData catalog, int recordID) {
		}

		default void recordDeleted(CatalogData catalog, int recordID) {
		}

		default void closed(CatalogData catalog) {
		}
	}

	/** A field definition of a layout. */
	public static final class FieldDef {
		public final GUID guid;
		public final int type;
		public final int shortID;
		public final Map<Integer, String> names = new LinkedHashMap<>();
		public EnumList enumList;
		/** The one state of this definition's FieldDefinition wrappers (generic settings too). */
		public final Map<String, Object> state = new HashMap<>();

		FieldDef(GUID guid, int type, int shortID, String name) {
			this.guid = guid;
			this.type = type;
			this.shortID = shortID;
			names.put(0, name);
			state.put("def", this);
		}

		/** The name in a language, else the first name given. */
		public String name(int language) {
			String n = names.get(language);
			return n != null ? n : names.values().iterator().next();
		}
	}

	/** A string enum list: entries of an id and strings by language. */
	public static final class EnumList {
		public final int id;
		public final String name;
		public final List<Integer> ids = new ArrayList<>();
		public final Map<Integer, Map<Integer, String>> strings = new HashMap<>();
		private int last;

		EnumList(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int add(String value, int language) {
			ids.add(++last);
			strings.computeIfAbsent(last, k -> new HashMap<>()).put(language, value);
			return last;
		}

		public String string(int entry, int language) {
			Map<Integer, String> s = strings.get(entry);
			if (s == null)
				return null;
			return s.containsKey(language) ? s.get(language) : s.values().iterator().next();
		}
	}

	/** A category: id, name, parent id (0 for the root), and its field values. */
	public static final class Cat {
		public final int id;
		public String name;
		public int parent;
		public final Map<GUID, Object> values = new HashMap<>();

		Cat(int id, String name, int parent) {
			this.id = id;
			this.name = name;
			this.parent = parent;
		}
	}

	/** Record ids of a collection, in order, with its sorting. */
	public static final class Collection {
		public final CatalogData catalog;
		public final CumulusSession session;
		public final List<Integer> ids = new ArrayList<>();
		public GUID sortField;
		public int sortDirection;
		/** Opened by a session or server (its close may close the catalog), not a copy. */
		public boolean opened;
		/** Categories taken out of the collection (findAllCategories brings them back). */
		public final java.util.Set<Integer> removedCategories = new java.util.HashSet<>();

		public Collection(CatalogData catalog, CumulusSession session) {
			this.catalog = catalog;
			this.session = session;
		}

		/** The ids still in the catalog (deleted records drop out). */
		public List<Integer> ids() {
			synchronized (catalog) {
				ids.removeIf(i -> !catalog.records.containsKey(i));
				return ids;
			}
		}

		public void add(int recordID) {
			synchronized (catalog) {
				if (!ids.contains(recordID))
					ids.add(recordID);
			}
		}

		/** Sorts the ids by the sort field's values (none last), ascending or descending. */
		public void sort() {
			synchronized (catalog) {
				if (sortField == null)
					return;
				Comparator<Integer> by = Comparator.comparing(i -> catalog.records.get(i).get(sortField), CatalogData::compare);
				ids().sort(sortDirection == 1 ? by.reversed() : by);
			}
		}

		/** A Record wrapper of this collection. */
		public Record record(int recordID) {
			Map<String, Object> s = catalog.wrapperState(session, this);
			s.put("record", recordID);
			return Engine.wrap(Record.class, s, recordID);
		}

		/** A new wrapper of this collection (CatalogCollection, Records...). */
		public <T> T wrap(Class<T> type) {
			return Engine.wrap(type, catalog.wrapperState(session, this));
		}
	}

	/** Values in order: none last, strings ignoring case, else natural order, else as text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : 1) : -1;
		if (a instanceof String && b instanceof String)
			return ((String) a).compareToIgnoreCase((String) b);
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	/** A new catalog with no file, with the default layouts. */
	public CatalogData(String name) {
		synchronized (CatalogData.class) {
			id = ++lastID;
			BY_ID.put(id, this);
		}
		this.name = name;
		state.put("catalog", this);
		categories.put(ROOT, new Cat(ROOT, name, 0));
		for (Object[] f : DEFAULT_FIELDS)
			addField((Boolean) f[0], (GUID) f[1], (Integer) f[2], (String) f[3]);
	}

	/** The fields a new catalog starts with: category layout?, GUID, type, name. */
	private static final Object[][] DEFAULT_FIELDS = { { false, GUID.UID_REC_RECORD_NAME, 0, "Record Name" },
			{ false, GUID.UID_REC_CATEGORIES, 2, "Categories" }, { false, GUID.UID_REC_NOTES, 0, "Notes" },
			{ false, GUID.UID_REC_ASSET_REFERENCE, 5, "Asset Reference" },
			{ false, GUID.UID_REC_ASSET_MODIFICATION_DATE, 4, "Asset Modification Date" },
			{ false, GUID.UID_REC_ASSET_CREATION_DATE, 4, "Asset Creation Date" },
			{ false, GUID.UID_REC_ASSET_DATA_SIZE, 3, "File Data Size" }, { false, GUID.UID_REC_THUMBNAIL, 6, "Thumbnail" },
			{ false, GUID.UID_REC_CHECKOUT_USER, 0, "Checked Out by" }, { false, GUID.UID_REC_CHECKOUT_DATE, 4, "Checked Out at" },
			{ false, GUID.UID_REC_CHECKOUT_LOCATION, 0, "Check Out Location" },
			{ true, GUID.UID_CAT_NAME, 0, "Category Name" }, { true, GUID.UID_CAT_PARENT_ID, 2, "Parent ID" } };

	/** The name a new catalog gives a field, or null. */
	public static String defaultFieldName(GUID guid) {
		for (Object[] f : DEFAULT_FIELDS)
			if (f[1].equals(guid))
				return (String) f[3];
		return null;
	}

	/** The local catalog of an absolute path: open in this JVM, else read from its file, else new. */
	public static synchronized CatalogData openLocal(String absolutePath) {
		try {
			absolutePath = new File(absolutePath).getCanonicalPath();
		} catch (IOException e) {
			// no canonical form (a path that can't be resolved): the absolute path names it
		}
		CatalogData c = LOCAL.get(absolutePath);
		if (c != null)
			return c;
		File f = new File(absolutePath);
		try {
			if (f.length() > 0) {
				c = load(f);
			} else {
				String n = f.getName();
				c = new CatalogData(n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n);
				c.save(f);
			}
		} catch (IOException e) {
			throw fail("cannot open catalog " + absolutePath + ": " + e.getMessage());
		}
		c.path = absolutePath;
		LOCAL.put(absolutePath, c);
		return c;
	}

	public static synchronized CatalogData byID(int id) {
		return BY_ID.get(id);
	}

	/** The catalog behind a wrapper of this area. */
	public static CatalogData of(Object wrapper) {
		return (CatalogData) Engine.state(wrapper).get("catalog");
	}

	/** The Collection behind a CatalogCollection or Records wrapper. */
	public static Collection collectionOf(Object wrapper) {
		return (Collection) Engine.state(wrapper).get("collection");
	}

	/** A Record wrapper's record id. */
	public static int recordID(Record record) {
		return (Integer) Engine.state(record).get("record");
	}

	/** A fresh wrapper state of this catalog. */
	public Map<String, Object> wrapperState(CumulusSession session, Collection collection) {
		Map<String, Object> s = new HashMap<>();
		s.put("catalog", this);
		if (session != null)
			s.put("CumulusSession", session);
		if (collection != null)
			s.put("collection", collection);
		return s;
	}

	/** A CatalogCollection of all records. */
	public CatalogCollection open(CumulusSession session) {
		Collection coll = new Collection(this, session);
		coll.opened = true;
		synchronized (this) {
			openCount++;
			coll.ids.addAll(records.keySet());
		}
		return coll.wrap(CatalogCollection.class);
	}

	public Catalog catalog(CumulusSession session) {
		return Engine.wrap(Catalog.class, Engine.view(state, session));
	}

	/**
	 * Throws a CumulusException (made by Engine.error) without declaring it, the way an engine
	 * failure reaches Java through any native; the return type only lets callers write "throw".
	 */
	public static RuntimeException fail(String message) {
		throw CatalogData.<RuntimeException>sneaky(Engine.error(message));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneaky(Throwable t) throws T {
		throw (T) t;
	}

	// ---- records

	public int newRecord() {
		int rid;
		synchronized (this) {
			rid = ++lastRecord;
			records.put(rid, new HashMap<>());
		}
		for (Listener l : listeners)
			l.recordAdded(this, rid);
		return rid;
	}

	public synchronized Map<GUID, Object> record(int recordID) {
		Map<GUID, Object> r = records.get(recordID);
		if (r == null)
			throw fail("no record " + recordID + " in catalog " + name);
		return r;
	}

	public synchronized Object value(int recordID, GUID field) {
		return record(recordID).get(field);
	}

	/** Sets (null: clears) a value; listeners hear the change when the record is saved (changed). */
	public synchronized void setValue(int recordID, GUID field, Object value) {
		if (value == null)
			record(recordID).remove(field);
		else
			record(recordID).put(field, value);
	}

	/** Tells the listeners that a record changed (a save). */
	public void changed(int recordID) {
		record(recordID);
		for (Listener l : listeners)
			l.recordChanged(this, recordID);
	}

	public void deleteRecord(int recordID) {
		synchronized (this) {
			Map<GUID, Object> r = record(recordID);
			records.remove(recordID);
			if (Boolean.TRUE.equals(state.get("KeepDeleted")))
				deleted.put(recordID, r);
		}
		for (Listener l : listeners)
			l.recordDeleted(this, recordID);
	}

	/** Brings back the deleted records that were kept; the listeners hear them added. */
	public void recoverDeleted() {
		List<Integer> back;
		synchronized (this) {
			back = new ArrayList<>(deleted.keySet());
			records.putAll(deleted);
			deleted.clear();
		}
		for (int rid : back)
			for (Listener l : listeners)
				l.recordAdded(this, rid);
	}

	// ---- permissions

	/**
	 * Whether a catalog permission ("$DeleteRecords", "$ModifyCategories", "$ModifyRecords",
	 * "$TransferAssets", "$OpenCatalog") is granted to a user: with no UserPermission entries every
	 * permission is; else the entry named after the user (or, for a user with no entry, the first
	 * entry) decides. Other permissions are granted.
	 */
	public synchronized boolean permission(String permissionUID, String loginName) {
		if (permissions.isEmpty() || permissionUID == null || !permissionUID.startsWith("$"))
			return true;
		Map<String, Object> entry = permissions.get(0);
		for (Map<String, Object> p : permissions)
			if (p.get("Name") != null && p.get("Name").equals(loginName))
				entry = p;
		String key = "Can" + permissionUID.substring(1);
		return !List.of("CanDeleteRecords", "CanModifyCategories", "CanModifyRecords", "CanTransferAssets",
				"CanOpenCatalog").contains(key) || Boolean.TRUE.equals(entry.get(key));
	}

	// ---- layouts

	public List<FieldDef> fields(boolean categoryLayout) {
		return categoryLayout ? categoryFields : recordFields;
	}

	public synchronized FieldDef addField(boolean categoryLayout, GUID guid, int type, String name) {
		return addField(categoryLayout, guid, type, name, lastField + 1);
	}

	private synchronized FieldDef addField(boolean categoryLayout, GUID guid, int type, String name, int shortID) {
		if (field(categoryLayout, guid) != null)
			throw fail("field " + guid + " exists");
		FieldDef d = new FieldDef(guid, type, shortID, name);
		lastField = Math.max(lastField, shortID);
		d.state.put("catalog", this);
		fields(categoryLayout).add(d);
		return d;
	}

	public synchronized FieldDef field(boolean categoryLayout, GUID guid) {
		for (FieldDef d : fields(categoryLayout))
			if (d.guid.equals(guid))
				return d;
		return null;
	}

	/** A field of a layout by its place in the layout. */
	public synchronized FieldDef fieldAt(boolean categoryLayout, int index) {
		List<FieldDef> defs = fields(categoryLayout);
		if (index < 0 || index >= defs.size())
			throw fail("no field at index " + index);
		return defs.get(index);
	}

	/** A field of a layout by its short ID, or null. */
	public synchronized FieldDef fieldByShortID(boolean categoryLayout, int shortID) {
		for (FieldDef d : fields(categoryLayout))
			if (d.shortID == shortID)
				return d;
		return null;
	}

	/** A field of the record layout by a name in any language, or null. */
	public synchronized FieldDef fieldByName(boolean categoryLayout, String fieldName) {
		for (FieldDef d : fields(categoryLayout))
			if (d.names.containsValue(fieldName))
				return d;
		return null;
	}

	public synchronized EnumList enumList(String listName) {
		return enumLists.computeIfAbsent(listName, n -> new EnumList(enumLists.size() + 1, n));
	}

	// ---- categories

	/** The category of a path ("A:B" below the root; "" is the root), or null. */
	public synchronized Cat category(String categoryPath) {
		Cat c = categories.get(ROOT);
		if (categoryPath == null || categoryPath.isEmpty())
			return c;
		for (String part : categoryPath.split(":")) {
			Cat next = null;
			for (Cat k : categories.values())
				if (k.parent == c.id && k.name.equals(part))
					next = k;
			if (next == null)
				return null;
			c = next;
		}
		return c;
	}

	/** The category of a path, made with the missing ones above it. */
	public synchronized Cat newCategory(String categoryPath) {
		Cat c = categories.get(ROOT);
		for (String part : categoryPath.split(":")) {
			Cat next = null;
			for (Cat k : categories.values())
				if (k.parent == c.id && k.name.equals(part))
					next = k;
			if (next == null)
				next = newCategory(c.id, part);
			c = next;
		}
		return c;
	}

	/** A new category under a parent. */
	public synchronized Cat newCategory(int parentID, String categoryName) {
		Cat k = new Cat(++lastCategory, categoryName, parentID);
		categories.put(k.id, k);
		return k;
	}

	public synchronized List<Cat> children(int parentID) {
		List<Cat> l = new ArrayList<>();
		for (Cat k : categories.values())
			if (k.parent == parentID)
				l.add(k);
		return l;
	}

	/** The path of a category below the root. */
	public synchronized String pathOf(int categoryID) {
		Cat c = categories.get(categoryID);
		String p = c.name;
		while ((c = categories.get(c.parent)) != null && c.id != ROOT)
			p = c.name + ":" + p;
		return categoryID == ROOT ? "" : p;
	}

	/** Removes a category and those below it, and takes them off the records. */
	public synchronized void removeCategory(int categoryID) {
		if (!categories.containsKey(categoryID) || categoryID == ROOT)
			throw fail("no category " + categoryID);
		for (Cat k : children(categoryID))
			removeCategory(k.id);
		categories.remove(categoryID);
		for (Map<GUID, Object> r : records.values()) {
			int[] ids = (int[]) r.get(GUID.UID_REC_CATEGORIES);
			if (ids != null)
				r.put(GUID.UID_REC_CATEGORIES, java.util.Arrays.stream(ids).filter(i -> i != categoryID).toArray());
		}
	}

	// ---- listeners

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	/**
	 * Closes one opened collection; when none is left open, a local catalog writes its file and
	 * the listeners hear that the catalog closed.
	 */
	public void close() {
		synchronized (this) {
			if (--openCount > 0)
				return;
			openCount = 0;
			if (path != null)
				try {
					save(new File(path));
				} catch (IOException e) {
					throw fail("cannot write catalog " + path + ": " + e.getMessage());
				}
		}
		for (Listener l : listeners)
			l.closed(this);
	}

	// ---- file

	private static final int K_NAME = JPack.buildKey("Name");
	private static final int K_RECORDS = JPack.buildKey("Recs");
	private static final int K_ID = JPack.buildKey("RcID");
	private static final int K_LIST = JPack.buildKey("List");
	private static final int K_GUID = JPack.buildKey("GUID");
	private static final int K_TYPE = JPack.buildKey("Type");
	private static final int K_VALUE = JPack.buildKey("Val ");
	private static final int K_RECORD_LAYOUT = JPack.buildKey("RLay");
	private static final int K_CATEGORY_LAYOUT = JPack.buildKey("CLay");
	private static final int K_CATEGORIES = JPack.buildKey("Cats");
	private static final int K_PARENT = JPack.buildKey("Prnt");
	private static final int K_PROPERTIES = JPack.buildKey("Prop");
	private static final int K_SHORT_ID = JPack.buildKey("ShID");
	private static final int K_NAMES = JPack.buildKey("Nams");
	private static final int K_ENUM = JPack.buildKey("Enum");
	private static final int K_ENUM_LISTS = JPack.buildKey("Enms");
	private static final int K_LAST = JPack.buildKey("Last");
	private static final int K_SETTINGS = JPack.buildKey("Sets");
	private static final int K_PERMISSIONS = JPack.buildKey("Perm");

	/** Writes the catalog: name, records, enum lists, layouts, categories, properties, settings, permissions. */
	public synchronized void save(File file) throws IOException {
		Files.write(file.toPath(), toPack(true).getData());
	}

	/** The catalog as a pack; with records or without (an empty copy). */
	public synchronized JPack toPack(boolean withRecords) {
		JPack p = JPack.newRecordPack();
		p.putString(K_NAME, name);
		JPack recs = JPack.newListPack();
		if (withRecords)
			for (Map.Entry<Integer, Map<GUID, Object>> r : records.entrySet())
				recs.putPackageAt(recordPack(r.getKey(), r.getValue()));
		p.putPackage(K_RECORDS, recs);
		JPack enums = JPack.newListPack();
		for (EnumList l : enumLists.values()) {
			JPack lp = JPack.newRecordPack();
			lp.putInt(K_ID, l.id);
			lp.putString(K_NAME, l.name);
			lp.putInt(K_LAST, l.last);
			JPack entries = JPack.newListPack();
			for (int e : l.ids) {
				JPack ep = JPack.newRecordPack();
				ep.putInt(K_ID, e);
				ep.putPackage(K_NAMES, stringsPack(l.strings.get(e)));
				entries.putPackageAt(ep);
			}
			lp.putPackage(K_LIST, entries);
			enums.putPackageAt(lp);
		}
		p.putPackage(K_ENUM_LISTS, enums);
		p.putPackage(K_RECORD_LAYOUT, layoutPack(recordFields));
		p.putPackage(K_CATEGORY_LAYOUT, layoutPack(categoryFields));
		JPack cats = JPack.newListPack();
		for (Cat c : categories.values()) {
			JPack cp = JPack.newRecordPack();
			cp.putInt(K_ID, c.id);
			cp.putString(K_NAME, c.name);
			cp.putInt(K_PARENT, c.parent);
			cp.putPackage(K_LIST, valuesPack(c.values));
			cats.putPackageAt(cp);
		}
		p.putPackage(K_CATEGORIES, cats);
		p.putPackage(K_PROPERTIES, new JPack(properties));
		p.putPackage(K_SETTINGS, settingsPack(state, Catalog.class));
		JPack perms = JPack.newListPack();
		for (Map<String, Object> up : permissions)
			perms.putPackageAt(settingsPack(up, UserPermission.class));
		p.putPackage(K_PERMISSIONS, perms);
		return p;
	}

	/** A record as db.RecordData reads it: RcID and a List of {GUID, Type, Val }. */
	public synchronized JPack recordPack(int recordID, Map<GUID, Object> values) {
		JPack rp = JPack.newRecordPack();
		rp.putInt(K_ID, recordID);
		rp.putPackage(K_LIST, valuesPack(values));
		return rp;
	}

	/** Field values as a List of {GUID, Type, Val }. */
	private static JPack valuesPack(Map<GUID, Object> values) {
		JPack list = JPack.newListPack();
		for (Map.Entry<GUID, Object> v : values.entrySet()) {
			JPack fp = valuePack(v.getKey(), v.getValue());
			if (fp != null)
				list.putPackageAt(fp);
		}
		return list;
	}

	private static Map<GUID, Object> readValues(JPack list, Map<GUID, Object> values)
			throws JPack.NoSuchElementException, com.norridex.cumulus.utils.InvalidTypeException {
		for (int j = 0; j < list.countItems(); j++) {
			JPack fp = list.getPackageAt(j);
			values.put(fp.getGUID(K_GUID), readValue(fp));
		}
		return values;
	}

	/** The settings a wrapper's set* natives keep in a state (plain values), as {Name, Type, Val }. */
	private static JPack settingsPack(Map<String, Object> settings, Class<?> wrapper) {
		java.util.Set<String> names = new java.util.TreeSet<>();
		for (java.lang.reflect.Method m : wrapper.getDeclaredMethods())
			if (m.getName().startsWith("set") && settings.get(m.getName().substring(3)) != null)
				names.add(m.getName().substring(3));
		JPack list = JPack.newListPack();
		for (String n : names) {
			JPack fp = valuePack(null, settings.get(n));
			if (fp != null) {
				fp.putString(K_NAME, n);
				list.putPackageAt(fp);
			}
		}
		return list;
	}

	private static void readSettings(JPack list, Map<String, Object> settings)
			throws JPack.NoSuchElementException, com.norridex.cumulus.utils.InvalidTypeException {
		for (int i = 0; i < list.countItems(); i++)
			settings.put(list.getPackageAt(i).getString(K_NAME), readValue(list.getPackageAt(i)));
	}

	/** Strings by language (the key), and back. */
	private static JPack stringsPack(Map<Integer, String> strings) {
		JPack p = JPack.newRecordPack();
		for (Map.Entry<Integer, String> e : strings.entrySet())
			p.putString(e.getKey(), e.getValue());
		return p;
	}

	private static void readStrings(JPack p, Map<Integer, String> strings) throws JPack.NoSuchElementException {
		for (int i = 0; i < p.countItems(); i++)
			strings.put(p.getIndKey(i), p.getString(p.getIndKey(i)));
	}

	/** One field value as {GUID, Type, Val }, or null for a value of no known kind. */
	public static JPack valuePack(GUID field, Object v) {
		JPack fp = JPack.newRecordPack();
		if (field != null)
			fp.putGUID(K_GUID, field);
		int type;
		if (v instanceof String) {
			type = 0;
			fp.putString(K_VALUE, (String) v);
		} else if (v instanceof Boolean) {
			type = 1;
			fp.putBoolean(K_VALUE, (Boolean) v);
		} else if (v instanceof Integer) {
			type = 2;
			fp.putInt(K_VALUE, (Integer) v);
		} else if (v instanceof int[]) {
			type = 2;
			fp.putIntArray(K_VALUE, (int[]) v);
		} else if (v instanceof Double) {
			type = 3;
			fp.putDouble(K_VALUE, (Double) v);
		} else if (v instanceof Date) {
			type = 4;
			fp.putInt(K_VALUE, (int) (((Date) v).getTime() / 1000));
		} else if (v instanceof byte[]) {
			type = 5;
			fp.putItemData(K_VALUE, JPack.PACK_TYPE_BYTE, (byte[]) v);
		} else {
			return null;
		}
		fp.putInt(K_TYPE, type);
		return fp;
	}

	private static Object readValue(JPack fp)
			throws JPack.NoSuchElementException, com.norridex.cumulus.utils.InvalidTypeException {
		switch (fp.getInt(K_TYPE)) {
			case 0:
				return fp.getString(K_VALUE);
			case 1:
				return fp.getBoolean(K_VALUE);
			case 2:
				return fp.getItemType(K_VALUE) == JPack.PACK_TYPE_INT && fp.getItemSize(K_VALUE) == 4
						&& !(fp.hasItem(K_GUID) && GUID.UID_REC_CATEGORIES.equals(fp.getGUID(K_GUID))) ? (Object) fp.getInt(K_VALUE)
								: fp.getIntArray(K_VALUE);
			case 3:
				return fp.getDouble(K_VALUE);
			case 4:
				return new Date(fp.getInt(K_VALUE) * 1000L);
			default:
				return fp.getItemData(K_VALUE, JPack.PACK_TYPE_BYTE);
		}
	}

	private static JPack layoutPack(List<FieldDef> defs) {
		JPack l = JPack.newListPack();
		for (FieldDef d : defs) {
			JPack dp = JPack.newRecordPack();
			dp.putGUID(K_GUID, d.guid);
			dp.putInt(K_TYPE, d.type);
			dp.putString(K_NAME, d.name(0));
			dp.putInt(K_SHORT_ID, d.shortID);
			dp.putPackage(K_NAMES, stringsPack(d.names));
			if (d.enumList != null)
				dp.putString(K_ENUM, d.enumList.name);
			dp.putPackage(K_SETTINGS, settingsPack(d.state, FieldDefinition.class));
			l.putPackageAt(dp);
		}
		return l;
	}

	/** Reads a catalog that save wrote (as a new catalog of this JVM, with no path). */
	public static CatalogData load(File file) throws IOException {
		try {
			JPack p = new JPack(Files.readAllBytes(file.toPath()));
			CatalogData c = new CatalogData(p.getString(K_NAME));
			synchronized (c) {
				JPack enums = p.getPackage(K_ENUM_LISTS);
				for (int i = 0; i < enums.countItems(); i++) {
					JPack lp = enums.getPackageAt(i);
					EnumList l = new EnumList(lp.getInt(K_ID), lp.getString(K_NAME));
					l.last = lp.getInt(K_LAST);
					JPack entries = lp.getPackage(K_LIST);
					for (int j = 0; j < entries.countItems(); j++) {
						int e = entries.getPackageAt(j).getInt(K_ID);
						l.ids.add(e);
						readStrings(entries.getPackageAt(j).getPackage(K_NAMES), l.strings.computeIfAbsent(e, k -> new HashMap<>()));
					}
					c.enumLists.put(l.name, l);
				}
				c.recordFields.clear();
				c.categoryFields.clear();
				readLayout(c, false, p.getPackage(K_RECORD_LAYOUT));
				readLayout(c, true, p.getPackage(K_CATEGORY_LAYOUT));
				JPack recs = p.getPackage(K_RECORDS);
				for (int i = 0; i < recs.countItems(); i++) {
					JPack rp = recs.getPackageAt(i);
					int rid = rp.getInt(K_ID);
					c.records.put(rid, readValues(rp.getPackage(K_LIST), new HashMap<>()));
					c.lastRecord = Math.max(c.lastRecord, rid);
				}
				c.categories.clear();
				JPack cats = p.getPackage(K_CATEGORIES);
				for (int i = 0; i < cats.countItems(); i++) {
					JPack cp = cats.getPackageAt(i);
					Cat k = new Cat(cp.getInt(K_ID), cp.getString(K_NAME), cp.getInt(K_PARENT));
					readValues(cp.getPackage(K_LIST), k.values);
					c.categories.put(k.id, k);
					c.lastCategory = Math.max(c.lastCategory, k.id);
				}
				c.properties = p.getPackage(K_PROPERTIES).getData();
				readSettings(p.getPackage(K_SETTINGS), c.state);
				JPack perms = p.getPackage(K_PERMISSIONS);
				for (int i = 0; i < perms.countItems(); i++) {
					Map<String, Object> up = new HashMap<>();
					readSettings(perms.getPackageAt(i), up);
					c.permissions.add(up);
				}
			}
			return c;
		} catch (JPack.NoSuchElementException | com.norridex.cumulus.utils.InvalidTypeException | RuntimeException e) {
			throw new IOException("not a catalog file: " + file, e);
		}
	}

	private static void readLayout(CatalogData c, boolean categoryLayout, JPack l)
			throws JPack.NoSuchElementException, com.norridex.cumulus.utils.InvalidTypeException {
		for (int i = 0; i < l.countItems(); i++) {
			JPack dp = l.getPackageAt(i);
			FieldDef d = c.addField(categoryLayout, dp.getGUID(K_GUID), dp.getInt(K_TYPE), dp.getString(K_NAME),
					dp.getInt(K_SHORT_ID));
			readStrings(dp.getPackage(K_NAMES), d.names);
			if (dp.hasItem(K_ENUM))
				d.enumList = c.enumLists.get(dp.getString(K_ENUM));
			readSettings(dp.getPackage(K_SETTINGS), d.state);
		}
	}
}
