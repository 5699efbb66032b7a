/*
 * Stand-in for the engine's assets, not the engine. An Asset is a file or folder of this machine,
 * kept by its absolute path; its data streams read and write that file, its sub-assets are the
 * entries of that folder. What a file of this machine does not hold is kept by the stand-in per
 * path (kept): the resource fork (a temporary file that the resource streams read and write), the
 * Mac file type and creator given to createSubAsset, and the versions that check-ins made (see
 * AssetArea.checkIn1) with the number of the one in use.
 */
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetEnumeration;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.InputDataStream;
import com.norridex.cumulus.OutputDataStream;

public final class AssetNatives {

	private AssetNatives() {
	}

	/** What the stand-in keeps for files by absolute path. */
	private static final Map<String, Map<String, Object>> KEPT = new HashMap<>();

	/** A new Asset over the file or folder at path (its parent: the session). */
	static Asset asset(CumulusSession session, String path) {
		return asset(session, path, session);
	}

	/** A new Asset over the file or folder at path, obtained from parent. */
	static Asset asset(CumulusSession session, String path, Object parent) {
		Map<String, Object> state = new HashMap<>();
		state.put("path", path);
		state.put("CumulusSession", session);
		state.put("Parent", parent);
		return Engine.wrap(Asset.class, state);
	}

	/** What the stand-in keeps for the file at path (made empty on first use). */
	static synchronized Map<String, Object> kept(String path) {
		return KEPT.computeIfAbsent(new File(path).getAbsolutePath(), p -> new HashMap<>());
	}

	/** The file at from is now at to (or gone, to null): what was kept for it goes along. */
	static synchronized void moved(String from, String to) {
		Map<String, Object> k = KEPT.remove(new File(from).getAbsolutePath());
		if (k != null && to != null)
			KEPT.put(new File(to).getAbsolutePath(), k);
	}

	/** What an asset is: its file's absolute path (with no file, the wrapper's own handle). */
	private static Object file(Asset asset) {
		String path = path(asset);
		return path == null ? (Object) Engine.handle(asset) : new File(path).getAbsolutePath();
	}

	static boolean isEqual(Asset self, Asset other) {
		return other != null && file(self).equals(file(other));
	}

	static int hashCode(Asset self) {
		return file(self).hashCode();
	}

	private static CumulusSession session(Asset asset) {
		return (CumulusSession) Engine.state(asset).get("CumulusSession");
	}

	/** The path of an asset. */
	static String path(Asset asset) {
		return (String) Engine.state(asset).get("path");
	}

	/** sXML is a path (new Asset(session, File)) or the XML of an asset reference. */
	static void initNativeFromString(Asset self, CumulusSession session, String sXML, String AHS)
			throws CumulusException {
		Map<String, Object> state = Engine.newHandle(self);
		state.put("path", sXML.startsWith("<") ? AssetReferenceNatives.filePath(AssetReferenceNatives.parts(session, sXML)) : sXML);
		state.put("CumulusSession", session);
		state.put("Parent", session);
	}

	static String getAsFilePath(Asset self) {
		return path(self);
	}

	static String getNameInContainer(Asset self) {
		return new File(path(self)).getName();
	}

	/** A file has a data stream, a folder not. */
	static boolean hasDataStream(Asset self) {
		return new File(path(self)).isFile();
	}

	/** The folder's entry of a name. */
	static Asset getSubAsset(Asset self, String name) throws CumulusException {
		File entry = new File(path(self), name);
		if (!entry.exists())
			throw Engine.error("no " + name + " in " + path(self));
		return asset(session(self), entry.getAbsolutePath(), self);
	}

	static InputDataStream openInputDataStream(Asset self) throws CumulusException {
		return Engine.wrap(InputDataStream.class, stream(self, path(self), "r"));
	}

	/** Writing replaces the file's data. */
	static OutputDataStream openOutputDataStream(Asset self) throws CumulusException {
		return Engine.wrap(OutputDataStream.class, stream(self, path(self), "rw"));
	}

	/** The resource fork the stand-in keeps for the file: empty until written. */
	static InputDataStream openInputRsrcStream(Asset self) throws CumulusException {
		return Engine.wrap(InputDataStream.class, stream(self, rsrc(path(self)).getPath(), "r"));
	}

	static OutputDataStream openOutputRsrcStream(Asset self) throws CumulusException {
		return Engine.wrap(OutputDataStream.class, stream(self, rsrc(path(self)).getPath(), "rw"));
	}

