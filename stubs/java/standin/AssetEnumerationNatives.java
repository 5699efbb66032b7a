/*
 * Stand-in for the engine's asset enumerations, not the engine: a list of assets made by the
 * stand-in (a folder's entries) and the index of the next one.
 */
package standin;

import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetEnumeration;

public final class AssetEnumerationNatives {

	private AssetEnumerationNatives() {
	}

	@SuppressWarnings("unchecked")
	private static List<Asset> assets(AssetEnumeration self) {
		return (List<Asset>) Engine.state(self).get("assets");
	}

	static boolean hasMoreAssets(AssetEnumeration self) {
		return (Integer) Engine.state(self).get("next") < assets(self).size();
	}

	static Asset nextAsset1(AssetEnumeration self) {
		Map<String, Object> state = Engine.state(self);
		int next = (Integer) state.get("next");
		state.put("next", next + 1);
		return assets(self).get(next);
	}

	static void close(AssetEnumeration self) {
		assets(self).clear();
	}
}
