/*
 * Stand-in for the engine's assets, not the engine. An Asset is a file or folder of this machine,
 * kept by its absolute path; its data streams read and write that file, its sub-assets are the
 * entries of that folder.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetEnumeration;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.InputDataStream;
import com.norridex.cumulus.OutputDataStream;

public final class AssetNatives {

	private AssetNatives() {
	}

	/** A new Asset over the file or folder at path. */
	static Asset asset(CumulusSession session, String path) {
		Map<String, Object> state = new HashMap<>();
		state.put("path", path);
		state.put("CumulusSession", session);
		return Engine.wrap(Asset.class, state);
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
		return asset((CumulusSession) Engine.state(self).get("CumulusSession"), entry.getAbsolutePath());
	}

	static InputDataStream openInputDataStream(Asset self) throws CumulusException {
		return Engine.wrap(InputDataStream.class, stream(self, "r"));
	}

	/** Writing replaces the file's data. */
	static OutputDataStream openOutputDataStream(Asset self) throws CumulusException {
		return Engine.wrap(OutputDataStream.class, stream(self, "rw"));
	}

	private static Map<String, Object> stream(Asset asset, String mode) throws CumulusException {
		Map<String, Object> state = new HashMap<>();
		try {
			RandomAccessFile file = new RandomAccessFile(path(asset), mode);
			if (mode.equals("rw"))
				file.setLength(0);
			state.put("file", file);
		} catch (IOException e) {
			throw Engine.error("cannot open the data of " + path(asset) + ": " + e.getMessage());
		}
		state.put("CumulusSession", Engine.state(asset).get("CumulusSession"));
		return state;
	}

	/** The folder's entries by name; none for a file. */
	static AssetEnumeration getSubAssets(Asset self) {
		File[] entries = new File(path(self)).listFiles();
		List<Asset> assets = new ArrayList<>();
		if (entries != null) {
			Arrays.sort(entries);
			for (File entry : entries)
				assets.add(asset((CumulusSession) Engine.state(self).get("CumulusSession"), entry.getAbsolutePath()));
		}
		Map<String, Object> state = new HashMap<>();
		state.put("assets", assets);
		state.put("next", 0);
		state.put("CumulusSession", Engine.state(self).get("CumulusSession"));
		return Engine.wrap(AssetEnumeration.class, state);
	}
}
