/*
 * Stand-in for one of the engine's asset formats, not the real engine (see AssetFormatsNatives):
 * a format's name is its file format's, in every language; the rest comes from the generic
 * getters and setters.
 */
package standin;

import com.norridex.cumulus.AssetFormat;

final class AssetFormatNatives {

	private AssetFormatNatives() {
	}

	static String getName(AssetFormat self, int preferredLanguageID) {
		return (String) Engine.state(self).get("FileFormat");
	}
}
