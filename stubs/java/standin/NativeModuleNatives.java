/*
 * Stand-in for one of the engine's native modules, not the real engine (see
 * ModuleRegistryNatives); its GUID and session come from the generic getters.
 * Its dialogs are the stand-in host's (Host): a dialog answers what the person chose, nothing
 * chosen means cancelled (null); the about box asks nothing back. Which dialogs a module has
 * follows its kinds: storages, processors and the metadata module have preferences, processors
 * parameters; a filter has format preferences for its own formats whose setup is available.
 * The module of this machine's file references (those AssetReferenceNatives makes) browses for
 * files and folders, and makes and resolves their reference data. The metadata module keeps an
 * asset's metadata beside it in an XMP file of the same name (photo.jpg: photo.xmp).
 */
package standin;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReferencePart;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.JPack;

final class NativeModuleNatives {

	/** FormatListModuleEntry's setup bit of a format's status. */
	private static final int SETUP_AVAILABLE = 2;

	private NativeModuleNatives() {
	}

	/** The German name for German, else the English one. */
	static String getName(Object self, int languageID) {
		return ((String[]) Engine.state(self).get("names"))[languageID == Cumulus.German ? 1 : 0];
	}

	static boolean supportsType(Object self, int type) {
		return ((Integer) Engine.state(self).get("type") & type) != 0;
	}

	private static GUID guid(Object self) {
		return (GUID) Engine.state(self).get("GUID");
	}

	private static CumulusSession session(Object self) {
		return (CumulusSession) Engine.state(self).get("CumulusSession");
	}

	// ---- dialogs

	static void showAboutDialog(Object self) {
		Host.display("about " + getName(self, Cumulus.USEnglish));
	}

	static boolean hasPreferencesDialog(Object self) {
		return supportsType(self, Module.MODULE_ASSET_STORAGE | Module.MODULE_ASSET_PROCESSOR | Module.MODULE_ASSET_METADATA);
	}

	static Pack showPreferencesDialog(Object self, Pack preferences) {
		return hasPreferencesDialog(self) ? (Pack) Host.answer(Host.MODULE_PREFERENCES_DIALOG) : null;
	}

	static boolean hasParametersDialog(Object self) {
		return supportsType(self, Module.MODULE_ASSET_PROCESSOR);
	}

	static JPack showParametersDialog(Object self, JPack parameters) {
		return hasParametersDialog(self) ? (JPack) Host.answer(Host.PARAMETERS_DIALOG) : null;
	}

	/** Whether the entry at the index of a formats list is one of this filter's formats with its setup available. */
	static boolean hasFormatPreferencesDialog(Object self, Pack formats, int index) throws Exception {
		JPack list = new JPack(formats.getData());
		if (!supportsType(self, Module.MODULE_FILTER) || index < 0 || index >= list.countItems())
			return false;
		JPack entry = list.getPackageAt(index);
		return entry.hasItem(ModuleRegistryNatives.UID) && guid(self).toString().equalsIgnoreCase(entry.getString(ModuleRegistryNatives.UID))
				&& entry.hasItem(ModuleRegistryNatives.STATUS) && (entry.getInt(ModuleRegistryNatives.STATUS) & SETUP_AVAILABLE) != 0;
	}

	static Pack showFormatPreferencesDialog(Object self, Pack formats, int index) throws Exception {
		return hasFormatPreferencesDialog(self, formats, index) ? (Pack) Host.answer(Host.FORMAT_PREFERENCES_DIALOG) : null;
	}

	// ---- browsing and asset reference data

	/** The part of a reference to a file of this machine, as the asset references make it. */
	private static Map<String, Object> filePart(Object self, String path) {
		return AssetReferenceNatives.fileParts(session(self), path).get(0);
	}

	static boolean canBrowseForAsset(Object self, boolean allowContainers, boolean allowAssets) {
		return (allowContainers || allowAssets) && guid(self).equals(filePart(self, "").get("AssetStorageUID"));
	}

	static Asset browseForAsset(Object self, boolean allowContainers, boolean allowAssets, String prompt) {
		return browseForAsset2(self, allowContainers, allowAssets, prompt, null);
	}

	/**
	 * The file or folder the person chose (a path), where the dialog lets them choose it; with a
	 * default name for a new folder, a chosen folder not there yet is made.
	 */
	static Asset browseForAsset2(Object self, boolean allowContainers, boolean allowAssets, String prompt,
			String defaultContainerNameForCreation) {
		String chosen = canBrowseForAsset(self, allowContainers, allowAssets) ? (String) Host.answer(Host.BROWSE_DIALOG) : null;
		if (chosen == null)
			return null;
		File f = new File(chosen).getAbsoluteFile();
		if (!f.exists() && allowContainers && defaultContainerNameForCreation != null)
			f.mkdirs();
		return (f.isDirectory() ? allowContainers : allowAssets && f.isFile()) ? AssetNatives.asset(session(self), f.getPath()) : null;
	}

	/** The data of this module's part of a reference to the asset; null where this module does not store it. */
	static byte[] createAssetReferenceData(Object self, Asset asset) {
		Map<String, Object> part = filePart(self, AssetNatives.path(asset));
		return guid(self).equals(part.get("AssetStorageUID")) ? (byte[]) part.get("BinaryData") : null;
	}

	/**
	 * The asset the data names; where it is gone, the file of its name beside the asset given, else
	 * (if asked to prompt) the one the person chose; else null.
	 */
	static Asset resolveAssetReferenceData(Object self, byte[] data, boolean prompt, Asset nextTo) {
		String path = AssetReferenceNatives.filePath(List.of(Map.of("AssetStorageUID", guid(self), "BinaryData", data)));
		if (path == null)
			return null;
		File f = new File(path);
		if (!f.exists() && nextTo != null)
			f = new File(new File(AssetNatives.path(nextTo)).getParentFile(), f.getName());
		Object chosen = !f.exists() && prompt ? Host.answer(Host.BROWSE_DIALOG) : null;
		if (chosen != null)
			f = new File((String) chosen);
		return f.exists() ? AssetNatives.asset(session(self), f.getAbsolutePath()) : null;
	}

	static boolean isValidExclusiveAssetReference1(Object self, AssetReferencePart part) {
		return guid(self).equals(part.getAssetStorageUID());
	}

	static boolean isValidExclusiveAssetReferenceForCatalog1(Object self, AssetReferencePart part, String catalogName) {
		return isValidExclusiveAssetReference1(self, part);
	}

	// ---- metadata

	static boolean isMetadataAsset(Object self, Asset asset) {
		return supportsType(self, Module.MODULE_ASSET_METADATA) && AssetNatives.path(asset).toLowerCase().endsWith(".xmp");
	}

	/** The XMP file beside the asset, where there is one. */
	static Asset getMetadataAsset(Object self, Asset asset) {
		if (!supportsType(self, Module.MODULE_ASSET_METADATA))
			return null;
		File f = new File(AssetNatives.path(asset));
		String name = f.getName();
		File xmp = new File(f.getParentFile(), (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".xmp");
		return xmp.isFile() ? AssetNatives.asset(session(self), xmp.getPath()) : null;
	}
}
