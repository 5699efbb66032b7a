/*
 * Checks value types without starting an engine: GUID parsing, formatting, byte conversion,
 * equality and the distinctness of its public constants, ConversionDescriptor equality and
 * display, and the order in which Cumulus.getInstallPath chooses its directory. The install path
 * test sets two system properties and restores both in a finally block.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * J5: GUID and ConversionDescriptor (no natives: GUID() with initNative is left out), and the
 * install path rule that J1 starts from.
 */
public class GuidAndInstallPathTest {

	@Test
	public void guidParsesFormatsAndConvertsBytes() {
		// Parsing ignores case and toString writes lowercase in braces, so the text round trip
		// gives an equal GUID.
		GUID g = new GUID("{F78C5256-08D5-11D3-8101-400000000000}");
		assertEquals("{f78c5256-08d5-11d3-8101-400000000000}", g.toString());
		assertEquals(g, new GUID(g.toString()));
		// Bytes follow the text order: byte 0 is f7 from the first group, byte 4 is 08 opening the
		// second, byte 8 is 81 opening the fourth.
		byte[] b = g.getData();
		assertEquals((byte) 0xf7, b[0]);
		assertEquals((byte) 0x08, b[4]);
		assertEquals((byte) 0x81, b[8]);
		assertEquals(g, new GUID(b));
		assertEquals(g.hashCode(), new GUID(b).hashCode());
		assertEquals("{af4b2e00-5f6a-11d2-8f20-0000c0e166dc}", GUID.UID_REC_RECORD_NAME.toString());
		assertNotEquals(GUID.UID_REC_RECORD_NAME, GUID.UID_REC_NOTES);
		// A string without braces, one with non-hex digits, and 15 bytes instead of 16 must each
		// throw IllegalArgumentException.
		for (String bad : new String[] { "F78C5256-08D5-11D3-8101-400000000000", "{F78C5256-08D5-11D3-8101-4000000000zz}" })
			try {
				new GUID(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		try {
			new GUID(new byte[15]);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** The slip: the Mac file name field had the Windows volume name's UID. */
	@Test
	public void eachGuidConstantNamesItsOwnUid() throws Exception {
		// If two public GUID constants hold one UID, put returns the earlier field's name and the
		// assert names both.
		Map<GUID, String> seen = new HashMap<>();
		for (Field f : GUID.class.getFields())
			if (f.getType() == GUID.class) {
				String other = seen.put((GUID) f.get(null), f.getName());
				assertNull(f.getName() + " has the UID of " + other, other);
			}
	}

	@Test
	public void conversionDescriptorsCompareAndDisplayWithNulls() {
		// Null parts compare equal and show as null in the display string.
		ConversionDescriptor web = new ConversionDescriptor("Web", null, "p");
		assertEquals(web, new ConversionDescriptor("Web", null, "p"));
		assertEquals(web.hashCode(), new ConversionDescriptor("Web", null, "p").hashCode());
		assertNotEquals(web, new ConversionDescriptor("Web", "m", "p"));
		assertEquals("Web [null p]", web.getDisplay());
	}

	@Test
	public void installPathComesFromPropertyThenJarDirectoryThenWorkingDirectory() {
		String property = "com.norridex.cumulus.path";
		String savedPath = System.getProperty(property);
		String savedClassPath = System.getProperty("java.class.path");
		String sep = File.pathSeparator;
		try {
			// The property wins, and a relative value is made absolute against the working
			// directory.
			System.setProperty(property, "rel");
			assertEquals(new File("rel").getAbsolutePath(), Cumulus.getInstallPath());
			System.clearProperty(property);
			// Without it, the directory of the CumulusJC.jar class path entry is used, wherever
			// that entry stands in the list.
			System.setProperty("java.class.path", "/a/x.jar" + sep + "/opt/c/CumulusJC.jar");
			assertEquals("/opt/c", Cumulus.getInstallPath());
			System.setProperty("java.class.path", "/opt/d/CumulusJC.jar" + sep + "/a/x.jar");
			assertEquals("/opt/d", Cumulus.getInstallPath());
			// With no such jar, the working directory is used.
			System.setProperty("java.class.path", "/a/x.jar");
			assertEquals(new File("").getAbsolutePath(), Cumulus.getInstallPath());
		} finally {
			// Restoring both properties keeps the changed class path from reaching later tests in
			// the same JVM.
			System.setProperty("java.class.path", savedClassPath);
			if (savedPath == null)
				System.clearProperty(property);
			else
				System.setProperty(property, savedPath);
		}
	}
}
