/*
 * Stand-in for the engine, not the engine: a Catalog over a standin.CatalogData.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.UserPermissions;
import com.norridex.cumulus.utils.JPack;

public final class CatalogNatives {

	private CatalogNatives() {
	}

	public static String getName(Catalog self) {
		return CatalogData.of(self).name;
	}

	public static void setName(Catalog self, String name) {
		CatalogData.of(self).name = name;
	}

	public static int getID(Catalog self) {
		return CatalogData.of(self).id;
	}

	public static int hashCode(Catalog self) {
		return CatalogData.of(self).id;
	}

	/** The file of a local catalog, else the name. */
	public static String getFullName(Catalog self) {
		CatalogData c = CatalogData.of(self);
		return c.path != null ? c.path : c.name;
	}

	/** The catalog as a Pack: Name, CaID and, for a local catalog, Path. */
	public static Pack getCatalogReference(Catalog self) {
		return PackNatives.of(MultiCatalogCollectionNatives.reference(CatalogData.of(self)));
	}

	public static boolean getIsRemoteCatalog(Catalog self) {
		return CatalogData.of(self).server != null;
	}

	public static Layout getRecordLayout1(Catalog self) {
		return layout(self, false);
	}

	public static Layout getCategoryLayout1(Catalog self) {
		return layout(self, true);
	}

	private static Layout layout(Catalog self, boolean categoryLayout) {
		CatalogData c = CatalogData.of(self);
		@SuppressWarnings("unchecked")
		Map<String, Object> s = (Map<String, Object>) c.state.computeIfAbsent(categoryLayout ? "categoryLayout" : "recordLayout", k -> {
			Map<String, Object> m = c.wrapperState((CumulusSession) c.state.get("CumulusSession"), null);
			m.put("categoryLayout", categoryLayout);
			return m;
		});
		return Engine.wrap(Layout.class, s);
	}

	/** The central asset location that was set (kept by the generic setter), else a CumulusException. */
	public static AssetReference getCentralAssetLocation(Catalog self) {
		Object location = CatalogData.of(self).state.get("CentralAssetLocation");
		if (location == null)
			throw CatalogData.fail("catalog " + CatalogData.of(self).name + " has no central asset location");
		return (AssetReference) location;
	}

	/** Writes the catalog to a file that newCatalogCollection opens again. */
	public static void backup(Catalog self, String filePath) throws IOException {
		CatalogData.of(self).save(new File(filePath));
	}

	/** The stand-in has one file format: the catalog is written as backup writes it. */
	public static void convertTo(Catalog self, String pathname, GUID fileFormatID) throws IOException {
		CatalogData.of(self).save(new File(pathname));
	}

	public static CatalogCollection newEmptyCopy(Catalog self, String newCatalogFilename, GUID fileFormatID)
			throws IOException {
		return newEmptyCopy1(self, newCatalogFilename);
	}

	/** Writes the catalog without its records and opens the copy. */
	public static CatalogCollection newEmptyCopy1(Catalog self, String newCatalogFilename) throws IOException {
		CatalogData c = CatalogData.of(self);
		File f = new File(newCatalogFilename).getAbsoluteFile();
		Files.write(f.toPath(), c.toPack(false).getData());
		return CatalogData.openLocal(f.getPath()).open((CumulusSession) c.state.get("CumulusSession"));
	}

	/** Nothing to compress in memory. */
	public static void compress(Catalog self) {
	}

	/** Nothing to rebuild in memory. */
	public static void rebuild(Catalog self) {
	}

	public static int getRecordsDeleted(Catalog self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			return c.deleted.size();
		}
	}

	public static void recoverDeletedRecords(Catalog self) {
		CatalogData.of(self).recoverDeleted();
	}

	public static UserPermissions getUserPermissions(Catalog self) {
		CatalogData c = CatalogData.of(self);
		return Engine.wrap(UserPermissions.class, c.wrapperState((CumulusSession) c.state.get("CumulusSession"), null));
	}

	/** The properties that were saved, with the catalog's ID, name and location. */
	public static JPack getPropertiesPack(Catalog self) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			JPack p = new JPack(c.properties);
			p.putInt(JPack.buildKey("CUID"), c.id);
			p.putString(JPack.buildKey("CName"), c.name);
			p.putString(JPack.buildKey("CLoc"), c.path != null ? c.path : c.name);
			if (!p.hasItem(JPack.buildKey("Time")))
				p.putInt(JPack.buildKey("Time"), 0);
			return p;
		}
	}

	/** Stores the properties; a catalog name in them renames the catalog. */
	public static void setPropertiesPack(Catalog self, byte[] byteArray) throws JPack.NoSuchElementException {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			c.properties = byteArray.clone();
			JPack p = new JPack(c.properties);
			if (p.hasItem(JPack.buildKey("CName")))
				c.name = p.getString(JPack.buildKey("CName"));
		}
	}
}
