/*
 * Stand-in for the engine's pixmap conversions, not the engine: JPEG data is read and written
 * with javax.imageio (no display needed); the pixmap pack keeps the JPEG data as it came.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;

public final class PixmapNatives {

	/** The pixmap pack's item keys, as Pixmap reads them. */
	private static final int KEY_WIDTH = Pack.buildKey("TWid"), KEY_HEIGHT = Pack.buildKey("THei"),
			KEY_BITS_PER_PIXEL = Pack.buildKey("TBpp"), KEY_COLOR_MODE = Pack.buildKey("TCol"),
			KEY_COMPRESS_METHOD = Pack.buildKey("TCom"), KEY_PIXELS = Pack.buildKey("TDat");

	private PixmapNatives() {
	}

	static void createPixmapPackFromJPEG(Pixmap self, Pack pixmapPack, byte[] JPGStream) throws CumulusException {
		BufferedImage image = read(JPGStream);
		boolean grey = image.getColorModel().getNumColorComponents() == 1;
		pixmapPack.putInt(KEY_WIDTH, image.getWidth());
		pixmapPack.putInt(KEY_HEIGHT, image.getHeight());
		pixmapPack.putInt(KEY_BITS_PER_PIXEL, image.getColorModel().getPixelSize());
		pixmapPack.putInt(KEY_COLOR_MODE, grey ? Pixmap.Monochrome : Pixmap.RGBColor);
		pixmapPack.putInt(KEY_COMPRESS_METHOD, Pixmap.JPEG);
		pixmapPack.putItemData(KEY_PIXELS, Pack.PACK_TYPE_BYTE, JPGStream);
	}

	/**
	 * Scales the image to fit maxSize, turns it by rotation quarter turns (clockwise) and writes
	 * it as JPEG with quality / 10.
	 */
	static byte[] getAsJPEG(Pixmap self, Pack pixmapPack, int maxSize, int rotation, int quality)
			throws CumulusException {
		if (pixmapPack.getInt(KEY_COMPRESS_METHOD) != Pixmap.JPEG)
			throw Engine.error("the stand-in converts JPEG pixmaps only");
		BufferedImage image = read(pixmapPack.getItemData(KEY_PIXELS, Pack.PACK_TYPE_BYTE));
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
		param.setCompressionQuality(Math.max(0, Math.min(10, quality)) / 10f);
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
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(jpeg))) {
			reader.setInput(stream);
			return reader.read(0);
		} catch (IOException e) {
			throw Engine.error("cannot read JPEG: " + e.getMessage());
		} finally {
			reader.dispose();
		}
	}
}
