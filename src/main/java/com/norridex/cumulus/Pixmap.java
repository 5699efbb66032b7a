package com.norridex.cumulus;

import com.norridex.cumulus.utils.JPack;

/** The <code>Pixmap</code> class is a Java abstraction of Cumulus' pixel map storage format. It can also be
 * compressed using JPEG. */
public class Pixmap {
  /**
   * The pack holding every pixmap item. Each getter reads it on every call and caches nothing.
   */
  private Pack m_pack;

  /**
   * Item keys for the pixmap properties. JPEGInfo reads the same keys from a JPack.
   */
  private static final int KEY_WIDTH            = Pack.buildKey("TWid");
  private static final int KEY_HEIGHT           = Pack.buildKey("THei");
  private static final int KEY_BITS_PER_PIXEL   = Pack.buildKey("TBpp");
  private static final int KEY_COLOR_MODE       = Pack.buildKey("TCol");
  private static final int KEY_COMPRESS_METHOD  = Pack.buildKey("TCom");
  private static final int KEY_PIXELS           = Pack.buildKey("TDat");
  private static final int KEY_QUALITY          = Pack.buildKey("TQua");
  
  /** Color mode for a Pixmap - monochrome */
  public static final int Monochrome = 1;
  /** Color mode for a Pixmap - color */
  public static final int RGBColor = 2;
  
  /** Compression method for a Pixmap - none */
  public static final int UNCOMPRESSED = 0;
  /** Compression method for a Pixmap - LZW */
  public static final int LZW = 1;
  /** Compression method for a Pixmap - JPEG */
  public static final int JPEG = 2;
  
  /** Quality for a Pixmap (JPEG Compression) - normal */
  public static final int Normal = 0;
  /** Quality for a Pixmap (JPEG Compression) - high */
  public static final int High = 1;

  public Pixmap(byte[] packData) {
    m_pack = new Pack(packData);
  }
  
  /**
   * Keeps the given pack itself, so later changes through getPack() or by the caller are seen by
   * both.
   */
  public Pixmap(Pack pack) {
    m_pack = pack;
  }
  
  /**
   * Starts from an empty record pack, which the native call then fills from the JPEG stream.
   */
  public static Pixmap createPixmapFromJPEG(byte[] JPGStream) {
    Pixmap pixmap = new Pixmap(Pack.newRecordPack());
    pixmap.createPixmapPackFromJPEG(pixmap.m_pack, JPGStream);
    return pixmap;
  } // createPixmapFromJPEG
  private native void createPixmapPackFromJPEG(Pack pixmapPack, byte[] JPGStream);
  
  public Pack getPack() {
    return m_pack;
  } // getPack
  
  public int getWidth() throws CumulusException {
    return m_pack.getInt(KEY_WIDTH);
  } // getWidth
  
  public int getHeight() throws CumulusException {
    return m_pack.getInt(KEY_HEIGHT);
  } // getHeight

  public int getBitsPerPixel() throws CumulusException {
    return m_pack.getInt(KEY_BITS_PER_PIXEL);
  } // getBitsPerPixel
  
  public int getColorMode() throws CumulusException {
    return m_pack.getInt(KEY_COLOR_MODE);
  } // getColorMode
  
  public int getCompressMethod() throws CumulusException {
    return m_pack.getInt(KEY_COMPRESS_METHOD);
  } // getCompressMethod
  
  public byte[] getData() throws CumulusException {
    return m_pack.getItemData(KEY_PIXELS, Pack.PACK_TYPE_BYTE);
  } // getData
  
  /**
   * Always converts natively with a 32768-pixel limit, rotation 0 and quality 10. The passthrough
   * test of the three-argument overload is not applied.
   */
  public byte[] getAsJPEG() throws CumulusException {
    return getAsJPEG(m_pack, 32768, 0, 10);
  } // getAsJPEG
  
  /**
   * Same as getAsJPEG(), with the caller's size limit. It also always converts natively.
   */
  public byte[] getAsJPEG(int maxSize) throws CumulusException {
    return getAsJPEG(m_pack, maxSize, 0, 10);
  } // getAsJPEG
  
