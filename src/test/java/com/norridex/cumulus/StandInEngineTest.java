/*
 * Tests sessions that keep their own language, Pack encoding and the asset reference part
 * wrappers. Packs are checked by round trips through binary data, Intel byte order and XML text,
 * and missing items must throw. The language manager is checked for its locales and collators.
 * Each wrapper test uses an anonymous AssetReferencePart whose bytes live in a field; a wrapper
 * writes through setBinaryData and the test reparses those bytes with packOf to inspect the items.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;

import com.norridex.cumulus.utils.LanguageManager;

/** J2 sessions, J3 packs, J25 languages, and the asset reference parts over a real Pack. */
public class StandInEngineTest {

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/**
	 * Keys are four-character tags, padded with a space where shorter ("Ids ", "Cnt "), and
	 * Pack.buildKey turns each tag into an int key.
	 */
	private static int key(String s) {
		return Pack.buildKey(s);
	}

	@Test
	public void sessionsKeepTheirOwnLanguage() {
		CumulusSession one = Cumulus.newSession(), two = Cumulus.newSession();
		// A new session starts with the global language ID. Setting it on one session is expected
		// not to change the other.
		assertEquals(Cumulus.getLanguageID(), one.getLanguageID());
		one.setLanguageID(Cumulus.German);
		two.setLanguageID(Cumulus.French);
		assertEquals(Cumulus.German, one.getLanguageID());
		assertEquals(Cumulus.French, two.getLanguageID());
		// Each session's user context is expected to lead back to that same session.
		assertEquals(one, one.getUserContext().getCumulusSession());
		assertEquals(two, two.getUserContext().getCumulusSession());
	}

	@Test
	public void packsRoundTripThroughDataAndXML() throws CumulusException {
		Pack list = Pack.newListPack();
		// The first two calls append, and the indexed call inserts at the front, so the list reads
		// ["a", 7, "b"]. That order explains the count of 3 and the values at index 0 and 1.
		list.putIntAt(7);
		list.putStringAt("b");
		list.putStringAt("a", 0);
		Pack record = Pack.newRecordPack();
		// XML-special characters and a newline are used so that the XML round trip checks
		// escaping.
		record.putString(key("Name"), "x < y & \"z\"\nnext");
		record.putGUID(key("Guid"), GUID.UID_AS_URL);
		record.putIntArray(key("Ids "), new int[] { 3, 1, 2 });
		record.putPackage(key("List"), list);
		byte[] data = record.getData();

		assertArrayEquals(data, new Pack(data).getData());
		// Bytes written in Intel order are expected to parse back to the default-order bytes, so
		// reading accepts either order.
		assertArrayEquals(data, new Pack(record.getData(Pack.INTEL_BYTE_ORDER)).getData());
		// toString gives XML text, and the String constructor parses it back to an equal pack.
		Pack fromXML = new Pack(record.toString());
		assertArrayEquals(data, fromXML.getData());
		assertEquals("x < y & \"z\"\nnext", fromXML.getString(key("Name")));
		Pack inner = fromXML.getPackage(key("List"));
		assertEquals(3, inner.countItems());
		assertEquals("a", inner.getStringAt(0));
		assertEquals(7, inner.getIntAt(1));
		assertArrayEquals(new int[] { 3, 1, 2 }, fromXML.getIntArray(key("Ids ")));
	}

	@Test
	public void missingItemsThrow() throws CumulusException {
		Pack record = Pack.newRecordPack();
		record.putInt(key("Cnt "), 1);
		// After deletion, getInt must throw CumulusException rather than return a default value.
		record.deleteItem(key("Cnt "));
		try {
			record.getInt(key("Cnt "));
			fail("missing key");
		} catch (CumulusException expected) {
		}
		try {
			// Index 0 of an empty list pack must also throw.
			Pack.newListPack().getStringAt(0);
			fail("missing index");
		} catch (CumulusException expected) {
		}
	}

	@Test
	public void languagesComeWithTheirLocales() {
		LanguageManager languages = LanguageManager.getInstance();
		// Nine languages are expected.
		assertEquals(9, languages.getAvailableLanguages());
		assertEquals(Locale.GERMANY, languages.getLocale(Cumulus.German));
		assertEquals(new Locale("pt", "BR"), languages.getLocale(Cumulus.PortugueseBrazilian));
		// By code point, é (0xE9) sorts after f (0x66). The French collator is expected to put it
		// first.
		assertTrue(languages.getCollator(Cumulus.French).compare("é", "f") < 0);
	}

