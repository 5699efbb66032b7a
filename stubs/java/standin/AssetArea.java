/*
 * Stand-in for the engine's cataloging and record assets, not the engine: the natives of
 * CatalogCollection and Record that deal with assets. Cataloging a file adds a record named after
 * it whose asset reference (field UID_REC_ASSET_REFERENCE, the reference pack's data) names the
 * file; a folder catalogs the files in it. A record's asset is copied and moved on disk.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;

public final class AssetArea {

	private AssetArea() {
	}

	// ---- CatalogCollection

	/** Listeners hear cataloging only while the collection is registered for its progress. */
	static void registerForCatalogingProgress(CatalogCollection self) {
		Engine.state(self).put("catalogingProgress", true);
	}

	static void unregisterForCatalogingProgress(CatalogCollection self) {
		Engine.state(self).remove("catalogingProgress");
	}

	static void catalogAsset(CatalogCollection self, Asset inAsset, String assetHandlingSet) throws CumulusException {
		String path = AssetNatives.path(inAsset);
		if (path == null || !new File(path).exists())
			throw Engine.error("no file to catalog: " + path);
		catalog(self, new File(path));
	}

	static void catalogAssets1(CatalogCollection self, Asset[] assets, String assetHandlingSet) throws CumulusException {
		for (Asset asset : assets)
			catalogAsset(self, asset, assetHandlingSet);
	}

	private static void catalog(CatalogCollection self, File file) {
		if (file.isDirectory()) {
			File[] entries = file.listFiles();
			Arrays.sort(entries);
			for (File entry : entries)
				catalog(self, entry);
			return;
		}
		CatalogData catalog = CatalogData.of(self);
		CumulusSession session = (CumulusSession) Engine.state(self).get("CumulusSession");
		int id = catalog.newRecord();
		catalog.setValue(id, GUID.UID_REC_RECORD_NAME, file.getName());
		catalog.setValue(id, GUID.UID_REC_ASSET_REFERENCE, reference(session, file.getAbsolutePath()));
		CatalogData.collectionOf(self).add(id);
		if (Engine.state(self).containsKey("catalogingProgress"))
			Engine.callBack(self, "fireCatalogingEventAssetAdded", file.getAbsolutePath(), id);
	}

	/** The data of a reference to the file at path. */
	private static byte[] reference(CumulusSession session, String path) {
		return AssetReferenceNatives.data(AssetReferenceNatives.fileParts(session, path));
	}

	// ---- Record

	/** The record's asset reference, or null when it has none. */
	static AssetReference getAssetReference(Record self) throws CumulusException {
		byte[] data = (byte[]) CatalogData.of(self).value(CatalogData.recordID(self), GUID.UID_REC_ASSET_REFERENCE);
		CumulusSession session = (CumulusSession) Engine.state(self).get("CumulusSession");
		return data == null ? null : AssetReferenceNatives.reference(session, AssetReferenceNatives.parts(session, data));
	}

	static void setAssetReference(Record self, AssetReference aRef) {
		CatalogData.of(self).setValue(CatalogData.recordID(self), GUID.UID_REC_ASSET_REFERENCE,
				AssetReferenceNatives.getData(aRef));
	}

	static Asset copyAssetTo(Record self, Asset aTargetFolder) throws CumulusException {
		File source = assetFile(self);
		File target = new File(AssetNatives.path(aTargetFolder), source.getName());
		try {
			Files.copy(source.toPath(), target.toPath());
		} catch (IOException e) {
			throw Engine.error("cannot copy " + source + " to " + target + ": " + e);
		}
		return AssetNatives.asset((CumulusSession) Engine.state(self).get("CumulusSession"), target.getPath());
	}

	/** Moves the file and points the record's asset reference at its new place. */
	static Asset moveAssetTo(Record self, Asset targetFolder) throws CumulusException {
		File source = assetFile(self);
		File target = new File(AssetNatives.path(targetFolder), source.getName());
		try {
			Files.move(source.toPath(), target.toPath());
		} catch (IOException e) {
			throw Engine.error("cannot move " + source + " to " + target + ": " + e);
		}
		CumulusSession session = (CumulusSession) Engine.state(self).get("CumulusSession");
		CatalogData catalog = CatalogData.of(self);
		catalog.setValue(CatalogData.recordID(self), GUID.UID_REC_ASSET_REFERENCE, reference(session, target.getPath()));
		catalog.changed(CatalogData.recordID(self));
		return AssetNatives.asset(session, target.getPath());
	}

	/** The file the record's asset reference names. */
	private static File assetFile(Record self) throws CumulusException {
		AssetReference reference = getAssetReference(self);
		String path = reference == null ? null : AssetReferenceNatives.filePath(AssetReferenceNatives.parts(reference));
		if (path == null)
			throw Engine.error("record " + self.getID() + " has no asset file");
		return new File(path);
	}
}