  /**
   * Returns the stored bytes unchanged when they are already JPEG, fit within maxSize in both
   * directions, rotation is a multiple of 4 and quality is 10. Negative multiples count too, since
   * -4 % 4 is 0. Example: a 640x480 JPEG pixmap with (1024, 4, 10) comes back as getData(). With
   * maxSize 600 or quality 9 it is re-encoded natively. Each check reads the pack, so a
   * CumulusException from any of them ends the call.
   */
  public byte[] getAsJPEG(int maxSize, int rotation, int quality) throws CumulusException {
    // Avoid converting from JPEG to JPEG
    if ((getCompressMethod() == JPEG) && (getWidth() <= maxSize) && (getHeight() <= maxSize) && ((rotation % 4) == 0) && (quality == 10)) return getData();
    return getAsJPEG(m_pack, maxSize, rotation, quality);
  } // getAsJPEG
  private native byte[] getAsJPEG(Pack pixmapPack, int maxSize, int rotation, int quality) throws CumulusException;

  public int getQuality() throws CumulusException {
    return m_pack.getInt(KEY_QUALITY);
  } // getQuality
  
  /**
   * Rotates given JPEG
   * @param source InputDataStream holding JPEG image
   * @param target OutputDataStream receiving rotated JPEG image
   * @param rotation Rotation
   * @param max Max size in pixels
   * @throws CumulusException
   */
  public static native void rotateJpeg(InputDataStream source, OutputDataStream target, int rotation, int max) throws CumulusException;

  /**
   * Reads width, height and bit depth of JPEG image data as available in given Asset
   * @param asset Asset holding JPEG image
   * @return JPEGInfo object encapsulating width, height, and bit depth
   * @throws CumulusException if this fails
   */
  public static JPEGInfo readJPEGInfoFromAsset(Asset asset) throws CumulusException {
    // The native reader returns a JPack, and JPEGInfo turns each field it lacks into -1.
    return new JPEGInfo(readJPEGInfoFromAsset1(asset));
  } // readJPEGInfoFromAsset
  private static final native JPack readJPEGInfoFromAsset1(Asset asset) throws CumulusException;
  
  /**
   * Creates a Pixmap object from a given Asset
   * @param asset Asset object to use
   * @param AHS Name of an asset handling set to use
   * @return Pixmap object
   * @throws CumulusException
   */
  public static Pixmap createFromAsset(Asset asset, String AHS) throws CumulusException {
    return new Pixmap(createFromAsset1(asset, AHS, 0, 0));
  } // createFromAsset
  
  /**
   * Creates a Pixmap object from a given Asset
   * @param asset Asset object to use
   * @param AHS Name of an asset handling set to use
   * @param max Max size in pixel
   * @param rotate Rotation
   * @return Pixmap object
   * @throws CumulusException
   */
  public static Pixmap createFromAsset(Asset asset, String AHS, int max, int rotate) throws CumulusException {
    return new Pixmap(createFromAsset1(asset, AHS, max, rotate));
  } // createFromAsset
  private static native Pack createFromAsset1(Asset asset, String AHS, int max, int rotate) throws CumulusException;

  /** JPEGInfo encapsulates bit depth, width, and height of JPEG images. */
  public static class JPEGInfo {
    private int width;
    private int height;
    private int bitDepth;

    /**
     * Each value stays -1 when its key is absent. A NoSuchElementException after hasItem is
     * swallowed and also leaves -1, so callers must test for -1 rather than expect an exception.
     */
    JPEGInfo(JPack core) {
      this.width = -1;
      this.height = -1;
      this.bitDepth = -1;
      if (core.hasItem(Pixmap.KEY_WIDTH)) {
        try {
          this.width = core.getInt(Pixmap.KEY_WIDTH);
        } catch (JPack.NoSuchElementException e) {}
      }
      if (core.hasItem(Pixmap.KEY_HEIGHT)) {
        try {
          this.height = core.getInt(Pixmap.KEY_HEIGHT);
        } catch (JPack.NoSuchElementException e) {}
      }
      if (core.hasItem(Pixmap.KEY_BITS_PER_PIXEL)) {
        try {
          this.bitDepth = core.getInt(Pixmap.KEY_BITS_PER_PIXEL);
        } catch (JPack.NoSuchElementException e) {}
      }
    }
    
    /** @return width of the Asset, in pixel */
    public int getWidth() {
      return this.width;
    }
    
    /** @return height of the Asset, in pixel */
    public int getHeight() {
      return this.height;
    }
    
    /** @return bit depth of the Asset */
    public int getBitDepth() {
      return this.bitDepth;
    }
  }
}