	/** A part of the given storage whose binary data starts as an empty record pack. */
	private static AssetReferencePart part(final GUID storage) {
		// Only the storage UID and the binary data are overridden. The bytes start as an empty
		// record pack and are swapped whole by setBinaryData.
		return new AssetReferencePart(0) {
			private byte[] data = Pack.newRecordPack().getData();

			public GUID getAssetStorageUID() {
				return storage;
			}

			public byte[] getBinaryData() {
				return data;
			}

			public void setBinaryData(byte[] binaryData) {
				data = binaryData;
			}
		};
	}

	private static Pack packOf(AssetReferencePart part) {
		// The bytes are reparsed on every call, so the result reflects the latest setBinaryData.
		return new Pack(part.getBinaryData());
	}

	@Test
	public void assetRefPartsWriteTheirItemsToThePart() throws CumulusException {
		AssetReferencePart unix = part(GUID.UID_AS_UNIX_FILE);
		new UnixFileAssetRefPart(unix).setUnixPath(new byte[] { 'a', '/', 'b' });
		// The Unix path is stored as raw bytes of the local-chars item type under "Unix".
		assertArrayEquals(new byte[] { 'a', '/', 'b' }, packOf(unix).getItemData(key("Unix"), Pack.PACK_TYPE_LOCAL_CHARS));
		AssetReferencePart win = part(GUID.UID_AS_WIN_FILE);
		WindowsFileAssetRefPart w = new WindowsFileAssetRefPart(win);
		w.setDriveType(WindowsFileAssetRefPart.DRIVE_REMOTE);
		w.setUNCPath("\\\\srv\\share");
		assertEquals(WindowsFileAssetRefPart.DRIVE_REMOTE, packOf(win).getByte(key("DTyp")));
		// A fresh wrapper reads the UNC path back, showing that the value comes from the part's
		// bytes and not from the first wrapper's state.
		assertEquals("\\\\srv\\share", new WindowsFileAssetRefPart(win).getUNCPath());
		AssetReferencePart mac = part(GUID.UID_AS_MAC_FILE);
		MacOSFileAssetRefPart m = new MacOSFileAssetRefPart(mac);
		m.setFileType("JPEG");
		m.setEjectable(true);
		// The file type is stored as an int under "TYPE", encoded the same way as
		// buildKey("JPEG").
		assertEquals(key("JPEG"), packOf(mac).getInt(key("TYPE")));
		assertTrue(packOf(mac).getBoolean(key("EJCT")));
		// Clearing removes the EJCT item, so a fresh wrapper reports none.
		m.clearEjectable();
		assertFalse(new MacOSFileAssetRefPart(mac).hasEjectable());
		AssetReferencePart vault = part(GUID.UID_AS_VAULT);
		new VaultAssetRefPart(vault).setSecondaryServerAddress("backup");
		assertEquals("backup", packOf(vault).getString(key("ASvr")));
		AssetReferencePart url = part(GUID.UID_AS_URL);
		new URLAssetRefPart(url).setURL("http://x/y");
		assertEquals("http://x/y", new URLAssetRefPart(url).getURL());
	}

	@Test
	public void assetRefPartsRefuseAnotherStorage() {
		AssetReferencePart vault = part(GUID.UID_AS_VAULT);
		// Each wrapper constructor is expected to check the part's storage UID and throw
		// InvalidParameterException on a mismatch. Four wrappers get a Vault part, and the Vault
		// wrapper gets a URL part. The loop fails on the first constructor that accepts its part.
		for (Runnable r : List.<Runnable>of(() -> new UnixFileAssetRefPart(vault), () -> new WindowsFileAssetRefPart(vault),
				() -> new MacOSFileAssetRefPart(vault), () -> new URLAssetRefPart(vault),
				() -> new VaultAssetRefPart(part(GUID.UID_AS_URL))))
			try {
				r.run();
				fail("another storage's part accepted");
			} catch (InvalidParameterException expected) {
			}
	}
}
