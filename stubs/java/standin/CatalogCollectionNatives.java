/*
 * Stand-in for the engine, not the engine: a CatalogCollection is a CatalogData.Collection, the
 * record ids of one catalog in order (the found set), with its sorting. Its categories are the
 * catalog's but those removeCategory took out of it (findAllCategories brings them back).
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Categories;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;

public final class CatalogCollectionNatives {

	private CatalogCollectionNatives() {
	}

	private static CatalogData.Collection coll(CatalogCollection self) {
		return CatalogData.collectionOf(self);
	}

	public static boolean isEqual(CatalogCollection self, CatalogCollection other) {
		return other != null && coll(self) == coll(other);
	}

	public static int hashCode(CatalogCollection self) {
		return System.identityHashCode(coll(self));
	}

	/** Closing the collection a session or server opened closes the catalog once no other is open. */
	public static void close(CatalogCollection self) {
		CatalogData.Collection c = coll(self);
		boolean opened;
		synchronized (c.catalog) {
			opened = c.opened;
			c.opened = false;
		}
		if (opened)
			c.catalog.close();
	}

	public static Catalog getCatalog1(CatalogCollection self) {
		CatalogData.Collection c = coll(self);
		return c.catalog.catalog(c.session);
	}

	public static int getID(CatalogCollection self) {
		return coll(self).catalog.id;
	}

	public static Records getRecords(CatalogCollection self) {
		return coll(self).wrap(Records.class);
	}

	public static boolean containsRecordByID(CatalogCollection self, int recordID) {
		return coll(self).ids().contains(recordID);
	}

	public static void addRecord(CatalogCollection self, Record record) {
		if (CatalogData.of(record) != coll(self).catalog)
			throw CatalogData.fail("record " + record.getID() + " is of another catalog");
		addRecordByID(self, record.getID());
	}

	public static void addRecordByID(CatalogCollection self, int recordID) {
		CatalogData.Collection c = coll(self);
		c.catalog.record(recordID);
		c.add(recordID);
		c.sort();
	}

	/** Adds the records of the catalog among the ids; the count added. */
	public static int addRecordsByID(CatalogCollection self, int[] recordIDList) {
		CatalogData.Collection c = coll(self);
		int added = 0;
		synchronized (c.catalog) {
			for (int id : recordIDList)
				if (c.catalog.records.containsKey(id) && !c.ids().contains(id)) {
					c.add(id);
					added++;
				}
			c.sort();
		}
		return added;
	}

	public static void removeRecord(CatalogCollection self, int index) {
		CatalogData.Collection c = coll(self);
		synchronized (c.catalog) {
			if (index < 0 || index >= c.ids().size())
				throw CatalogData.fail("no record at index " + index);
			c.ids().remove(index);
		}
	}

	public static void removeRecord1(CatalogCollection self, String name) {
		CatalogData.Collection c = coll(self);
		c.ids().remove((Integer) RecordsNatives.idByName(c, name));
	}

	public static void removeRecordByID(CatalogCollection self, int recordID) {
		if (!coll(self).ids().remove((Integer) recordID))
			throw CatalogData.fail("no record " + recordID + " in the collection");
	}

	public static void removeAllRecords(CatalogCollection self) {
		coll(self).ids().clear();
	}

	/** Finds with a query (see standin.Query): FindNew, FindAgain (narrow) or FindExtend (add). */
	public static int find(CatalogCollection self, String where, int scope) {
		return find(coll(self), Query.matches(coll(self).catalog, where, scope), scope);
	}

	/** Makes the found set by a scope (the low two bits); the count found. */
	static int find(CatalogData.Collection c, List<Integer> matches, int scope) {
		synchronized (c.catalog) {
			List<Integer> ids = c.ids();
			switch (scope & 3) {
				case 1:
					ids.retainAll(matches);
					break;
				case 2:
					for (int id : matches)
						c.add(id);
					break;
				default:
					ids.clear();
					ids.addAll(matches);
			}
			c.sort();
			return ids.size();
		}
	}

	public static void findAll(CatalogCollection self) {
		find(coll(self), Query.matches(coll(self).catalog, "", 0), 0);
	}

	/** The records of the list that the catalog has, by the type as a find scope; the count found. */
	public static int findMatchingRecords(CatalogCollection self, int[] recordIDList, int findMatchingRecordsType) {
		CatalogData.Collection c = coll(self);
		List<Integer> matches = new ArrayList<>();
		synchronized (c.catalog) {
			for (int id : recordIDList)
				if (c.catalog.records.containsKey(id) && !matches.contains(id))
					matches.add(id);
		}
		return find(c, matches, findMatchingRecordsType);
	}

	public static int findMatchingRecords1(CatalogCollection self, int[] recordIDList, int findCategoriesFlags,
			int maxRecordsPerCall) {
		return findMatchingRecords(self, recordIDList, findCategoriesFlags);
	}

	/** Finds the records in a category (a path or name), with its sub-categories if includeSubs is set. */
	public static int findCategories(CatalogCollection self, String categoryText, int includeSubs) {
		CatalogData.Collection c = coll(self);
		return find(c, inCategories(c.catalog, categoryIDs(c.catalog, categoryText,
				includeSubs != 0 ? CatalogCollection.SEARCH_FLAG_CATEGORIES_BELOW : 0)), 0);
	}

	/** The ids of the catalog's records assigned to any of the categories. */
	static List<Integer> inCategories(CatalogData catalog, Set<Integer> cats) {
		List<Integer> matches = new ArrayList<>();
		synchronized (catalog) {
			for (int id : catalog.records.keySet()) {
				int[] assigned = (int[]) catalog.records.get(id).get(GUID.UID_REC_CATEGORIES);
				if (assigned != null)
					for (int k : assigned)
						if (cats.contains(k) && !matches.contains(id))
							matches.add(id);
			}
		}
		return matches;
	}

	public static int[] findCategoryIDs1(CatalogCollection self, String categoryString, int flags) {
		return categoryIDs(coll(self).catalog, categoryString, flags).stream().mapToInt(i -> i).toArray();
	}

	/**
	 * The categories whose path or name is the text, with those above (ABOVE, root left out) and
	 * below (BELOW); MATCH_ONE keeps the first match only.
	 */
	static Set<Integer> categoryIDs(CatalogData catalog, String text, int flags) {
		Set<Integer> ids = new LinkedHashSet<>();
		synchronized (catalog) {
			for (CatalogData.Cat k : catalog.categories.values())
				if (k.id != CatalogData.ROOT && (catalog.pathOf(k.id).equals(text) || k.name.equals(text))) {
					ids.add(k.id);
					if ((flags & CatalogCollection.SEARCH_FLAG_CATEGORIES_MATCH_ONE) != 0)
						break;
				}
			for (int id : new ArrayList<>(ids)) {
				if ((flags & CatalogCollection.SEARCH_FLAG_CATEGORIES_ABOVE) != 0)
					for (int p = catalog.categories.get(id).parent; p != CatalogData.ROOT && p != 0; p = catalog.categories.get(p).parent)
						ids.add(p);
				if ((flags & CatalogCollection.SEARCH_FLAG_CATEGORIES_BELOW) != 0)
					below(catalog, id, ids);
			}
		}
		return ids;
	}

	private static void below(CatalogData catalog, int id, Set<Integer> ids) {
		for (CatalogData.Cat k : catalog.children(id)) {
			ids.add(k.id);
			below(catalog, k.id, ids);
		}
	}

	/** Finds the records whose asset is the file of the asset. */
	public static void findAsset(CatalogCollection self, Asset asset) {
		CatalogData.Collection c = coll(self);
		File file = new File(AssetNatives.path(asset)).getAbsoluteFile();
		List<Integer> matches = new ArrayList<>();
		synchronized (c.catalog) {
			for (int id : c.catalog.records.keySet()) {
				String path = RecordsNatives.assetPath(c.catalog, id);
				if (path != null && new File(path).getAbsoluteFile().equals(file))
					matches.add(id);
			}
		}
		find(c, matches, 0);
	}

	/** Takes a category (of the collection's categories) out of the collection; the catalog keeps it. */
	public static void removeCategory(CatalogCollection self, int index) {
		removeCategoryByID(self, CategoriesNatives.getCategory(getCategories(self), index).getID());
	}

	public static void removeCategory1(CatalogCollection self, String name) {
		removeCategoryByID(self, CategoriesNatives.getCategory1(getCategories(self), name).getID());
	}

	public static void removeCategoryByID(CatalogCollection self, int categoryID) {
		CatalogData.Collection c = coll(self);
		CategoriesNatives.getCategoryByID(getCategories(self), categoryID);
		synchronized (c.catalog) {
			c.removedCategories.add(categoryID);
		}
	}

	public static void findAllCategories(CatalogCollection self) {
		CatalogData.Collection c = coll(self);
		synchronized (c.catalog) {
			c.removedCategories.clear();
		}
	}

	public static Categories getCategories(CatalogCollection self) {
		return CategoriesNatives.all(coll(self));
	}

	public static Categories getCategoryTree(CatalogCollection self) {
		return CategoriesNatives.children(coll(self), CatalogData.ROOT);
	}

	public static Category getCatalogRootCategory(CatalogCollection self) {
		return CategoriesNatives.category(coll(self), CatalogData.ROOT);
	}

	public static void moveRecord(CatalogCollection self, int fromIndex, int toIndex) {
		CatalogData.Collection c = coll(self);
		synchronized (c.catalog) {
			List<Integer> ids = c.ids();
			if (fromIndex < 0 || fromIndex >= ids.size() || toIndex < 0 || toIndex >= ids.size())
				throw CatalogData.fail("no record at index " + (fromIndex < 0 || fromIndex >= ids.size() ? fromIndex : toIndex));
			ids.add(toIndex, ids.remove(fromIndex));
		}
	}

	public static void moveRecord1(CatalogCollection self, String name, int toIndex) {
		CatalogData.Collection c = coll(self);
		moveRecord(self, c.ids().indexOf(RecordsNatives.idByName(c, name)), toIndex);
	}

	public static void moveRecordByID(CatalogCollection self, int recordID, int index) {
		moveRecord(self, coll(self).ids().indexOf(recordID), index);
	}

	public static CatalogCollection cloneCatalogCollection(CatalogCollection self) {
		CatalogData.Collection c = coll(self);
		CatalogData.Collection copy = new CatalogData.Collection(c.catalog, c.session);
		synchronized (c.catalog) {
			copy.ids.addAll(c.ids());
			copy.sortField = c.sortField;
			copy.sortDirection = c.sortDirection;
			copy.removedCategories.addAll(c.removedCategories);
		}
		return copy.wrap(CatalogCollection.class);
	}

	public static CatalogCollection newCatalogCollectionAllRecords(CatalogCollection self) {
		return newCatalogCollection(self, "");
	}

	/** A new collection of what a query finds; a null query gives an empty one. */
	public static CatalogCollection newCatalogCollection(CatalogCollection self, String where) {
		CatalogData.Collection c = coll(self);
		CatalogData.Collection n = new CatalogData.Collection(c.catalog, c.session);
		if (where != null)
			n.ids.addAll(Query.matches(c.catalog, where, 0));
		return n.wrap(CatalogCollection.class);
	}

	public static int getSortDirection(CatalogCollection self) {
		return coll(self).sortDirection;
	}

	public static void setSortDirection(CatalogCollection self, int sortDirection) {
		CatalogData.Collection c = coll(self);
		c.sortDirection = sortDirection;
		c.sort();
	}

	/** The sort field's name, or null. */
	public static String getSorting(CatalogCollection self) {
		CatalogData.Collection c = coll(self);
		CatalogData.FieldDef d = c.sortField == null ? null : c.catalog.field(false, c.sortField);
		return d == null ? null : d.name(0);
	}

	public static void setSorting(CatalogCollection self, String sortString) {
		CatalogData.Collection c = coll(self);
		CatalogData.FieldDef d = c.catalog.fieldByName(false, sortString);
		if (d == null)
			throw CatalogData.fail("no field " + sortString + " in catalog " + c.catalog.name);
		sortBy(c, d.guid);
	}

	public static void setSorting1(CatalogCollection self, int searchID) {
		setSortingByID(self, searchID);
	}

	public static GUID getSortingByID(CatalogCollection self) {
		return coll(self).sortField;
	}

	/** Sorts by the field of a short ID. */
	public static void setSortingByID(CatalogCollection self, int sortingID) {
		CatalogData.Collection c = coll(self);
		CatalogData.FieldDef d = c.catalog.fieldByShortID(false, sortingID);
		if (d == null)
			throw CatalogData.fail("no field " + sortingID + " in catalog " + c.catalog.name);
		sortBy(c, d.guid);
	}

	public static void setSortingByID1(CatalogCollection self, GUID sortingID) {
		sortBy(coll(self), sortingID);
	}

	private static void sortBy(CatalogData.Collection c, GUID field) {
		c.sortField = field;
		c.sort();
	}

	// ---- collection file, import (standin.TextFiles): the collection then holds what was imported

	/** Writes the collection file CumulusSession.openCollection reads (MultiCatalogCollectionNatives.read). */
	public static void save1(CatalogCollection self, String filePath) {
		CatalogData.Collection c = coll(self);
		MultiCatalogCollectionNatives.writeCollection(filePath, MultiCatalogCollectionNatives.spec(c.catalog),
				c.ids().stream().mapToInt(i -> i).toArray());
	}

	public static void importRecords(CatalogCollection self, String filePath) {
		addRecordsByID(self, TextFiles.importRecords(coll(self).catalog, filePath).stream().mapToInt(i -> i).toArray());
	}

	public static void importCategories(CatalogCollection self, String filePath) {
		TextFiles.importCategories(coll(self).catalog, filePath);
	}
}
