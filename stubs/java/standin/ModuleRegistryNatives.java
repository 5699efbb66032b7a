/*
 * Stand-in for the engine's module registry, not the real engine: its native modules are the ones
 * the project's GUID constants name, its one filter module reads the file formats that this JVM's
 * image readers read, the available fields are those of the layouts of the catalogs a session has
 * open, and no module licence is ever allocated.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.utils.JPack;

final class ModuleRegistryNatives {

	/** Each module: its GUID, the type bits of its kind, its English and German names. */
	static final Object[][] MODULES = {
			{ GUID.UID_AS_WIN_FILE, Module.MODULE_ASSET_STORAGE, "Windows File System", "Windows-Dateisystem" },
			{ GUID.UID_AS_MAC_FILE, Module.MODULE_ASSET_STORAGE, "Mac OS File System", "Mac OS-Dateisystem" },
			{ GUID.UID_AS_UNIX_FILE, Module.MODULE_ASSET_STORAGE, "Unix File System", "Unix-Dateisystem" },
			{ GUID.UID_AS_URL, Module.MODULE_ASSET_STORAGE, "URL", "URL" },
			{ GUID.UID_AS_VAULT, Module.MODULE_ASSET_STORAGE, "Vault", "Tresor" },
			{ GUID.UID_AS_ZIP, Module.MODULE_ASSET_STORAGE, "ZIP Archive", "ZIP-Archiv" },
			{ GUID.UID_AS_CUMULUS_METADATA, Module.MODULE_ASSET_METADATA, "Metadata", "Metadaten" },
			{ GUID.UID_AS_PIXEL_CONVERTER, Module.MODULE_ASSET_PROCESSOR, "Pixel Converter", "Pixelkonverter" },
			{ GUID.UID_AS_ZIP_PROCESSOR, Module.MODULE_ASSET_PROCESSOR, "ZIP Processor", "ZIP-Prozessor" },
			{ GUID.UID_AS_HELIOS_PROCESSOR, Module.MODULE_ASSET_PROCESSOR, "Helios Processor", "Helios-Prozessor" },
			{ GUID.UID_AS_2PDF_PROCESSOR, Module.MODULE_ASSET_PROCESSOR, "PDF Processor", "PDF-Prozessor" },
			{ GUID.UID_AS_DCS, Module.MODULE_ASSET_PROCESSOR, "DCS", "DCS" },
			{ GUID.UID_AS_OPI, Module.MODULE_ASSET_PROCESSOR, "OPI", "OPI" },
			{ GUID.UID_FLT_CUMULUS_4_COMPATIBILITY, Module.MODULE_FILTER, "Compatibility Filter", "Kompatibilitätsfilter" } };

	static final int UID = JPack.buildKey("UID ");
	static final int NAME = JPack.buildKey("FFFN");
	static final int EXTENSIONS = JPack.buildKey("FFFE");
	static final int INDEX = JPack.buildKey("FIDX");
	static final int ACTIVE = JPack.buildKey("FAct");
	static final int STATUS = JPack.buildKey("FSta");

	private ModuleRegistryNatives() {
	}

	/** The modules, as NativeModules over NativeModule wrappers whose state the generic getters read. */
	static Object getNativeModules(ModuleRegistry self, CumulusSession session) throws ClassNotFoundException {
		Map<String, Object> modules = new HashMap<>();
		modules.put("CumulusSession", session);
		modules.put("NativeModules", MODULES.length);
		for (int i = 0; i < MODULES.length; i++)
			modules.put("NativeModule|" + i, Engine.wrap(Class.forName("com.norridex.cumulus.modules.NativeModule"),
					module(session, MODULES[i])));
		return Engine.wrap(Class.forName("com.norridex.cumulus.modules.NativeModules"), modules);
	}

	/** The state of a module of a row of MODULES. */
	static Map<String, Object> module(CumulusSession session, Object[] row) {
		Map<String, Object> module = new HashMap<>();
		module.put("CumulusSession", session);
		module.put("GUID", row[0]);
		module.put("type", row[1]);
		module.put("names", new String[] { (String) row[2], (String) row[3] });
		return module;
	}

	static FieldList getAvailableRecordFields(ModuleRegistry self, CumulusSession session) {
		return fields(session, false);
	}

	static FieldList getAvailableCategoryFields(ModuleRegistry self, CumulusSession session) {
		return fields(session, true);
	}

	/** The fields of the record or category layouts of the catalogs the session has open, each once. */
	private static FieldList fields(CumulusSession session, boolean categoryLayout) {
		Map<String, Object> state = new HashMap<>();
		state.put("CumulusSession", session);
		FieldList list = Engine.wrap(FieldList.class, state);
		List<CatalogData> catalogs = new ArrayList<>();
		for (Map<String, Object> s : Engine.states())
			if (s.get("collection") instanceof CatalogData.Collection) {
				CatalogData.Collection coll = (CatalogData.Collection) s.get("collection");
				if (coll.opened && session.equals(coll.session) && !catalogs.contains(coll.catalog))
					catalogs.add(coll.catalog);
			}
		List<GUID> listed = new ArrayList<>();
		for (CatalogData c : catalogs)
			synchronized (c) {
				for (CatalogData.FieldDef d : c.fields(categoryLayout))
					if (!listed.contains(d.guid)) {
						listed.add(d.guid);
						FieldListNatives.entries(list).add(FieldListNatives.entry(c, null, d.guid));
					}
			}
		return list;
	}

	/** A licence check: the stand-in never allocates a module licence. */
	static boolean allocateModuleLicense(ModuleRegistry self, CumulusSession session, int type) {
		return false;
	}

	static void releaseModuleLicense(ModuleRegistry self, CumulusSession session, int type) {
		// nothing was allocated
	}

	/** The formats list becomes all formats the filter modules read, keeping the active flags it had. */
	static void getAvailableAssetFormats(ModuleRegistry self, CumulusSession session, Pack formats, Pack modulePreferences)
			throws Exception {
		JPack old = new JPack(formats.getData());
		JPack list = JPack.newListPack();
		for (JPack format : formats()) {
			JPack had = find(old, format);
			format.putInt(ACTIVE, had != null && had.hasItem(ACTIVE) ? had.getInt(ACTIVE) : 0);
			list.putPackageAt(format);
		}
		formats.initializeFromData(list.getData());
	}

	/** Marks each entry of the list available or not, and appends the missing formats if asked to. */
	static void updateAssetFormatsList(ModuleRegistry self, CumulusSession session, Pack formats, boolean addNew,
			Pack modulePreferences) throws Exception {
		JPack old = new JPack(formats.getData());
		JPack list = JPack.newListPack();
		List<JPack> available = formats();
		for (int i = 0; i < old.countItems(); i++) {
			JPack entry = old.getPackageAt(i);
			entry.putInt(STATUS, find(available, entry) != null ? 1 : 0);
			list.putPackageAt(entry);
		}
		if (addNew)
			for (JPack format : available)
				if (find(list, format) == null) {
					format.putInt(ACTIVE, 1);
					list.putPackageAt(format);
				}
		formats.initializeFromData(list.getData());
	}

	/** The filter module's formats: one entry per image reader of this JVM, by format name. */
	static List<JPack> formats() {
		Map<String, String> byName = new TreeMap<>();
		for (Iterator<ImageReaderSpi> i = IIORegistry.getDefaultInstance().getServiceProviders(ImageReaderSpi.class, true); i
				.hasNext();) {
			ImageReaderSpi reader = i.next();
			byName.put(reader.getFormatNames()[0].toUpperCase(), String.join(",", reader.getFileSuffixes()));
		}
		List<JPack> formats = new ArrayList<>();
		for (Map.Entry<String, String> e : byName.entrySet()) {
			JPack format = JPack.newRecordPack();
			format.putString(UID, GUID.UID_FLT_CUMULUS_4_COMPATIBILITY.toString());
			format.putString(NAME, e.getKey());
			format.putString(EXTENSIONS, e.getValue());
			format.putInt(INDEX, formats.size());
			format.putInt(STATUS, 1);
			formats.add(format);
		}
		return formats;
	}

	private static JPack find(JPack list, JPack format) throws JPack.NoSuchElementException {
		List<JPack> entries = new ArrayList<>();
		for (int i = 0; i < list.countItems(); i++)
			entries.add(list.getPackageAt(i));
		return find(entries, format);
	}

	/** The entry for the same filter module and format name, or null. */
	private static JPack find(List<JPack> entries, JPack format) throws JPack.NoSuchElementException {
		for (JPack entry : entries)
			if (entry.hasItem(UID) && entry.hasItem(NAME) && entry.getString(UID).equalsIgnoreCase(format.getString(UID))
					&& entry.getString(NAME).equals(format.getString(NAME)))
				return entry;
		return null;
	}
}
