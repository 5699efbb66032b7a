/*
 * Stand-in for the engine, not the engine: the natives of the catalog area that belong to
 * wrappers of other areas (CumulusSession, UserContext).
 */
package standin;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.UserContext;

public final class CatalogArea {

	private CatalogArea() {
	}

	/** Opens (or creates) the local catalog of an absolute path. */
	public static CatalogCollection newCatalogCollection(CumulusSession self, String absolutePath) {
		return CatalogData.openLocal(absolutePath).open(self);
	}

	public static MultiCatalogCollection newMultiCatalogCollection(CumulusSession self) {
		return MultiCatalogCollectionNatives.newCollection(self, null);
	}

	/** Reads a collection file that MultiCatalogCollection.save wrote. */
	public static MultiCatalogCollection openCollectionN(CumulusSession self, String collectionPath) {
		return MultiCatalogCollectionNatives.read(self, collectionPath);
	}

	/** A catalog permission of the user, as the catalog's UserPermissions grant it. */
	public static boolean hasPermission(UserContext self, String permissionUID, Catalog catalog) {
		return catalog == null || CatalogData.of(catalog).permission(permissionUID, self.getLoginName());
	}
}
