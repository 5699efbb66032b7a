/*
 * Stand-in for the engine's cataloging and record assets, not the engine: the natives of
 * CatalogCollection, Records and Record that deal with assets. Cataloging a file adds a record
 * named after it whose asset reference (field UID_REC_ASSET_REFERENCE, the reference pack's data)
 * names the file; a folder catalogs the files in it. A record's asset is copied and moved on disk.
 * Check-out copies it and marks the record (UID_REC_CHECKOUT_USER / _DATE / _LOCATION); check-in
 * makes the checked-out file the asset's new version (AssetNatives keeps the versions). The pixel
 * converter (GUID.UID_AS_PIXEL_CONVERTER) writes an image in the format its parameters name (an
 * image format javax.imageio writes, e.g. "png"; empty: the one the file's extension names); an
 * asset action's pixel converter processors take their parameters from their configuration's Parm.
 * Thumbnails (UID_REC_THUMBNAIL) are pixmap packs fit to the asset handling set's thumbnail size
 * (getThumbnailSizeOther), turned by UID_REC_THUMBNAIL_ROTATION degrees.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetEnumeration;
import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.prefs.AssetActionProcessor;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.utils.JPack;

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
		return data == null ? null : AssetReferenceNatives.reference(session, AssetReferenceNatives.parts(session, data), self);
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
		return AssetNatives.asset(session(self), target.getPath(), self);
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
		AssetNatives.moved(source.getPath(), target.getPath());
		CatalogData catalog = CatalogData.of(self);
		catalog.setValue(CatalogData.recordID(self), GUID.UID_REC_ASSET_REFERENCE, reference(session(self), target.getPath()));
		catalog.changed(CatalogData.recordID(self));
		return AssetNatives.asset(session(self), target.getPath(), self);
	}

	/** The file the record's asset reference names. */
	private static File assetFile(Record self) throws CumulusException {
		AssetReference reference = getAssetReference(self);
		String path = reference == null ? null : AssetReferenceNatives.filePath(AssetReferenceNatives.parts(reference));
		if (path == null)
			throw Engine.error("record " + self.getID() + " has no asset file");
		return new File(path);
	}

	private static CumulusSession session(Object wrapper) {
		return (CumulusSession) Engine.state(wrapper).get("CumulusSession");
	}

	/** The record's asset file, which must be there. */
	private static File existingFile(Record self) throws CumulusException {
		File file = assetFile(self);
		if (!file.exists())
			throw Engine.error("the asset of record " + self.getID() + " is not at " + file);
		return file;
	}

	// ---- Records

	static void copyAssetsTo(Records self, Asset aTargetAsset) throws CumulusException {
		CatalogData.Collection coll = CatalogData.collectionOf(self);
		for (int id : new ArrayList<>(coll.ids()))
			copyAssetTo(coll.record(id), aTargetAsset);
	}

	static void moveAssetsTo(Records self, Asset aTargetAsset) throws CumulusException {
		CatalogData.Collection coll = CatalogData.collectionOf(self);
		for (int id : new ArrayList<>(coll.ids()))
			moveAssetTo(coll.record(id), aTargetAsset);
	}

	// ---- Record: check-out and check-in

	/** Copies the record's asset into the folder and marks the record checked out. */
	static Asset checkOut(Record self, Asset aTargetAsset) throws CumulusException {
		CatalogData c = CatalogData.of(self);
		int id = CatalogData.recordID(self);
		if (c.value(id, GUID.UID_REC_CHECKOUT_LOCATION) != null)
			throw Engine.error("record " + id + " is checked out to " + c.value(id, GUID.UID_REC_CHECKOUT_LOCATION));
		Asset copy = copyAssetTo(self, aTargetAsset);
		c.setValue(id, GUID.UID_REC_CHECKOUT_USER, session(self).getUserContext().getLoginName());
		c.setValue(id, GUID.UID_REC_CHECKOUT_DATE, new Date());
		c.setValue(id, GUID.UID_REC_CHECKOUT_LOCATION, AssetNatives.path(copy));
		c.changed(id);
		return copy;
	}

	static void checkIn(Record self, String aUserName, String aComment) throws CumulusException {
		checkIn1(self, aUserName, aComment, null);
	}

	/**
	 * The checked-out file replaces the asset's data as its new version (at the first check-in the
	 * data it had becomes version 1); the record drops the checkout and is updated with the set.
	 */
	static void checkIn1(Record self, String aUserName, String aComment, String anAHSName) throws CumulusException {
		PixmapNatives.handlingSet(session(self), anAHSName); // an unknown set fails before anything changes
		CatalogData c = CatalogData.of(self);
		int id = CatalogData.recordID(self);
		String location = (String) c.value(id, GUID.UID_REC_CHECKOUT_LOCATION);
		if (location == null)
			throw Engine.error("record " + id + " is not checked out");
		File file = existingFile(self), checkedOut = new File(location);
		List<Map<String, Object>> versions = AssetNatives.versions(file.getPath());
		try {
			byte[] data = Files.readAllBytes(checkedOut.toPath());
			if (versions.isEmpty())
				versions.add(version(1, Files.readAllBytes(file.toPath()), new Date(file.lastModified()), null, null));
			versions.add(version(versions.size() + 1, data, new Date(), aUserName, aComment));
			Files.write(file.toPath(), data);
			Files.delete(checkedOut.toPath());
		} catch (IOException e) {
			throw Engine.error("cannot check in " + checkedOut + ": " + e);
		}
		AssetNatives.kept(file.getPath()).remove("version");
		undoCheckOut(self);
		update(self, true, anAHSName);
	}

	private static Map<String, Object> version(int number, byte[] data, Date date, String user, String comment) {
		Map<String, Object> v = new HashMap<>();
		v.put("number", number);
		v.put("data", data);
		v.put("date", date);
		v.put("user", user);
		v.put("comment", comment);
		return v;
	}

	/** Drops the checkout marks (the checked-out file stays where it is). */
	static void undoCheckOut(Record self) {
		CatalogData c = CatalogData.of(self);
		int id = CatalogData.recordID(self);
		for (GUID mark : new GUID[] { GUID.UID_REC_CHECKOUT_USER, GUID.UID_REC_CHECKOUT_DATE, GUID.UID_REC_CHECKOUT_LOCATION })
			c.setValue(id, mark, null);
		c.changed(id);
	}

	// ---- conversion and asset actions

	/** Writes the image of source with the pixel converter into folder; answers the new file. */
	static File convert(File source, File folder, String params, GUID converter) throws CumulusException {
		if (!GUID.UID_AS_PIXEL_CONVERTER.equals(converter))
			throw Engine.error("the stand-in has no converter " + converter);
		BufferedImage image = PixmapNatives.image(source.getPath());
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		String format = params != null && !params.trim().isEmpty() ? params.trim() : dot > 0 ? name.substring(dot + 1) : "";
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
		if (!writers.hasNext())
			throw Engine.error("the pixel converter writes no image format " + format);
		File target = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + "."
				+ writers.next().getOriginatingProvider().getFileSuffixes()[0]);
		try {
			if (target.exists() || !ImageIO.write(image, format, target))
				throw Engine.error("cannot write " + target + " as " + format);
		} catch (IOException e) {
			throw Engine.error("cannot write " + target + ": " + e.getMessage());
		}
		return target;
	}

	static Asset convertAsset(Record self, Asset aTargetAsset, String aParams, GUID theConverter) throws CumulusException {
		File target = convert(existingFile(self), new File(AssetNatives.path(aTargetAsset)), aParams, theConverter);
		return AssetNatives.asset(session(self), target.getPath(), self);
	}

	/**
	 * Runs the asset action of that name from the session's preferences on the record's asset: its
	 * active pixel converter processors convert, in order, other processors pass the asset through.
	 * Files go to the folder (with no converter: a copy of the asset), else beside the asset.
	 * Answers the assets written, or with none the asset itself.
	 */
	static AssetEnumeration doActionNative(Record self, String aAction, Asset destinationFolder) throws CumulusException {
		AssetAction action = (AssetAction) PrefsTree.namedSet(session(self), "AASt", aAction);
		File current = existingFile(self);
		List<Asset> written = new ArrayList<>();
		for (Object o : action.getAssetActionProcessors().getAssetActionProcessors()) {
			AssetActionProcessor p = (AssetActionProcessor) o;
			if (!p.isActive() || !GUID.UID_AS_PIXEL_CONVERTER.toString().equalsIgnoreCase(p.getUID()))
				continue;
			File folder = destinationFolder != null ? new File(AssetNatives.path(destinationFolder)) : current.getParentFile();
			current = convert(current, folder, parameters(p.getPack()), GUID.UID_AS_PIXEL_CONVERTER);
			written.add(AssetNatives.asset(session(self), current.getPath()));
		}
		if (written.isEmpty())
			written.add(destinationFolder != null ? copyAssetTo(self, destinationFolder)
					: AssetNatives.asset(session(self), current.getPath()));
		return AssetNatives.enumeration(session(self), written, self);
	}

	private static final int CONFIGURATION = JPack.buildKey("Conf"), PARAMETERS = JPack.buildKey("Parm");

	/** A processor's parameters: its configuration's Parm, else none. */
	private static String parameters(JPack processor) {
		try {
			JPack conf = processor.hasItem(CONFIGURATION) ? processor.getPackage(CONFIGURATION) : null;
			return conf != null && conf.hasItem(PARAMETERS) ? conf.getString(PARAMETERS) : "";
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- update, thumbnails, location

	/**
	 * Reads the record's asset into its fields (name, data size, dates, thumbnail); unless always,
	 * only when its modification date is not the one the record has.
	 */
	static void update(Record self, boolean always, String aAHSName) throws CumulusException {
		AssetHandlingSet set = PixmapNatives.handlingSet(session(self), aAHSName);
		File file = existingFile(self);
		CatalogData c = CatalogData.of(self);
		int id = CatalogData.recordID(self);
		Asset asset = AssetNatives.asset(session(self), file.getPath());
		Date modified;
		try {
			modified = AssetNatives.getModificationDate(asset);
			if (!always && modified.equals(c.value(id, GUID.UID_REC_ASSET_MODIFICATION_DATE)))
				return;
			c.setValue(id, GUID.UID_REC_ASSET_CREATION_DATE, AssetNatives.getCreationDate(asset));
		} catch (IOException e) {
			throw Engine.error("cannot read " + file + ": " + e.getMessage());
		}
		c.setValue(id, GUID.UID_REC_ASSET_MODIFICATION_DATE, modified);
		c.setValue(id, GUID.UID_REC_RECORD_NAME, file.getName());
		c.setValue(id, GUID.UID_REC_ASSET_DATA_SIZE, (double) file.length());
		c.setValue(id, GUID.UID_REC_THUMBNAIL, thumbnail(self, file, set));
		c.changed(id);
	}

	/** The thumbnail made anew from the record's image file (turned by its rotation); null for no image. */
	private static byte[] thumbnail(Record self, File file, AssetHandlingSet set) throws CumulusException {
		BufferedImage image;
		try {
			image = PixmapNatives.image(file.getPath());
		} catch (CumulusException e) {
			return null;
		}
		Integer rotation = (Integer) CatalogData.of(self).value(CatalogData.recordID(self), GUID.UID_REC_THUMBNAIL_ROTATION);
		return PixmapNatives.pixmap(image, set, set.getThumbnailSizeOther(), rotation == null ? 0 : rotation / 90).getData();
	}

	/** The reference made anew from the file it names. */
	static void updateAssetReference(Record self) throws CumulusException {
		CatalogData c = CatalogData.of(self);
		c.setValue(CatalogData.recordID(self), GUID.UID_REC_ASSET_REFERENCE, reference(session(self), existingFile(self).getPath()));
		c.changed(CatalogData.recordID(self));
	}

	/** The thumbnail made anew from the asset, with the default asset handling set. */
	static void optimizeThumbnail(Record self) throws CumulusException {
		byte[] thumbnail = thumbnail(self, existingFile(self), PixmapNatives.handlingSet(session(self), null));
		if (thumbnail == null)
			throw Engine.error("the asset of record " + self.getID() + " is no image");
		CatalogData.of(self).setValue(CatalogData.recordID(self), GUID.UID_REC_THUMBNAIL, thumbnail);
		CatalogData.of(self).changed(CatalogData.recordID(self));
	}

	/** Turns the thumbnail clockwise by the angle (degrees, a multiple of 90); the record keeps its rotation. */
	static void rotateThumbnail(Record self, int aAngle) throws CumulusException {
		CatalogData c = CatalogData.of(self);
		int id = CatalogData.recordID(self);
		byte[] thumbnail = (byte[]) c.value(id, GUID.UID_REC_THUMBNAIL);
		if (thumbnail == null || aAngle % 90 != 0)
			throw Engine.error(thumbnail == null ? "record " + id + " has no thumbnail" : "not a quarter turn: " + aAngle);
		c.setValue(id, GUID.UID_REC_THUMBNAIL, PixmapNatives.turned(new Pack(thumbnail), aAngle / 90).getData());
		Integer rotation = (Integer) c.value(id, GUID.UID_REC_THUMBNAIL_ROTATION);
		c.setValue(id, GUID.UID_REC_THUMBNAIL_ROTATION, Math.floorMod((rotation == null ? 0 : rotation) + aAngle, 360));
		c.changed(id);
	}

	/** The host shows the asset's file. */
	static void showLocation(Record self) throws CumulusException {
		Host.showLocation(existingFile(self));
	}
}
