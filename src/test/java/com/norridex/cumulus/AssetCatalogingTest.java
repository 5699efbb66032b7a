/*
 * Runs assets end to end on an engine started once per class: reading and writing a file's bytes
 * through data streams, cataloging a file into a new catalog, then copying, moving, checking out
 * and in, converting, and turning an image into a pixmap. Each test keeps its files in the
 * per-test temporary folder and uses one session made with the test instance. The catalog helper
 * adds a listener before cataloging, so the added event gives the record number the tests then use
 * as a record ID.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J11: assets, data streams, cataloging, asset references and their parts, pixmaps. */
public class AssetCatalogingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/**
	 * JUnit builds a new test instance for each test method, so each test has its own session.
	 */
	private final CumulusSession session = Cumulus.newSession();

	/**
	 * Files.write creates or truncates the file, so writing one name twice keeps only the last
	 * bytes.
	 */
	private File write(File folder, String name, byte[] data) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** A collection of a new catalog with the cataloged file's record (its ID last in heard). */
	private CatalogCollection catalog(File file, List<String> heard) throws Exception {
		CatalogCollection coll = session.newCatalogCollection(new File(tmp.newFolder(), "assets.cat"));
		// Added before catalogAsset so the event for this file is heard; each added asset appends
		// two entries, its location and then its record number.
		coll.addCatalogingEventListener(new CatalogingEventListener() {
			public void assetAdded(String assetLocation, int recordNumber) {
				heard.add(assetLocation);
				heard.add(String.valueOf(recordNumber));
			}

			public void assetUpdated(String assetLocation, int recordNumber) {
			}

			public void assetIgnored(String assetLocation) {
			}

			public void assetFailed(String assetLocation, String systemErrorString) {
			}
		});
		coll.catalogAsset(file);
		return coll;
	}

	@Test
	public void assetIsReadCatalogedCopiedAndShownAsPixmap() throws Exception {
		// An all-black 40x30 JPEG gives real image bytes that the stream, copy and pixmap checks
		// compare against.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", jpeg);
		File file = write(tmp.newFolder(), "photo.jpg", jpeg.toByteArray());

		Asset asset = new Asset(session, file);
		assertEquals(file, asset.getAsFile());
		byte[] read;
		try (InputDataStream in = asset.openInputDataStream()) {
			read = in.readAllBytes();
		}
		assertArrayEquals(jpeg.toByteArray(), read);

		List<String> heard = new ArrayList<>();
		CatalogCollection coll = catalog(file, heard);
		// heard is [location, record number], so index 1 is the record's ID.
		assertEquals(file.getPath(), heard.get(0));
		Record record = coll.getRecords().getRecordByID(Integer.parseInt(heard.get(1)));
		assertEquals("photo.jpg", record.toString());
		File copy = record.copyAssetTo(tmp.newFolder("copies"));
		assertArrayEquals(read, Files.readAllBytes(copy.toPath()));
		assertTrue(file.exists());

		Pixmap pixmap = Pixmap.createPixmapFromJPEG(read);
		assertEquals(40, pixmap.getWidth());
		assertEquals(Pixmap.JPEG, pixmap.getCompressMethod());
		// The expected 15x20 is the 40x30 image halved to 20 on its long side, with width and
		// height swapped.
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(pixmap.getAsJPEG(20, 1, 8)));
		assertEquals(15, back.getWidth());
		assertEquals(20, back.getHeight());
	}

	@Test
	public void checkedInFileIsANewVersionAndOlderOnesCanBeUsed() throws Exception {
		File file = write(tmp.newFolder(), "v.txt", new byte[] { 1 });
		Record record = catalog(file, new ArrayList<>()).getRecords().getRecord(0);
		File out = record.checkOut(tmp.newFolder("out"));
		Files.write(out.toPath(), new byte[] { 2 });
		// A check-in naming an unknown asset handling set must fail and change nothing: the
		// checkout stays and the cataloged file keeps byte 1.
		try {
			record.checkIn("alice", "second", "No Such Set");
			fail("checked in with an asset handling set that does not exist");
		} catch (CumulusException expected) {
		}
		assertTrue(out.exists());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(file.toPath()));
		record.checkIn("alice", "second");
		assertArrayEquals(new byte[] { 2 }, Files.readAllBytes(file.toPath()));
		Asset asset = record.getAssetReference().getAsset();
		// One version per check-in, numbered from 1; the latest check-in comment is kept.
		assertArrayEquals(new int[] { 1, 2 }, asset.getVersionNumbers());
		assertEquals("second", asset.getCheckinComment());
		asset.useVersion(1);
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(file.toPath()));
		// After a check-in the record is no longer checked out, so checking in again must fail.
		try {
			record.checkIn("alice", "again");
			fail("checked in a record not checked out");
		} catch (CumulusException expected) {
		}
	}

	@Test
	public void pixelConverterWritesTheImageInTheFormatNamed() throws Exception {
		File folder = tmp.newFolder();
		// Cataloging the folder catalogs its entries, so p.jpg becomes a record; t.txt is written
		// afterwards and cataloged on its own.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", new File(folder, "p.jpg"));
		CatalogCollection coll = catalog(folder, new ArrayList<>());
		write(folder, "t.txt", new byte[] { 1 });
		coll.catalogAsset(new File(folder, "t.txt"));
		// The output keeps the base name and takes the format as its extension, p.jpg to p.png, at
		// the same 30-pixel height.
		File converted = coll.getRecords().getRecord("p.jpg").convertAsset(tmp.newFolder("png"), "png", GUID.UID_AS_PIXEL_CONVERTER);
		assertEquals("p.png", converted.getName());
		assertEquals(30, ImageIO.read(converted).getHeight());
		// Each pair is a record and a converter that do not fit, an image with the zip processor
		// and a text file with the pixel converter; both must throw.
		for (Object[] bad : new Object[][] { { "p.jpg", GUID.UID_AS_ZIP_PROCESSOR }, { "t.txt", GUID.UID_AS_PIXEL_CONVERTER } })
			try {
				coll.getRecords().getRecord((String) bad[0]).convertAsset(tmp.newFolder(), "png", (GUID) bad[1]);
				fail("converted " + bad[0] + " with " + bad[1]);
			} catch (CumulusException expected) {
			}
	}

	@Test
	public void movedAssetIsFoundAgainAndNothingIsOverwritten() throws Exception {
		File file = write(tmp.newFolder(), "a.txt", new byte[] { 1, 2 });
		Record record = catalog(file, new ArrayList<>()).getRecords().getRecord(0);
		// Moving deletes the source and repoints the record's reference to the new file.
		File moved = record.moveAssetTo(tmp.newFolder("moved"));
		assertFalse(file.exists());
		assertEquals(moved, record.getAssetReference().getAsset().getAsFile());
		File copies = tmp.newFolder("copies");
		// A second copy into the same folder would land on an existing file and must throw instead
		// of overwriting it.
		record.copyAssetTo(copies);
		try {
			record.copyAssetTo(copies);
			fail("copied onto an existing file");
		} catch (CumulusException expected) {
		}
		// The Asset constructor checks that the file exists and throws FileNotFoundException for
		// the moved-away path.
		try {
			new Asset(session, file);
			fail("asset of a missing file");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void referencePartsComeBackFromXMLAndData() throws Exception {
		File file = write(tmp.getRoot(), "r.txt", new byte[0]);
		AssetReference ref = new AssetReference(session, file);
		// Round trips through the XML form and through the raw data form must both give one Unix
		// file part that resolves to the same file.
		for (AssetReference again : new AssetReference[] { new AssetReference(session, ref.getAsXML()),
				new AssetReference(session, ref.getData()) }) {
			assertEquals(1, again.countParts());
			assertEquals(file, new Asset(session, again.getAsXML()).getAsFile());
		}
		// The part wrapper writes through to ref: after setLocalPath the reference resolves to the
		// temporary root.
		UnixFileAssetRefPart unix = new UnixFileAssetRefPart(ref.getPart(GUID.UID_AS_UNIX_FILE));
		assertEquals(file.getPath(), unix.getLocalPath());
		unix.setLocalPath(tmp.getRoot().getPath());
		assertEquals(tmp.getRoot(), ref.getAsset().getAsFile());
		assertEquals(GUID.UID_AS_UNIX_FILE, ref.getPart(ref.getPart(0).getName()).getAssetStorageUID());
		try {
			ref.getPart(GUID.UID_AS_URL);
			fail("part of another storage");
		} catch (CumulusException expected) {
		}
	}

	@Test
	public void folderListsItsEntriesAndStreamsWriteTheFile() throws Exception {
		File folder = tmp.newFolder();
		// b is written first, yet the expected order is a then b, by name.
		write(folder, "b", new byte[0]);
		File a = write(folder, "a", new byte[] { 9, 9, 9 });
		AssetEnumeration entries = new Asset(session, folder).getSubAssets();
		assertEquals("a", entries.nextAsset().toString());
		assertEquals("b", entries.nextAsset().toString());
		assertFalse(entries.hasMoreElements());
		// The stream overwrites the three-byte file from the start and leaves only the two bytes
		// written.
		try (OutputDataStream out = new Asset(session, a).openOutputDataStream()) {
			out.write(new byte[] { 5, 6 });
		}
		assertArrayEquals(new byte[] { 5, 6 }, Files.readAllBytes(a.toPath()));
	}
}
