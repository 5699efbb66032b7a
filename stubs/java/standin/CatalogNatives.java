/*
 * Stand-in for the engine, not the engine: a Catalog over a standin.CatalogData. Its plain settings
 * (KeepDeleted, NativeThumbnailSize...) are kept by the generic setters in the catalog's state;
 * those that the properties pack holds too are read and written there (one setting, one value).
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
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

	private static CumulusSession session(Catalog self) {
		return (CumulusSession) Engine.state(self).get("CumulusSession");
	}

	private static Layout layout(Catalog self, boolean categoryLayout) {
		Map<String, Object> s = CatalogData.of(self).wrapperState(session(self), null);
		s.put("categoryLayout", categoryLayout);
		return Engine.wrap(Layout.class, s);
	}

	/** The central asset location that was set (kept as its data), else a CumulusException. */
	public static AssetReference getCentralAssetLocation(Catalog self) throws CumulusException {
		byte[] location = (byte[]) CatalogData.of(self).state.get("CentralAssetLocation");
		if (location == null)
			throw CatalogData.fail("catalog " + CatalogData.of(self).name + " has no central asset location");
		return AssetReferenceNatives.reference(session(self), AssetReferenceNatives.parts(session(self), location));
	}

	public static void setCentralAssetLocation(Catalog self, AssetReference centralAsset) {
		if (centralAsset == null)
			CatalogData.of(self).state.remove("CentralAssetLocation");
		else
			CatalogData.of(self).state.put("CentralAssetLocation", AssetReferenceNatives.getData(centralAsset));
	}

	/** A local catalog is read-only when its file can't be written. */
	public static boolean getIsReadOnly(Catalog self) {
		return isReadOnly(CatalogData.of(self));
	}

	static boolean isReadOnly(CatalogData c) {
		return c.path != null && !Files.isWritable(Path.of(c.path));
	}

	/**
	 * Whether a Record or Category wrapper's session may not change it: its catalog is read-only or
	 * the session's user lacks the permission ("$ModifyRecords", "$ModifyCategories").
	 */
	static boolean isReadOnly(Object wrapper, String permissionUID) {
		CatalogData c = CatalogData.of(wrapper);
		CumulusSession s = (CumulusSession) Engine.state(wrapper).get("CumulusSession");
		return isReadOnly(c) || s != null && !c.permission(permissionUID, s.getUserContext().getLoginName());
	}

	/** Writes the catalog (with its records or without) to a file; what fails is a CumulusException. */
	private static void write(Catalog self, String path, boolean withRecords) throws CumulusException {
		try {
			Files.write(Path.of(path), CatalogData.of(self).toPack(withRecords).getData());
		} catch (IOException e) {
			throw Engine.error("cannot write catalog " + path + ": " + e);
		}
	}

	/** Writes the catalog to a file that newCatalogCollection opens again. */
	public static void backup(Catalog self, String filePath) throws CumulusException {
		write(self, filePath, true);
	}

	/** The stand-in has one file format: the catalog is written as backup writes it. */
	public static void convertTo(Catalog self, String pathname, GUID fileFormatID) throws CumulusException {
		write(self, pathname, true);
	}

	public static CatalogCollection newEmptyCopy(Catalog self, String newCatalogFilename, GUID fileFormatID)
			throws CumulusException {
		return newEmptyCopy1(self, newCatalogFilename);
	}

	/** Writes the catalog without its records and opens the copy. */
	public static CatalogCollection newEmptyCopy1(Catalog self, String newCatalogFilename) throws CumulusException {
		write(self, newCatalogFilename, false);
		return CatalogData.openLocal(Path.of(newCatalogFilename).toAbsolutePath().toString()).open(session(self));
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
		return Engine.wrap(UserPermissions.class, CatalogData.of(self).wrapperState(session(self), null));
	}

	/** A setting that the properties pack holds under a CatalogSettingsRoot key (0 when unset). */
	private static int property(Catalog self, String key) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			JPack p = new JPack(c.properties);
			try {
				return p.hasItem(JPack.buildKey(key)) ? p.getInt(JPack.buildKey(key)) : 0;
			} catch (JPack.NoSuchElementException e) {
				return 0;
			}
		}
	}

	private static void setProperty(Catalog self, String key, int value) {
		CatalogData c = CatalogData.of(self);
		synchronized (c) {
			JPack p = new JPack(c.properties);
			p.putInt(JPack.buildKey(key), value);
			c.properties = p.getData();
		}
	}

	public static boolean getAllowSharing(Catalog self) {
		return property(self, "SHAR") > 0;
	}

	public static void setAllowSharing(Catalog self, boolean allowSharing) {
		setProperty(self, "SHAR", allowSharing ? 1 : 0);
	}

	public static boolean getPublishToWWW(Catalog self) {
		return property(self, "PCTI") > 0;
	}

	public static void setPublishToWWW(Catalog self, boolean publishToWWW) {
		setProperty(self, "PCTI", publishToWWW ? 1 : 0);
	}

	public static int getCentralAssetLocationUsage(Catalog self) {
		return property(self, "CALS");
	}

	public static void setCentralAssetLocationUsage(Catalog self, int usage) {
		setProperty(self, "CALS", usage);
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
