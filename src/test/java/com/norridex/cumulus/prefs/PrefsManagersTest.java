package com.norridex.cumulus.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The preference managers' rules (change tracking, list rows, paths) and the slips mended in them.
 */
public class PrefsManagersTest {
	private static final int NAME = JPack.buildKey("Name");
	private static final int CHILD = JPack.buildKey("Chld");
	private static final int RAW = JPack.buildKey("Raw ");

	private final List<String> savedPaths = new ArrayList<>();
	private final Map<String, JPack> saved = new HashMap<>();
	private final Saver saver = new Saver() {
		public void save(String path, JPack pack) {
			savedPaths.add(path);
			saved.put(path, new JPack(pack.getData()));
		}
	};

	private static JPack named(String name) {
		JPack p = JPack.newRecordPack();
		p.putString(NAME, name);
		return p;
	}

	@Test
	public void baseManagerSavesChangedSubtreesOnceAndPopsToThePush() throws Exception {
		BaseManager root = new BaseManager(JPack.newRecordPack(), saver, "/r", null, null);
		BaseManager child = new BaseManager(JPack.newRecordPack(), saver, "/r/c", null, root.changeManager);
		JPack raw = JPack.newRecordPack();
		root.register(CHILD, child);
		root.register(RAW, raw);
		child.setOption(NAME, 5);
		root.save(); // only the child's subtree changed
		root.save(); // nothing left to write
		raw.putInt(NAME, 1); // found at save, and covers the child's next change
		child.setOption(NAME, 6);
		root.save();
		assertEquals(Arrays.asList("/r/c", "/r"), savedPaths);
		assertEquals(5, saved.get("/r/c").getInt(NAME));
		assertEquals(6, saved.get("/r").getPackage(CHILD).getInt(NAME));
		assertEquals(1, saved.get("/r").getPackage(RAW).getInt(NAME));

		root.setOption(NAME, "kept");
		root.pushPack();
		root.setOption(NAME, "dropped");
		root.popPack();
		assertEquals("kept", root.getOption(NAME, (String) null));
	}

	/** Also the slip: savePack dropped registered raw packs that had not changed. */
	@Test
	public void listManagerKeepsRowsThroughInsertsMovesRemovalAndSave() throws Exception {
		JPack core = JPack.newListPack();
		for (String s : new String[] { "a", "b", "c" })
			core.putPackageAt(named(s));
		ListPackManager l = new ListPackManager(core, saver, "/l", null, null) {
		};
		l.register("a", 0, core.getPackageAt(0));
		l.register("c", 2, core.getPackageAt(2));
		l.insert(named("x"), 1); // a x b c
		l.moveUpToTop(3); // c a x b
		l.moveDownToEnd(1); // c x b a
		l.moveUp(3); // c x a b
		l.moveDown(0); // x c a b
		assertEquals(1, l.getPos("c"));
		l.remove("c"); // x a b
		assertEquals(1, l.getPos("a"));
		List<String> names = new ArrayList<>();
		JPack result = l.savePack();
		for (int i = 0; i < result.countItems(); i++)
			names.add(result.getPackageAt(i).getString(NAME));
		assertEquals(Arrays.asList("x", "a", "b"), names);
	}

	/** The slip: removal went by the index a packer had when registered. */
	@Test
	public void secondPackerRemovalRemovesTheRowAskedFor() throws Exception {
		AssetActionPackers packers = new AssetActionPackers(JPack.newListPack(), saver, "/p", null, null);
		for (int i = 0; i < 3; i++)
			packers.createAssetActionPacker(i, 10 + i);
		packers.removePacker(0);
		packers.removePacker(0);
		assertEquals(1, packers.countAssetActionPackers());
		assertEquals(12, packers.getAssetActionPacker(0).getOption(JPack.buildKey("MTyp"), -1));
	}

	private RecordField field(String uid) {
		RecordField f = new RecordField(JPack.newRecordPack(), saver, "/f", null, null);
		f.setUID(uid);
		return f;
	}

	/** The slip: the names cache appended inserts at the end, ignored moves and was not there for an early removal. */
	@Test
	public void recordFieldNamesFollowInsertPositionsAndMoves() throws Exception {
		RecordFieldList l = new RecordFieldList(JPack.newListPack(), saver, "/f", null, null);
		l.remove(l.insert(field("z"), 0)); // before the names were ever read
		l.insert(field("a"), 0);
		RecordField b = l.insert(field("b"), 0);
		assertEquals(Arrays.asList("b", "a"), l.getRecordFieldNames());
		l.moveDown(b);
		assertEquals(Arrays.asList("a", "b"), l.getRecordFieldNames());
	}

	/** The slip: a copy of the default template was a second default. */
	@Test
	public void copyOfTheDefaultTemplateIsNotDefault() throws Exception {
		PreferencesImpl prefs = new PreferencesImpl(null) {
			JPack createNamedSet(int setKey, String newName, boolean copyObject, JPack data) {
				return new JPack(data.getData());
			}
		};
		MetadataTemplatesList l = new MetadataTemplatesList(JPack.newListPack(), saver, "/m", prefs, null);
		MetadataTemplate source = new MetadataTemplate(JPack.newRecordPack(), saver, "/m/s", prefs, null);
		source.setIsDefault(true);
		assertFalse(l.copy("copy", false, source).getIsDefault());
	}

	@Test
	public void pathParserReadsItemsEscapedByBuildPath() {
		BaseManager m = new BaseManager(JPack.newRecordPack(), saver, "/Prfs", null, null);
		String path = m.buildPath(m.buildPath("List"), new String[] { "SNam", "Pos " }, new String[] { "a/b:[c]\\", "" });
		PathParser parser = new PathParser(path + "/");
		PathEntry first = parser.nextEntry();
		assertEquals(Arrays.asList("Prfs"), first.getKeys());
		assertFalse(first.isList());
		parser.nextEntry();
		PathEntry list = parser.nextEntry();
		assertEquals(Arrays.asList("SNam", "Pos "), list.getKeys());
		assertEquals(Arrays.asList("a/b:[c]\\", ""), list.getValues());
		assertFalse(parser.hasMoreEntries());
		for (String bad : new String[] { "/abc", "Prfs", "/[SNam]:[a", "/[SNam:Pos ]:[a]" })
			try {
				new PathParser(bad).nextEntry();
				fail(bad);
			} catch (InvalidParameterException expected) {
			}
	}
}
