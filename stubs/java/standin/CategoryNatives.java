/*
 * Stand-in for the engine, not the engine: a category (CatalogData.Cat) of a catalog. Its kind is
 * its UID_CAT_TYPE value (none: a normal category; the root: CatalogRootCategory).
 */
package standin;

import java.util.ArrayList;
import java.util.Map;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Categories;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.Fields;
import com.norridex.cumulus.GUID;

public final class CategoryNatives {

	private CategoryNatives() {
	}

	private static CatalogData.Cat cat(Category self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			CatalogData.Cat k = c.categories.get(self.getID());
			if (k == null)
				throw CatalogData.fail("no category " + self.getID() + " in catalog " + c.name);
			return k;
		}
	}

	public static boolean isEqual(Category self, Category other) {
		return other != null && CatalogData.of(self) == CatalogData.of(other) && self.getID() == other.getID();
	}

	public static int hashCode(Category self) {
		return CatalogData.of(self).id * 31 + self.getID();
	}

	public static String getName(Category self) {
		return cat(self).name;
	}

	/** The root is level 0, the categories under it level 1, and so on. */
	public static int getLevel(Category self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			int level = 0;
			for (CatalogData.Cat k = cat(self); k.parent != 0; k = c.categories.get(k.parent))
				level++;
			return level;
		}
	}

	public static Category getParentCategory(Category self) {
		int parent = cat(self).parent;
		return parent == 0 ? null : CategoriesNatives.category(CatalogData.collectionOf(self), parent);
	}

	/** Moves the category under another (not under itself or one below it). */
	public static void setParentCategory(Category self, Category parentCategory) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			CatalogData.Cat k = cat(self);
			for (CatalogData.Cat p = cat(parentCategory); p != null; p = c.categories.get(p.parent))
				if (p.id == k.id)
					throw CatalogData.fail("a category cannot go under itself");
			k.parent = parentCategory.getID();
		}
	}

	/** The category whose id the original-ID field holds, or null. */
	public static Category getOriginalCategory(Category self) {
		Integer original = (Integer) cat(self).values.get(GUID.UID_CAT_ORIGINAL_ID);
		return original == null ? null : CategoriesNatives.category(CatalogData.collectionOf(self), original);
	}

	public static void setOriginalCategory(Category self, Category originalCategory) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			if (originalCategory == null)
				cat(self).values.remove(GUID.UID_CAT_ORIGINAL_ID);
			else
				cat(self).values.put(GUID.UID_CAT_ORIGINAL_ID, originalCategory.getID());
		}
	}

	/** The index among the collection's categories (the catalog's but the root and those taken out; the root: -1). */
	public static int getCollectionIndex(Category self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			ArrayList<Integer> ids = new ArrayList<>(c.categories.keySet());
			ids.removeAll(CatalogData.collectionOf(self).removedCategories);
			return ids.indexOf(cat(self).id) - 1;
		}
	}

	public static Categories getSubCategories(Category self) {
		cat(self);
		return CategoriesNatives.children(CatalogData.collectionOf(self), self.getID());
	}

	public static Fields getFields(Category self) {
		cat(self);
		Map<String, Object> s = Engine.state(self);
		Map<String, Object> f = CatalogData.of(self).wrapperState((com.norridex.cumulus.CumulusSession) s.get("CumulusSession"), null);
		f.put("category", self.getID());
		return Engine.wrap(Fields.class, f);
	}

	public static CatalogCollection getCatalogCollection(Category self) {
		return CatalogData.collectionOf(self).wrap(CatalogCollection.class);
	}

	public static int getType(Category self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			Object type = cat(self).values.get(GUID.UID_CAT_TYPE);
			return self.getID() == CatalogData.ROOT ? Category.CatalogRootCategory : type == null ? Category.NormalCategory : (Integer) type;
		}
	}

	/** Read-only when the catalog is, or when the session's user may not modify categories. */
	public static boolean getIsReadOnly(Category self) {
		return CatalogNatives.isReadOnly(self, "$ModifyCategories");
	}

	/** A category that is no longer in its catalog (removed) is disabled. */
	public static boolean isDisabled(Category self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			return !c.categories.containsKey(self.getID());
		}
	}

	// ---- export (standin.TextFiles)

	public static void exportCategory(Category self, String pathName, boolean recursiveExport) {
		cat(self);
		TextFiles.exportCategories(TextFiles.paths(CatalogData.of(self), java.util.List.of(self.getID()), recursiveExport),
				pathName, TextFiles.charset(true));
	}
}