	/** The temporary file that holds the resource fork kept for the file at path. */
	private static File rsrc(String path) throws CumulusException {
		Map<String, Object> k = kept(path);
		synchronized (AssetNatives.class) {
			if (!k.containsKey("rsrc"))
				try {
					File f = File.createTempFile("rsrc", null);
					f.deleteOnExit();
					k.put("rsrc", f);
				} catch (IOException e) {
					throw Engine.error("cannot keep the resource fork of " + path + ": " + e.getMessage());
				}
			return (File) k.get("rsrc");
		}
	}

	/** A stream's state over the file at path, which the asset closes with it (close). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> stream(Asset asset, String path, String mode) throws CumulusException {
		Map<String, Object> state = new HashMap<>();
		try {
			RandomAccessFile file = new RandomAccessFile(path, mode);
			if (mode.equals("rw"))
				file.setLength(0);
			state.put("file", file);
			synchronized (Engine.state(asset)) {
				((List<Closeable>) Engine.state(asset).computeIfAbsent("streams", k -> new ArrayList<>())).add(file);
			}
		} catch (IOException e) {
			throw Engine.error("cannot open the data of " + path(asset) + ": " + e.getMessage());
		}
		state.put("CumulusSession", session(asset));
		return state;
	}

	/** Closes the streams still open on the asset. */
	@SuppressWarnings("unchecked")
	static void close(Asset self) throws IOException {
		List<Closeable> streams;
		synchronized (Engine.state(self)) {
			streams = (List<Closeable>) Engine.state(self).remove("streams");
		}
		if (streams != null)
			for (Closeable c : streams)
				c.close();
	}

	/** The folder's entries by name; none for a file. */
	static AssetEnumeration getSubAssets(Asset self) {
		File[] entries = new File(path(self)).listFiles();
		List<Asset> assets = new ArrayList<>();
		if (entries != null) {
			Arrays.sort(entries);
			for (File entry : entries)
				assets.add(asset(session(self), entry.getAbsolutePath()));
		}
		return enumeration(session(self), assets, self);
	}

	/** An enumeration of assets, obtained from parent (the assets' parent: the enumeration). */
	static AssetEnumeration enumeration(CumulusSession session, List<Asset> assets, Object parent) {
		Map<String, Object> state = new HashMap<>();
		state.put("assets", assets);
		state.put("next", 0);
		state.put("CumulusSession", session);
		state.put("Parent", parent);
		AssetEnumeration e = Engine.wrap(AssetEnumeration.class, state);
		for (Asset a : assets)
			Engine.state(a).put("Parent", e);
		return e;
	}

	// ---- the file

	/** The name's part after its last dot, else "". */
	static String getFileNameExtension(Asset self) {
		String name = getNameInContainer(self);
		return name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
	}

	static Date getCreationDate(Asset self) throws IOException {
		return new Date(attributes(self).creationTime().toMillis());
	}

	static Date getModificationDate(Asset self) throws IOException {
		return new Date(attributes(self).lastModifiedTime().toMillis());
	}

	private static BasicFileAttributes attributes(Asset self) throws IOException {
		return Files.readAttributes(new File(path(self)).toPath(), BasicFileAttributes.class);
	}

	/** The type and creator given when the file was made (createSubAsset), else none. */
	static String getMacFileType(Asset self) {
		return (String) kept(path(self)).get("MacFileType");
	}

	static String getMacFileCreator(Asset self) {
		return (String) kept(path(self)).get("MacFileCreator");
	}

	/** The folder the asset is in; null for the root. */
	static Asset getContainer(Asset self) {
		File parent = new File(path(self)).getParentFile();
		return parent == null ? null : asset(session(self), parent.getPath(), self);
	}

	/** The asset at path (relative to this folder asset's path), of the Unix file storage. */
	static Asset redirect(Asset self, String path, GUID guid) throws CumulusException {
		if (guid != null && !GUID.UID_AS_UNIX_FILE.equals(guid))
			throw Engine.error("the stand-in's assets are files, not of asset storage " + guid);
		File f = new File(path).isAbsolute() ? new File(path) : new File(path(self), path);
		if (!f.exists())
			throw Engine.error("no asset at " + f);
		return asset(session(self), f.getPath(), self);
	}

	/** The source's data (and what is kept for it) replace this file's. */
	static void copyFrom(Asset self, Asset srcAsset) throws CumulusException {
		copy(new File(path(srcAsset)), new File(path(self)), true);
	}

