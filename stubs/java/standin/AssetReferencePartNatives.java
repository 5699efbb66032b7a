/*
 * Stand-in for the engine's asset reference parts, not the engine: a part is the state its
 * AssetReference keeps for it (see AssetReferenceNatives); the generic getters read it.
 */
package standin;

import java.util.List;
import java.util.Map;

import com.norridex.cumulus.AssetReferencePart;

final class AssetReferencePartNatives {

	private AssetReferencePartNatives() {
	}

	/** New data; a file part's display string is the path its data names. */
	static void setBinaryData(AssetReferencePart self, byte[] binaryData) {
		Map<String, Object> part = Engine.state(self);
		part.put("BinaryData", binaryData);
		String path = AssetReferenceNatives.filePath(List.of(part));
		if (path != null)
			part.put("DisplayString", path);
	}
}
