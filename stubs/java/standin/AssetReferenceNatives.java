/*
 * Stand-in for the engine's asset references, not the engine. A reference is a list of parts;
 * each part is the state of its AssetReferencePart wrappers (storage UID, name, level, display
 * string, binary data), which the generic getters and setBinaryData serve. A reference made from
 * a file has one Unix file part whose data pack holds the file's path under the keys that
 * UnixFileAssetRefPart reads. getData() is a list pack of one record pack per part; getAsXML()
 * is that pack's XML, which new AssetReference(session, xml) reads back.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReference;
import com.norridex.cumulus.AssetReferencePart;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

public final class AssetReferenceNatives {

	/** Keys of a part's record pack in the reference pack. */
	private static final int KEY_STORAGE = JPack.buildKey("AsID"), KEY_NAME = JPack.buildKey("Name"),
			KEY_LEVEL = JPack.buildKey("Levl"), KEY_DISPLAY = JPack.buildKey("Disp"), KEY_DATA = JPack.buildKey("Data");

	/** Keys of a Unix file part's data, as UnixFileAssetRefPart reads them. */
	private static final int KEY_LOCAL_PATH = JPack.buildKey("Locl"), KEY_UNIX_PATH = JPack.buildKey("Unix");

	private AssetReferenceNatives() {
	}

	/** The parts of a reference to the file at path. */
	static List<Map<String, Object>> fileParts(CumulusSession session, String path) {
		JPack data = JPack.newRecordPack();
		data.putString(KEY_LOCAL_PATH, path);
		data.putItemData(KEY_UNIX_PATH, JPack.PACK_TYPE_LOCAL_CHARS, path.getBytes());
		List<Map<String, Object>> parts = new ArrayList<>();
		parts.add(part(session, GUID.UID_AS_UNIX_FILE, "Unix File", 0, path, data.getData()));
		return parts;
	}

	private static Map<String, Object> part(CumulusSession session, GUID storage, String name, int level,
			String display, byte[] data) {
		Map<String, Object> part = new HashMap<>();
		part.put("CumulusSession", session);
		part.put("AssetStorageUID", storage);
		part.put("Name", name);
		part.put("Level", level);
		part.put("DisplayString", display);
		part.put("BinaryData", data);
		return part;
	}

	/** The parts of a reference pack given as XML. */
	static List<Map<String, Object>> parts(CumulusSession session, String xml) throws CumulusException {
		return parts(session, new Pack(xml).getData());
	}

	/** The parts of a reference pack given as data. */
	static List<Map<String, Object>> parts(CumulusSession session, byte[] data) throws CumulusException {
		JPack list = new JPack(data);
		List<Map<String, Object>> parts = new ArrayList<>();
		try {
			for (int i = 0; i < list.countItems(); i++) {
				JPack p = list.getPackageAt(i);
				parts.add(part(session, p.getGUID(KEY_STORAGE), p.getString(KEY_NAME), p.getInt(KEY_LEVEL),
						p.getString(KEY_DISPLAY), p.getItemData(KEY_DATA, JPack.PACK_TYPE_BYTE)));
			}
		} catch (JPack.NoSuchElementException | InvalidTypeException e) {
			throw Engine.error("not an asset reference: " + e.getMessage());
		}
		return parts;
	}

	/** The path that the first Unix file part with a local path names, or null. */
	static String filePath(List<Map<String, Object>> parts) {
		for (Map<String, Object> part : parts)
			if (GUID.UID_AS_UNIX_FILE.equals(part.get("AssetStorageUID")))
				try {
					return new JPack((byte[]) part.get("BinaryData")).getString(KEY_LOCAL_PATH);
				} catch (JPack.NoSuchElementException e) {
					// a part without a local path names no file
				}
		return null;
	}

	/** A new AssetReference over the given parts (its parent: the session). */
	static AssetReference reference(CumulusSession session, List<Map<String, Object>> parts) {
		return reference(session, parts, session);
	}

	/** A new AssetReference over the given parts, obtained from parent. */
	static AssetReference reference(CumulusSession session, List<Map<String, Object>> parts, Object parent) {
		Map<String, Object> state = new HashMap<>();
		state.put("parts", parts);
		state.put("CumulusSession", session);
		state.put("Parent", parent);
		return Engine.wrap(AssetReference.class, state);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> parts(AssetReference reference) {
		return (List<Map<String, Object>>) Engine.state(reference).get("parts");
	}

	static void initNativeFromAsset(AssetReference self, CumulusSession session, Asset asset, String AHS) {
		Map<String, Object> state = Engine.newHandle(self);
		state.put("parts", fileParts(session, AssetNatives.path(asset)));
		state.put("CumulusSession", session);
		state.put("Parent", session);
	}

	static void initNativeFromString(AssetReference self, CumulusSession session, String sXML, String AHS)
			throws CumulusException {
		Map<String, Object> state = Engine.newHandle(self);
		state.put("parts", parts(session, sXML));
		state.put("CumulusSession", session);
		state.put("Parent", session);
	}

	/** Two references are one when their reference packs are. */
	static boolean isEqual(AssetReference self, AssetReference other) {
		return other != null && Arrays.equals(getData(self), getData(other));
	}

	static int hashCode(AssetReference self) {
		return Arrays.hashCode(getData(self));
	}

	static int countParts(AssetReference self) {
		return parts(self).size();
	}

	static AssetReferencePart getPart(AssetReference self, int index) {
		return Engine.wrap(AssetReferencePart.class, parts(self).get(index));
	}

	static AssetReferencePart getPartByName(AssetReference self, String name) throws CumulusException {
		for (Map<String, Object> part : parts(self))
			if (part.get("Name").equals(name))
				return Engine.wrap(AssetReferencePart.class, part);
		throw Engine.error("the asset reference has no part named " + name);
	}

	static AssetReferencePart getPartByAssetStorageUID(AssetReference self, GUID assetStorageUID)
			throws CumulusException {
		for (Map<String, Object> part : parts(self))
			if (part.get("AssetStorageUID").equals(assetStorageUID))
				return Engine.wrap(AssetReferencePart.class, part);
		throw Engine.error("the asset reference has no part of asset storage " + assetStorageUID);
	}

	/** The asset of the file the reference names, or null when it names none. */
	static Asset getAsset(AssetReference self, boolean doNotFindProxy, Catalog catalog) {
		String path = filePath(parts(self));
		return path == null ? null : AssetNatives.asset((CumulusSession) Engine.state(self).get("CumulusSession"), path, self);
	}

	static byte[] getData(AssetReference self) {
		return data(parts(self));
	}

	/** The reference pack's data of the given parts. */
	static byte[] data(List<Map<String, Object>> parts) {
		JPack list = JPack.newListPack();
		for (Map<String, Object> part : parts) {
			JPack p = JPack.newRecordPack();
			p.putGUID(KEY_STORAGE, (GUID) part.get("AssetStorageUID"));
			p.putString(KEY_NAME, (String) part.get("Name"));
			p.putInt(KEY_LEVEL, (Integer) part.get("Level"));
			p.putString(KEY_DISPLAY, (String) part.get("DisplayString"));
			p.putItemData(KEY_DATA, JPack.PACK_TYPE_BYTE, (byte[]) part.get("BinaryData"));
			list.putPackageAt(p);
		}
		return list.getData();
	}

	static String getAsXML(AssetReference self) {
		return new Pack(getData(self)).toString();
	}
}
