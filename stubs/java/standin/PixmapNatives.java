/*
 * Stand-in for the engine's pixmap conversions, not the engine: JPEG data is read and written
 * with javax.imageio (no display needed); the pixmap pack keeps the JPEG data as it came, and its
 * quality (TQua): High for JPEG data given as it is, else the thumbnail quality that the asset
 * handling set gives the image's colour mode (High: JPEG quality 1.0, Normal: the JPEG writer's
 * default). Pixmaps from assets are made of any image javax.imageio reads.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.InputDataStream;
import com.norridex.cumulus.OutputDataStream;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.utils.JPack;

public final class PixmapNatives {

	/** The pixmap pack's item keys, as Pixmap reads them. */
	private static final int KEY_WIDTH = Pack.buildKey("TWid"), KEY_HEIGHT = Pack.buildKey("THei"),
			KEY_BITS_PER_PIXEL = Pack.buildKey("TBpp"), KEY_COLOR_MODE = Pack.buildKey("TCol"),
			KEY_COMPRESS_METHOD = Pack.buildKey("TCom"), KEY_PIXELS = Pack.buildKey("TDat"),
			KEY_QUALITY = Pack.buildKey("TQua");

	private PixmapNatives() {
	}

	static void createPixmapPackFromJPEG(Pixmap self, Pack pixmapPack, byte[] JPGStream) throws CumulusException {
		fill(pixmapPack, JPGStream, Pixmap.High);
	}

	/** Fills a pixmap pack with JPEG data written in a quality (Pixmap.Normal or High). */
	private static void fill(Pack pixmapPack, byte[] JPGStream, int quality) throws CumulusException {
		BufferedImage image = read(JPGStream);
		boolean grey = image.getColorModel().getNumColorComponents() == 1;
		pixmapPack.putInt(KEY_WIDTH, image.getWidth());
		pixmapPack.putInt(KEY_HEIGHT, image.getHeight());
		pixmapPack.putInt(KEY_BITS_PER_PIXEL, image.getColorModel().getPixelSize());
		pixmapPack.putInt(KEY_COLOR_MODE, grey ? Pixmap.Monochrome : Pixmap.RGBColor);
		pixmapPack.putInt(KEY_COMPRESS_METHOD, Pixmap.JPEG);
		pixmapPack.putItemData(KEY_PIXELS, Pack.PACK_TYPE_BYTE, JPGStream);
		pixmapPack.putInt(KEY_QUALITY, quality);
	}

	/**
	 * Scales the image to fit maxSize, turns it by rotation quarter turns (clockwise) and writes
	 * it as JPEG with quality / 10.
	 */
	static byte[] getAsJPEG(Pixmap self, Pack pixmapPack, int maxSize, int rotation, int quality)
			throws CumulusException {
		if (pixmapPack.getInt(KEY_COMPRESS_METHOD) != Pixmap.JPEG)
			throw Engine.error("the stand-in converts JPEG pixmaps only");
		return jpeg(read(pixmapPack.getItemData(KEY_PIXELS, Pack.PACK_TYPE_BYTE)), maxSize, rotation,
				Math.max(0, Math.min(10, quality)) / 10f);
	}

	/**
	 * The image scaled to fit maxSize, turned by rotation quarter turns (clockwise), as JPEG of a
	 * quality from 0 to 1 (negative: the writer's default).
	 */
	static byte[] jpeg(BufferedImage image, int maxSize, int rotation, float quality) throws CumulusException {
		boolean grey = image.getColorModel().getNumColorComponents() == 1;
		double scale = Math.min(1.0, (double) maxSize / Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		int turns = Math.floorMod(rotation, 4);
		BufferedImage out = new BufferedImage(turns % 2 == 0 ? width : height, turns % 2 == 0 ? height : width,
				grey ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.translate(out.getWidth() / 2.0, out.getHeight() / 2.0);
		g.rotate(turns * Math.PI / 2);
		g.translate(-width / 2.0, -height / 2.0);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		if (quality >= 0)
			param.setCompressionQuality(quality);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(out, null, null), param);
		} catch (IOException e) {
			throw Engine.error("cannot write JPEG: " + e.getMessage());
		} finally {
			writer.dispose();
		}
		return bytes.toByteArray();
	}

	private static BufferedImage read(byte[] jpeg) throws CumulusException {
		return (BufferedImage) read(new ByteArrayInputStream(jpeg), false);
	}

	/** The JPEG image of input (a stream or file), or with infoOnly its width, height and bits per pixel. */
	private static Object read(Object input, boolean infoOnly) throws CumulusException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		try (ImageInputStream stream = ImageIO.createImageInputStream(input)) {
			reader.setInput(stream);
			if (!infoOnly)
				return reader.read(0);
			JPack info = JPack.newRecordPack();
			info.putInt(KEY_WIDTH, reader.getWidth(0));
			info.putInt(KEY_HEIGHT, reader.getHeight(0));
			info.putInt(KEY_BITS_PER_PIXEL, reader.getImageTypes(0).next().getColorModel().getPixelSize());
			return info;
		} catch (IOException e) {
			throw Engine.error("cannot read JPEG: " + e.getMessage());
		} finally {
			reader.dispose();
		}
	}

	static JPack readJPEGInfoFromAsset1(Asset asset) throws CumulusException {
		return (JPack) read(new File(AssetNatives.path(asset)), true);
	}

	static Pack createFromAsset1(Asset asset, String AHS, int max, int rotate) throws CumulusException {
		CumulusSession session = (CumulusSession) Engine.state(asset).get("CumulusSession");
		return pixmap(image(AssetNatives.path(asset)), handlingSet(session, AHS), max, rotate);
	}

	/** The JPEG from source turned by rotation quarter turns and fit to max (0: as it is), written to target. */
	static void rotateJpeg(InputDataStream source, OutputDataStream target, int rotation, int max)
			throws CumulusException, IOException {
		target.write(jpeg(read(source.readAllBytes()), max > 0 ? max : Integer.MAX_VALUE, rotation, 1f));
	}

	/** A JPEG pixmap pack turned by rotation quarter turns, in its quality. */
	static Pack turned(Pack pixmapPack, int rotation) throws CumulusException {
		Pack pack = Pack.newRecordPack();
		int quality = pixmapPack.hasItem(KEY_QUALITY) ? pixmapPack.getInt(KEY_QUALITY) : Pixmap.High;
		fill(pack, getAsJPEG(null, pixmapPack, Integer.MAX_VALUE, rotation, 10), quality);
		return pack;
	}

	/** The image of a file (any format javax.imageio reads). */
	static BufferedImage image(String path) throws CumulusException {
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null)
				throw Engine.error(path + " is no image");
			return image;
		} catch (IOException e) {
			throw Engine.error("cannot read " + path + ": " + e.getMessage());
		}
	}

	/** The asset handling set of the session's preferences of a name (null or "": the default one). */
	static AssetHandlingSet handlingSet(CumulusSession session, String name) throws CumulusException {
		return (AssetHandlingSet) PrefsTree.namedSet(session, "AHST",
				name == null || name.isEmpty() ? session.getPreferences().getDefaultAssetHandlingSet() : name);
	}

	/**
	 * A pixmap pack of an image fit to max (0: as it is), turned by rotation quarter turns, in the
	 * set's thumbnail quality for the image's colour mode.
	 */
	static Pack pixmap(BufferedImage image, AssetHandlingSet set, int max, int rotation) throws CumulusException {
		int quality = image.getColorModel().getNumColorComponents() == 1 ? set.getThumbnailQualityGrayscale()
				: set.getThumbnailQualityColor();
		Pack pack = Pack.newRecordPack();
		fill(pack, jpeg(image, max > 0 ? max : Integer.MAX_VALUE, rotation, quality == Pixmap.High ? 1f : -1f), quality);
		return pack;
	}
}
