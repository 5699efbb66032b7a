/*
 * Stand-in for the engine, not the engine: a Categories list of a CatalogData, of one of three
 * kinds: "all" (every category but the root), "children" (those under one category; the tree is
 * those under the root), "record" (the categories a record is assigned to, its UID_REC_CATEGORIES
 * value, an int[] of ids). Paths are relative to the parent of a "children" list, else the root.
 * The "all" list of a collection leaves out the categories taken out of it. Directory and related
 * categories keep their kind (UID_CAT_TYPE) and what they stand for (the directory's path, volume
 * and directory IDs or URL; the original category) among their field values.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.norridex.cumulus.Categories;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;

public final class CategoriesNatives {

	private CategoriesNatives() {
	}

	private static Categories wrap(CatalogData.Collection coll, String kind, String key, Integer id) {
		Map<String, Object> s = coll.catalog.wrapperState(coll.session, coll);
		s.put("kind", kind);
		if (key != null)
			s.put(key, id);
		return Engine.wrap(Categories.class, s);
	}

	static Categories all(CatalogData.Collection coll) {
		return wrap(coll, "all", null, null);
	}

	static Categories children(CatalogData.Collection coll, int parentID) {
		return wrap(coll, "children", "parent", parentID);
	}

	static Categories ofRecord(CatalogData.Collection coll, int recordID) {
		coll.catalog.record(recordID);
		return wrap(coll, "record", "record", recordID);
	}

	/** A Category wrapper. */
	static Category category(CatalogData.Collection coll, int id) {
		Map<String, Object> s = coll.catalog.wrapperState(coll.session, coll);
		s.put("category", id);
		return Engine.wrap(Category.class, s, id);
	}

	/** A list of one collection: its kind, and the category or record it belongs to. */
	private static List<Object> list(Categories self) {
		Map<String, Object> s = Engine.state(self);
		return Arrays.asList(s.get("collection"), s.get("kind"), s.get("parent"), s.get("record"));
	}

	public static boolean isEqual(Categories self, Categories other) {
		return other != null && list(self).equals(list(other));
	}

	public static int hashCode(Categories self) {
		return list(self).hashCode();
	}

	private static String kind(Categories self) {
		return (String) Engine.state(self).get("kind");
	}

	private static int base(Categories self) {
		return "children".equals(kind(self)) ? (Integer) Engine.state(self).get("parent") : CatalogData.ROOT;
	}

	private static int record(Categories self) {
		return (Integer) Engine.state(self).get("record");
	}

	/** The ids of the list, in order. */
	private static List<Integer> ids(Categories self) {
		CatalogData c = CatalogData.of(self);
		List<Integer> ids = new ArrayList<>();
		synchronized (c) {
			switch (kind(self)) {
				case "record":
					int[] assigned = (int[]) c.value(record(self), GUID.UID_REC_CATEGORIES);
					if (assigned != null)
						for (int id : assigned)
							if (c.categories.containsKey(id))
								ids.add(id);
					break;
				case "children":
					for (CatalogData.Cat k : c.children(base(self)))
						ids.add(k.id);
					break;
				default:
					ids.addAll(c.categories.keySet());
					ids.remove((Integer) CatalogData.ROOT);
					ids.removeAll(CatalogData.collectionOf(self).removedCategories);
			}
		}
		return ids;
	}

	/** Whether a category belongs to the list: assigned, below the parent, or any. */
	private static boolean holds(Categories self, int id) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (!c.categories.containsKey(id) || id == CatalogData.ROOT)
				return false;
			if (!"children".equals(kind(self)))
				return ids(self).contains(id);
			for (int p = c.categories.get(id).parent; p != 0; p = c.categories.get(p).parent)
				if (p == base(self))
					return true;
			return false;
		}
	}

	private static Category wrap(Categories self, int id) {
		return category(CatalogData.collectionOf(self), id);
	}

	private static int byPath(Categories self, String pathName) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			String path = base(self) == CatalogData.ROOT ? pathName : c.pathOf(base(self)) + ":" + pathName;
			CatalogData.Cat k = c.category(path);
			if (k == null || !holds(self, k.id))
				throw CatalogData.fail("no category " + pathName);
			return k.id;
		}
	}

	public static int countCategories(Categories self) {
		return ids(self).size();
	}

	public static Category getCategory(Categories self, int index) {
		List<Integer> ids = ids(self);
		if (index < 0 || index >= ids.size())
			throw CatalogData.fail("no category at index " + index);
		return wrap(self, ids.get(index));
	}

	public static Category getCategory1(Categories self, String pathName) {
		return wrap(self, byPath(self, pathName));
	}

	public static Category getCategoryByID(Categories self, int categoryID) {
		if (!holds(self, categoryID))
			throw CatalogData.fail("no category " + categoryID);
		return wrap(self, categoryID);
	}

	/** Makes the categories of a path (a record's list also assigns it). */
	public static Category newCategory1(Categories self, String pathName) {
		CatalogData c = CatalogData.of(self);
		int id;
		synchronized (c) {
			String path = base(self) == CatalogData.ROOT ? pathName : c.pathOf(base(self)) + ":" + pathName;
			id = c.newCategory(path).id;
		}
		if ("record".equals(kind(self)))
			addRecordCategory(self, id);
		return wrap(self, id);
	}

	/** A new category with no name yet, under the list's parent (a record's list also assigns it). */
	public static Category newCategory(Categories self) {
		int id = CatalogData.of(self).newCategory(base(self), "").id;
		if ("record".equals(kind(self)))
			addRecordCategory(self, id);
		return wrap(self, id);
	}

	/** Makes the category of a path (as newCategory does) one of a kind, with field values. */
	private static Category ofKind(Categories self, String pathName, int type, Object... fieldsAndValues) {
		Category k = newCategory1(self, pathName);
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			Map<GUID, Object> values = c.categories.get(k.getID()).values;
			values.put(GUID.UID_CAT_TYPE, type);
			for (int i = 0; i < fieldsAndValues.length; i += 2)
				values.put((GUID) fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return k;
	}

	/** A category related to a category of the catalog (its original category). */
	public static Category newRelatedCategoryN(Categories self, String pathName, Category catalogCategory) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (catalogCategory == null || CatalogData.of(catalogCategory) != c || !c.categories.containsKey(catalogCategory.getID()))
				throw CatalogData.fail("no category of catalog " + c.name + " to relate to");
		}
		return ofKind(self, pathName, Category.RelatedCategory, GUID.UID_CAT_ORIGINAL_ID, catalogCategory.getID());
	}

	public static Category newWindowsDirectoryCategory(Categories self, String pathName, String directoryName) {
		return ofKind(self, pathName, Category.WinDirectoryCategory, GUID.UID_CAT_WIN_FOLDER_PATH, directoryName);
	}

	public static Category newMacOSDirectoryCategory(Categories self, String pathName, int volumeId, int directoryId) {
		return ofKind(self, pathName, Category.MacDirectoryCategory, GUID.UID_CAT_MAC_VOLUME_ID, volumeId,
				GUID.UID_CAT_MAC_DIRECTORY_ID, directoryId);
	}

	public static Category newURLDirectoryCategory(Categories self, String pathName, String url) {
		return ofKind(self, pathName, Category.URLDirectoryCategory, GUID.UID_CAT_URL_FOLDER_PATH, url);
	}

	/** The ids of the list's categories of a kind whose field values match. */
	private static List<Integer> find(Categories self, int type, Predicate<Map<GUID, Object>> matches) {
		CatalogData c = CatalogData.of(self);
		List<Integer> found = new ArrayList<>();
		synchronized (c) {
			for (CatalogData.Cat k : c.categories.values())
				if (Integer.valueOf(type).equals(k.values.get(GUID.UID_CAT_TYPE)) && matches.test(k.values) && holds(self, k.id))
					found.add(k.id);
		}
		return found;
	}

	/** The directory category of a Windows folder path (case ignored), else a CumulusException. */
	public static Category findWindowsDirectoryCategory(Categories self, String directoryName) throws CumulusException {
		List<Integer> found = find(self, Category.WinDirectoryCategory,
				v -> directoryName.equalsIgnoreCase((String) v.get(GUID.UID_CAT_WIN_FOLDER_PATH)));
		if (found.isEmpty())
			throw Engine.error("no directory category of " + directoryName);
		return wrap(self, found.get(0));
	}

	public static Category findMacOSDirectoryCategory(Categories self, int volumeId, int directoryId) {
		List<Integer> found = find(self, Category.MacDirectoryCategory, v -> Integer.valueOf(volumeId).equals(
				v.get(GUID.UID_CAT_MAC_VOLUME_ID)) && Integer.valueOf(directoryId).equals(v.get(GUID.UID_CAT_MAC_DIRECTORY_ID)));
		return found.isEmpty() ? null : wrap(self, found.get(0));
	}

	public static Category findURLDirectoryCategory(Categories self, String url) {
		List<Integer> found = find(self, Category.URLDirectoryCategory, v -> url.equals(v.get(GUID.UID_CAT_URL_FOLDER_PATH)));
		return found.isEmpty() ? null : wrap(self, found.get(0));
	}

	/** The URL directory categories of a URL and of the URLs below it. */
	public static int[] findURLSubCategoryIDs(Categories self, String subUrl) {
		String below = subUrl.endsWith("/") ? subUrl : subUrl + "/";
		return find(self, Category.URLDirectoryCategory, v -> {
			String url = (String) v.get(GUID.UID_CAT_URL_FOLDER_PATH);
			return subUrl.equals(url) || url != null && url.startsWith(below);
		}).stream().mapToInt(i -> i).toArray();
	}

	/** Assigns a category to the record, or moves it under the parent of a "children" list. */
	public static Category addCategory(Categories self, Category category) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (!c.categories.containsKey(category.getID()))
				throw CatalogData.fail("no category " + category.getID());
			if ("record".equals(kind(self)))
				addRecordCategory(self, category.getID());
			else if ("children".equals(kind(self)))
				c.categories.get(category.getID()).parent = base(self);
		}
		return wrap(self, category.getID());
	}

	public static void addRecordCategory(Categories self, int categoryID) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (!"record".equals(kind(self)))
				throw CatalogData.fail("not the categories of a record");
			if (!c.categories.containsKey(categoryID) || categoryID == CatalogData.ROOT)
				throw CatalogData.fail("no category " + categoryID);
			List<Integer> ids = ids(self);
			if (!ids.contains(categoryID))
				ids.add(categoryID);
			c.setValue(record(self), GUID.UID_REC_CATEGORIES, ids.stream().mapToInt(i -> i).toArray());
		}
	}

	/** Takes a category off the record, or removes it (and those below) from the catalog. */
	private static void remove(Categories self, int id) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if ("record".equals(kind(self))) {
				int[] now = (int[]) c.value(record(self), GUID.UID_REC_CATEGORIES);
				c.setValue(record(self), GUID.UID_REC_CATEGORIES, Arrays.stream(now).filter(i -> i != id).toArray());
			} else {
				c.removeCategory(id);
			}
		}
	}

	public static void removeCategory(Categories self, int index) {
		remove(self, getCategory(self, index).getID());
	}

	public static void removeCategory1(Categories self, String pathName) {
		remove(self, byPath(self, pathName));
	}

	public static void removeCategoryByID(Categories self, int categoryID) {
		remove(self, getCategoryByID(self, categoryID).getID());
	}

	// ---- export (standin.TextFiles): the list's categories, those of a tree with those below them

	public static void exportCategories(Categories self, String pathName, boolean overwrite) {
		if (!overwrite && new java.io.File(pathName).exists())
			throw CatalogData.fail("file exists: " + pathName);
		TextFiles.exportCategories(TextFiles.paths(CatalogData.of(self), ids(self), !"record".equals(kind(self))), pathName,
				TextFiles.charset(true));
	}
}
