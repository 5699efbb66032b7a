/*
 * Stand-in for the engine's list of asset formats, not the real engine: the formats its filter
 * modules read (ModuleRegistryNatives.formats), in an order that moveAssetFormat changes. An
 * AssetFormat's state holds what the generic getters and setters read: "FileFormat" (also its
 * name, in every language), "Extension" (its first file suffix), "FilterClassUID",
 * "FormatIndexInFilter" and "IsActive" (true until set otherwise). getAssetFormat(key) takes the
 * key FormatListModuleEntry makes: filter UID ":" format name.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.AssetFormat;
import com.norridex.cumulus.AssetFormats;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

final class AssetFormatsNatives {

	private AssetFormatsNatives() {
	}

	/** The formats, made when first asked for. */
	@SuppressWarnings("unchecked")
	private static List<AssetFormat> formats(AssetFormats self) throws JPack.NoSuchElementException {
		Map<String, Object> state = Engine.state(self);
		synchronized (state) {
			if (!state.containsKey("formats")) {
				List<AssetFormat> formats = new ArrayList<>();
				for (JPack f : ModuleRegistryNatives.formats()) {
					Map<String, Object> s = new HashMap<>();
					s.put("CumulusSession", state.get("CumulusSession"));
					s.put("FileFormat", f.getString(ModuleRegistryNatives.NAME));
					s.put("Extension", f.getString(ModuleRegistryNatives.EXTENSIONS).split(",")[0]);
					s.put("FilterClassUID", new GUID(f.getString(ModuleRegistryNatives.UID)));
					s.put("FormatIndexInFilter", f.getInt(ModuleRegistryNatives.INDEX));
					s.put("IsActive", true);
					formats.add(Engine.wrap(AssetFormat.class, s));
				}
				state.put("formats", formats);
			}
			return (List<AssetFormat>) state.get("formats");
		}
	}

	static int countAssetFormats(AssetFormats self) throws JPack.NoSuchElementException {
		return formats(self).size();
	}

	static AssetFormat getAssetFormat(AssetFormats self, int index) throws JPack.NoSuchElementException {
		return formats(self).get(index);
	}

	static AssetFormat getAssetFormat1(AssetFormats self, String key) throws JPack.NoSuchElementException, CumulusException {
		for (AssetFormat f : formats(self))
			if ((f.getFilterClassUID() + ":" + f.getFileFormat()).equalsIgnoreCase(key))
				return f;
		throw Engine.error("no asset format " + key);
	}

	static void moveAssetFormat(AssetFormats self, int fromIndex, int toIndex) throws JPack.NoSuchElementException {
		List<AssetFormat> formats = formats(self);
		synchronized (Engine.state(self)) {
			if (fromIndex < 0 || toIndex < 0 || fromIndex >= formats.size() || toIndex >= formats.size())
				throw CatalogData.fail("no asset format at index " + Math.max(fromIndex, toIndex));
			formats.add(toIndex, formats.remove(fromIndex));
		}
	}
}
