/*
 * Round-trips a record pack through both byte orders and checks every value and the item counts.
 * The pack holds one item of each JPack type, including arrays, raw local-character data and a
 * nested list pack. It also checks the exceptions for a missing key and a wrong type. Two further
 * tests cover RecordPackWrapper, which folds registered packs and wrappers into its pack and drops
 * options set after pushPack on popPack. They also cover ListPackWrapper, which moves rows and
 * writes registered row packs back on savePack.
 */
package com.norridex.cumulus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norridex.cumulus.GUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * J4: JPack items of every type, both byte orders, nested packs, and the pack wrappers.
 */
public class JPackWrappersTest {
	private static final GUID G = new GUID("{F78C5256-08D5-11D3-8101-400000000000}");
	private static final GUID ZERO = new GUID(new byte[16]);
	private static final int NAME = JPack.buildKey("Name");

	private static int k(String s) {
		return JPack.buildKey(s);
	}

	private static JPack named(String name) {
		JPack p = JPack.newRecordPack();
		p.putString(NAME, name);
		return p;
	}

	/**
	 * Reads the Name string of each package in a list pack, in list order.
	 */
	private static List<String> names(JPack list) throws Exception {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < list.countItems(); i++)
			result.add(list.getPackageAt(i).getString(NAME));
		return result;
	}

	@Test
	public void everyItemTypeSurvivesBothByteOrders() throws Exception {
		JPack list = JPack.newListPack();
		list.putStringAt("x");
		list.putIntAt(-7);
		list.putLongAt(1L << 40);
		list.putShortAt((short) -3);
		list.putByteAt((byte) 0x81);
		list.putBooleanAt(true);
		list.putDoubleAt(-0.25);
		list.putGUIDAt(G);
		list.putPackageAt(named("inner"));
		// Inserting at index 0 shifts the nine appended items up by one, hence 10 items with 5
		// first and "x" at index 1.
		list.putIntAt(5, 0); // inserted in front
		JPack p = JPack.newRecordPack();
		p.putString(k("Strg"), "Grüße\nzwei");
		p.putInt(k("Int "), -5);
		p.putIntArray(k("IntA"), new int[] { 1, -2 });
		p.putLong(k("Long"), -1L << 40);
		p.putLongArray(k("LngA"), new long[] { 3, -4 });
		p.putShort(k("Shrt"), (short) 0x1234);
		p.putByte(k("Byte"), (byte) -1);
		p.putBoolean(k("Bool"), true);
		p.putDouble(k("Dble"), 2.5);
		p.putDoubleArray(k("DblA"), new double[] { 0.5, -1e300 });
		p.putGUID(k("GUID"), G);
		p.putGUIDArray(k("GUIA"), new GUID[] { G, ZERO });
		p.putItemData(k("Text"), JPack.PACK_TYPE_LOCAL_CHARS, "abc".getBytes());
		p.putPackage(k("List"), list);
		p.putString(k("Gone"), "to be deleted");
		p.deleteItem(k("Gone"));

		// The default data differs from the Intel order, yet each pass decodes to the same default
		// bytes, so both orders carry the same content.
		assertFalse(Arrays.equals(p.getData(), p.getData(JPack.INTEL_BYTE_ORDER)));
		for (int order : new int[] { JPack.NETWORK_BYTE_ORDER, JPack.INTEL_BYTE_ORDER }) {
			JPack q = new JPack(p.getData(order));
			assertArrayEquals(p.getData(), q.getData());
			// Fifteen items were put and one of them, Gone, was deleted, which leaves 14.
			assertEquals(14, q.countItems());
			assertEquals("Grüße\nzwei", q.getString(k("Strg")));
			assertEquals(-5, q.getInt(k("Int ")));
			assertArrayEquals(new int[] { 1, -2 }, q.getIntArray(k("IntA")));
			assertEquals(-1L << 40, q.getLong(k("Long")));
			assertArrayEquals(new long[] { 3, -4 }, q.getLongArray(k("LngA")));
			assertEquals(0x1234, q.getShort(k("Shrt")));
			assertEquals(-1, q.getByte(k("Byte")));
			assertTrue(q.getBoolean(k("Bool")));
			assertEquals(2.5, q.getDouble(k("Dble")), 0);
			assertArrayEquals(new double[] { 0.5, -1e300 }, q.getDoubleArray(k("DblA")), 0);
			assertEquals(G, q.getGUID(k("GUID")));
			assertArrayEquals(new GUID[] { G, ZERO }, q.getGUIDArray(k("GUIA")));
			// Bytes stored as local characters are read back through getString.
			assertEquals("abc", q.getString(k("Text")));
			assertFalse(q.hasItem(k("Gone")));
			JPack l = q.getPackage(k("List"));
			assertEquals(10, l.countItems());
			assertEquals(5, l.getIntAt(0));
			assertEquals("x", l.getStringAt(1));
			assertEquals(-7, l.getIntAt(2));
			assertEquals(1L << 40, l.getLongAt(3));
			assertEquals(-3, l.getShortAt(4));
			assertEquals((byte) 0x81, l.getByteAt(5));
			assertTrue(l.getBooleanAt(6));
			assertEquals(-0.25, l.getDoubleAt(7), 0);
			assertEquals(G, l.getGUIDAt(8));
			assertEquals("inner", l.getPackageAt(9).getString(NAME));
		}
		try {
			p.getInt(k("None"));
			fail();
		} catch (JPack.NoSuchElementException expected) {
		}
		try {
			// Asking for an int item as a string type throws InvalidTypeException rather than
			// converting.
			p.getItemData(k("Int "), JPack.PACK_TYPE_STRING);
			fail();
		} catch (InvalidTypeException expected) {
		}
	}

	/**
	 * Bare subclasses that only hand the pack to the wrapper constructors.
	 */
	static class Rec extends RecordPackWrapper {
		Rec(JPack p) {
			super(p);
		}
	}

	static class Lst extends ListPackWrapper {
		Lst(JPack p) {
			super(p);
		}
	}

	@Test
	public void recordWrapperFoldsRegisteredPacksAndPopsToThePush() throws Exception {
		Rec rec = new Rec(JPack.newRecordPack());
		JPack raw = JPack.newRecordPack();
		Rec sub = new Rec(JPack.newRecordPack());
		// The raw pack and the wrapper are registered before they are filled, so getPack must
		// reflect their later contents.
		rec.register(k("Raw "), raw);
		rec.register(k("Sub "), sub);
		raw.putInt(NAME, 1);
		sub.setOption(NAME, "s");
		rec.setOption(k("Flag"), true);
		// Options set between pushPack and popPack are discarded: Flag is back to true and More is
		// absent.
		rec.pushPack();
		rec.setOption(k("Flag"), false);
		rec.setOption(k("More"), 2);
		rec.popPack();
		JPack saved = rec.getPack();
		assertTrue(rec.getOption(k("Flag"), false));
		assertFalse(saved.hasItem(k("More")));
		assertEquals(1, saved.getPackage(k("Raw ")).getInt(NAME));
		assertEquals("s", saved.getPackage(k("Sub ")).getString(NAME));
	}

	/** Also the slip: savePack dropped registered raw packs that had not changed. */
	@Test
	public void listWrapperMovesRowsAndSaveKeepsUnchangedOnes() throws Exception {
		JPack core = JPack.newListPack();
		for (String s : new String[] { "a", "b", "c" })
			core.putPackageAt(named(s));
		Lst l = new Lst(core);
		JPack c = core.getPackageAt(2);
		// Only rows a and c are registered, and b stays a plain row; c is renamed after
		// registering, so the saved list must show C.
		l.register("a", 0, core.getPackageAt(0));
		l.register("c", 2, c);
		c.putString(NAME, "C");
		l.moveUpToTop(2); // c a b
		l.moveDown(1); // c b a
		// After both moves a sits at index 2, so getPos follows registered rows as they move.
		assertEquals(2, l.getPos("a"));
		assertEquals(Arrays.asList("C", "b", "a"), names(l.savePack()));
	}
}
