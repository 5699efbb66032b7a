/*
 * Stand-in for the host application's category views, not the application. A CategoryCollection
 * shows the category tree of one catalog of a record collection: its categories below the root in
 * tree order (a category, then those below it) are the indexes; it keeps which are selected and
 * which expanded; its parent is the record collection. Categories export to and import from text
 * (standin.TextFiles).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import com.norridex.cumulus.Categories;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.ui.CategoryCollection;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.RecordCollection;

public final class CategoryCollectionNatives {

	private static int lastID;

	private CategoryCollectionNatives() {
	}

	/** The state of one category collection. */
	static final class Cc {
		final int id;
		final CatalogData.Collection part;
		final Set<Integer> selected = new LinkedHashSet<>();
		final Set<Integer> expanded = new LinkedHashSet<>();

		Cc(CatalogData.Collection part) {
			synchronized (CategoryCollectionNatives.class) {
				id = ++lastID;
			}
			this.part = part;
		}
	}

	/** A new category collection of a record collection's part. */
	static CategoryCollection newCollection(CatalogData.Collection part, RecordCollection parent) {
		Map<String, Object> s = new HashMap<>();
		s.put("cc", new Cc(part));
		s.put("Parent", parent);
		return Engine.wrap(CategoryCollection.class, s);
	}

	private static Cc cc(CategoryCollection self) {
		return (Cc) Engine.state(self).get("cc");
	}

	private static CatalogData catalog(CategoryCollection self) {
		return cc(self).part.catalog;
	}

	/** The category ids below a category, in tree order. */
	static List<Integer> tree(CatalogData c, int parent, List<Integer> ids) {
		for (CatalogData.Cat k : c.children(parent)) {
			ids.add(k.id);
			tree(c, k.id, ids);
		}
		return ids;
	}

	private static int at(CategoryCollection self, int index) {
		List<Integer> ids = tree(catalog(self), CatalogData.ROOT, new ArrayList<>());
		if (index < 0 || index >= ids.size())
			throw CatalogData.fail("no category at index " + index);
		return ids.get(index);
	}

	static int getID(CategoryCollection self) {
		return cc(self).id;
	}

	static Menu getContextMenu(CategoryCollection self) {
		return MenuNatives.contextMenu(self, MenuNatives.CONTEXT_MENU);
	}

	static Menu getSelectionContextMenu(CategoryCollection self) {
		return MenuNatives.contextMenu(self, MenuNatives.SELECTION_CONTEXT_MENU);
	}

	/** The index of a record's category; -1 where the record is not in it. */
	static int getCategoryIndex(CategoryCollection self, int recID, int catID) {
		int[] of = (int[]) catalog(self).value(recID, GUID.UID_REC_CATEGORIES);
		return of != null && Arrays.stream(of).anyMatch(i -> i == catID)
				? tree(catalog(self), CatalogData.ROOT, new ArrayList<>()).indexOf(catID) : -1;
	}

	static int[] getCatalogIDs(CategoryCollection self) {
		return new int[] { catalog(self).id };
	}

	static Categories getCategoriesByCatalogID(CategoryCollection self, int catID) {
		if (catID != catalog(self).id)
			throw CatalogData.fail("no catalog " + catID + " in the category collection");
		return CategoriesNatives.all(cc(self).part);
	}

	// ---- categories of records

	/** Assigns a category to a record (a save of the record). */
	static void addCategory(CategoryCollection self, int recID, int catID) {
		CatalogData c = catalog(self);
		synchronized (c) {
			if (!c.categories.containsKey(catID))
				throw CatalogData.fail("no category " + catID);
			int[] now = (int[]) c.value(recID, GUID.UID_REC_CATEGORIES);
			if (now != null && Arrays.stream(now).anyMatch(i -> i == catID))
				return;
			c.setValue(recID, GUID.UID_REC_CATEGORIES, IntStream.concat(now == null ? IntStream.empty() : Arrays.stream(now),
					IntStream.of(catID)).toArray());
		}
		c.changed(recID);
		Engine.callBack(self, "fireCategoryAdded", recID, catID);
	}

	static void removeCategory(CategoryCollection self, int recID, int catID) {
		CatalogData c = catalog(self);
		synchronized (c) {
			int[] now = (int[]) c.value(recID, GUID.UID_REC_CATEGORIES);
			if (now == null || Arrays.stream(now).noneMatch(i -> i == catID))
				throw CatalogData.fail("record " + recID + " is not in category " + catID);
			c.setValue(recID, GUID.UID_REC_CATEGORIES, Arrays.stream(now).filter(i -> i != catID).toArray());
		}
		c.changed(recID);
		Engine.callBack(self, "fireCategoryDeleted", recID, catID);
	}

	// ---- selection

	private static void select(CategoryCollection self, Set<Integer> ids, boolean select) {
		if (select)
			cc(self).selected.addAll(ids);
		else
			cc(self).selected.removeAll(ids);
		Host.categoriesSelected(self);
	}

	/** Makes the categories at the indexes the selection. */
	static void select(CategoryCollection self, int... indexes) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (int i : indexes)
			ids.add(at(self, i));
		cc(self).selected.clear();
		cc(self).selected.addAll(ids);
	}

	static void selectCategory(CategoryCollection self, int index) {
		select(self, Set.of(at(self, index)), true);
	}

	static void deselectCategory(CategoryCollection self, int index) {
		select(self, Set.of(at(self, index)), false);
	}

	static void selectAll(CategoryCollection self) {
		select(self, new LinkedHashSet<>(tree(catalog(self), CatalogData.ROOT, new ArrayList<>())), true);
	}

	static void deselectAll(CategoryCollection self) {
		select(self, new LinkedHashSet<>(cc(self).selected), false);
	}

	static boolean isCategorySelected(CategoryCollection self, int index) {
		return cc(self).selected.contains(at(self, index));
	}

	/** The selected categories still in the catalog, in tree order. */
	private static List<Integer> selection(CategoryCollection self) {
		List<Integer> ids = tree(catalog(self), CatalogData.ROOT, new ArrayList<>());
		ids.retainAll(cc(self).selected);
		return ids;
	}

	static int countSelectedCategories(CategoryCollection self) {
		return selection(self).size();
	}

	static Category getSelectedCategory(CategoryCollection self, int index) {
		return CategoriesNatives.category(cc(self).part, selection(self).get(index));
	}

	// ---- expanding

	static void expand(CategoryCollection self, int index) {
		cc(self).expanded.add(at(self, index));
	}

	static void collapse(CategoryCollection self, int index) {
		cc(self).expanded.remove(at(self, index));
	}

	static void expandAll(CategoryCollection self) {
		cc(self).expanded.addAll(tree(catalog(self), CatalogData.ROOT, new ArrayList<>()));
	}

	static void collapseAll(CategoryCollection self) {
		cc(self).expanded.clear();
	}

	static boolean isExpanded(CategoryCollection self, int index) {
		return cc(self).expanded.contains(at(self, index));
	}

	static boolean isCollapsed(CategoryCollection self, int index) {
		return !isExpanded(self, index);
	}

	// ---- export and import (standin.TextFiles)

	/** Writes the category paths (of the selected ones only, or all), as UTF-8 or ISO 8859-1. */
	static void exportCategoriesToPath(CategoryCollection self, String asciiFilePath, boolean utf8, boolean selectionOnly) {
		CatalogData c = catalog(self);
		TextFiles.exportCategories(TextFiles.paths(c, selectionOnly ? selection(self) : List.of(CatalogData.ROOT), !selectionOnly),
				asciiFilePath, TextFiles.charset(utf8));
	}

	static void importCategoriesFromPath(CategoryCollection self, int catID, String asciiFilePath) {
		CatalogData c = catalog(self);
		if (catID != c.id)
			throw CatalogData.fail("no catalog " + catID + " in the category collection");
		TextFiles.importCategories(c, asciiFilePath);
	}
}