	/** Copies a file (with what is kept for it) or a folder's tree. */
	private static void copy(File from, File to, boolean replace) throws CumulusException {
		try {
			if (from.isDirectory()) {
				Files.createDirectory(to.toPath());
				for (File entry : from.listFiles())
					copy(entry, new File(to, entry.getName()), replace);
				return;
			}
			Files.copy(from.toPath(), to.toPath(), replace ? new StandardCopyOption[] { StandardCopyOption.REPLACE_EXISTING }
					: new StandardCopyOption[0]);
			Map<String, Object> source = kept(from.getPath()), target = kept(to.getPath());
			for (String key : new String[] { "MacFileType", "MacFileCreator" })
				target.put(key, source.get(key));
			if (source.containsKey("rsrc"))
				Files.copy(((File) source.get("rsrc")).toPath(), rsrc(to.getPath()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw Engine.error("cannot copy " + from + " to " + to + ": " + e);
		}
	}

	/** Deletes the file (or empty folder) and what was kept for it. */
	static void deleteAsset(Asset self) throws CumulusException {
		try {
			Files.delete(new File(path(self)).toPath());
		} catch (IOException e) {
			throw Engine.error("cannot delete " + path(self) + ": " + e);
		}
		moved(path(self), null);
	}

	/** A new file in this folder: name (with the extension, unless it has it), its data and fork, dates. */
	static Asset createSubAsset(Asset self, String name, String fileNameExtension, String macFileType,
			String macFileCreator, Date creationDate, Date modificationDate, InputStream dataStream,
			InputStream rsrcStream) throws CumulusException {
		boolean addExtension = fileNameExtension != null && !fileNameExtension.isEmpty()
				&& !name.endsWith("." + fileNameExtension);
		File f = new File(path(self), addExtension ? name + "." + fileNameExtension : name);
		try {
			Files.copy(dataStream != null ? dataStream : InputStream.nullInputStream(), f.toPath());
			if (rsrcStream != null)
				Files.copy(rsrcStream, rsrc(f.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.getFileAttributeView(f.toPath(), BasicFileAttributeView.class).setTimes(
					modificationDate == null ? null : FileTime.fromMillis(modificationDate.getTime()), null,
					creationDate == null ? null : FileTime.fromMillis(creationDate.getTime()));
		} catch (IOException e) {
			throw Engine.error("cannot create " + f + ": " + e);
		}
		kept(f.getPath()).put("MacFileType", macFileType);
		kept(f.getPath()).put("MacFileCreator", macFileCreator);
		return asset(session(self), f.getPath(), self);
	}

	/** A copy of the source in this folder, under its name. */
	static Asset createSubAssetFromAsset(Asset self, Asset srcAsset) throws CumulusException {
		File f = new File(path(self), new File(path(srcAsset)).getName());
		copy(new File(path(srcAsset)), f, false);
		return asset(session(self), f.getPath(), self);
	}

	/** The pixel converter's image of this asset, written into the folder dstAsset. */
	static Asset convert(Asset self, Asset dstAsset, String params, GUID guid) throws CumulusException {
		return asset(session(self), AssetArea.convert(new File(path(self)), new File(path(dstAsset)), params, guid).getPath(), self);
	}

	// ---- versions

	/** The file's versions (number, data, date, user, comment), oldest first; empty before a check-in. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> versions(String path) {
		return (List<Map<String, Object>>) kept(path).computeIfAbsent("versions", k -> new ArrayList<>());
	}

	static int[] getVersionNumbers(Asset self) {
		return versions(path(self)).stream().mapToInt(v -> (Integer) v.get("number")).toArray();
	}

	/** The version in use: the one useVersion chose, else the latest; null before a check-in. */
	private static Map<String, Object> inUse(Asset self) {
		List<Map<String, Object>> versions = versions(path(self));
		Object number = kept(path(self)).get("version");
		for (Map<String, Object> v : versions)
			if (v.get("number").equals(number))
				return v;
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	/** The file's data becomes that of the version; answers its number. */
	static int useVersion(Asset self, int versionNumber) {
		for (Map<String, Object> v : versions(path(self)))
			if ((Integer) v.get("number") == versionNumber) {
				try {
					Files.write(new File(path(self)).toPath(), (byte[]) v.get("data"));
				} catch (IOException e) {
					throw CatalogData.fail("cannot write version " + versionNumber + " of " + path(self) + ": " + e);
				}
				kept(path(self)).put("version", versionNumber);
				return versionNumber;
			}
		throw CatalogData.fail(path(self) + " has no version " + versionNumber);
	}

	static Date getCheckinDate(Asset self) {
		Map<String, Object> v = inUse(self);
		return v == null ? null : (Date) v.get("date");
	}

	static String getCheckinUser(Asset self) {
		Map<String, Object> v = inUse(self);
		return v == null ? null : (String) v.get("user");
	}

	static String getCheckinComment(Asset self) {
		Map<String, Object> v = inUse(self);
		return v == null ? null : (String) v.get("comment");
	}
}
