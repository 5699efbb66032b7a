/*
 * Holds a 128-bit identifier as an unsigned 32-bit value, two 16-bit values and eight bytes. It
 * converts that identifier to and from a 38-character braced hex string and a 16-byte big-endian
 * array. The string, byte-array and numeric constructors fill the fields through initialize and
 * overwrite parts of them. The copy constructor copies the fields directly, and only the
 * no-argument constructor calls native code. toString builds the lowercase form once and caches
 * it; no method here changes the fields after construction, so the cache stays valid.
 */
package com.norridex.cumulus;

/**
 * GUID with predefined constants
 */
public class GUID {

    /**
	 * Constructor
	 */
	public GUID() {
	    // Only this constructor calls native code; every other constructor fills the fields purely
	    // in Java.
	    initNative();
	}
	
	/**
	 * Native method
	 */
	private native void initNative();
	
	/**
	 * Copy Constructor
	 */
	public GUID(GUID a_gGUID) {
	    // Initialize
	    this.m_data1 = a_gGUID.m_data1;
	    this.m_data2 = a_gGUID.m_data2;
	    this.m_data3 = a_gGUID.m_data3;
	    // Copies into this object's own eight-byte array, allocated by the field initializer, so
	    // the two GUIDs never share m_data4; the cached string is not copied and is rebuilt on the
	    // first toString call.
	    System.arraycopy(a_gGUID.m_data4, 0, this.m_data4, 0, this.m_data4.length);
	}	
	
	/**
	 * Constructor (String)
	 * The String must use the following Syntax: {F78C5256-08D5-11D3-8101-400000000000}
	 */
	public GUID(String id) {
	    // Sets every part to zero first, so the parsing below only has to overwrite the fields it
	    // reads.
	    initialize(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	    boolean ok = true;
	    char[] cguid = id.toCharArray();
	    // Because && short-circuits, a string that is not exactly 38 characters never reaches the
	    // index checks below, so no ArrayIndexOutOfBoundsException occurs; only the braces and
	    // hyphens of the 8-4-4-4-12 layout are checked here, and the hex digits are checked by the
	    // parse calls.
	    ok = ok && cguid.length==38;
	    ok = ok && cguid[0]=='{';
	    ok = ok && cguid[9]=='-';
	    ok = ok && cguid[14]=='-';
	    ok = ok && cguid[19]=='-';
	    ok = ok && cguid[24]=='-';
	    ok = ok && cguid[37]=='}';
	    if (ok) {
	        try {
	    	    // Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE, for
	    	    // example "AF4B2E00" is above 0x7FFFFFFF; hex parsing accepts upper and lower case
	    	    // alike.
	    	    m_data1 = (Long.parseLong(id.substring(1, 9).toUpperCase(), 16));
	    	    m_data2 = (Integer.parseInt(id.substring(10, 14), 16));
	    	    m_data3 = (Integer.parseInt(id.substring(15, 19), 16));
	    	    // The fourth group holds the first two bytes of m_data4, not a separate field, so
	    	    // it is split below.
	    	    int data4_ = (Integer.parseInt(id.substring(20, 24), 16));
	            // Shifting left 16 then unsigned right 24 keeps bits 15 to 8: for "8101",
	            // 0x8101<<16 is 0x81010000, and >>>24 gives 0x81.
	            int data4_1 = (data4_<<16);
	            data4_1 = (data4_1>>>24);
	            // Shifting left 24 then unsigned right 24 keeps the low byte: 0x8101<<24 is
	            // 0x01000000, and >>>24 gives 0x01.
	            int data4_2 = (data4_<<24);
	            data4_2 = (data4_2>>>24);
	            m_data4[0] = (byte)data4_1;
	            m_data4[1] = (byte)data4_2;
	            // The last group is twelve hex digits read as six byte pairs starting at indices
	            // 25, 27 and so on up to 35; parseShort yields 0 to 255, and the byte cast wraps
	            // 128 to 255 into negatives, so "C0" gives 192 and then -64.
	            for (int i = 0; i < 6; i++) {
	                int start = 25+i*2;
	                m_data4[2+i] = (byte)Short.parseShort(id.substring(start, start+2), 16);
	            }
	        } catch (NumberFormatException badFormat) {
	            // A non-hex digit in any group is reported with the same IllegalArgumentException
	            // as a layout error, so callers only need to handle one exception type.
	            throw new IllegalArgumentException("Invalid GUID: "+id);
	        }
	    }
	    else {
	        throw new IllegalArgumentException("Invalid GUID: "+id);
	    }
	}
    
	/**
	 * Constructor
	 */
	public GUID(long data1, int data2, int data3, int data4_0, int data4_1, int data4_2, int data4_3, int data4_4, int data4_5, int data4_6, int data4_7) {
	    initialize(data1, data2, data3, data4_0, data4_1, data4_2, data4_3, data4_4, data4_5, data4_6, data4_7);
	}

	/**
	 * Initialize object
	 */
	private void initialize(long data1, int data2, int data3, int data4_0, int data4_1, int data4_2, int data4_3, int data4_4, int data4_5, int data4_6, int data4_7) {
	    // Hex literals such as 0xaf4b2e00 are negative ints and are sign-extended when widened to
	    // long; the mask clears the upper 32 bits, so m_data1 becomes 0xaf4b2e00L, not a negative
	    // long.
	    this.m_data1 = (data1 & 0xFFFFFFFFl);
	    this.m_data2 = data2;
	    this.m_data3 = data3;
	    // Each cast keeps only the low 8 bits, so 0xc0 is stored as -64; readers of m_data4 mask
	    // with 0xff to get 192 back.
	    this.m_data4[0] = (byte)data4_0;
	    this.m_data4[1] = (byte)data4_1;
	    this.m_data4[2] = (byte)data4_2;
	    this.m_data4[3] = (byte)data4_3;
	    this.m_data4[4] = (byte)data4_4;
	    this.m_data4[5] = (byte)data4_5;
	    this.m_data4[6] = (byte)data4_6;
	    this.m_data4[7] = (byte)data4_7;	
	}
	
	/**
	 * Create 'unsigned' long from byte
	 */
	private long byteToLong(byte a_ubyte) {
	    long lRet = 0l;
	    // The mask stops sign extension, so byte -64 (0xC0) becomes 192 rather than -64.
	    lRet = (lRet | ((long)a_ubyte & 0xff));
	    return lRet;
	}
	
	/**
	 * Create 'unsigned' int from byte
	 */
	private int byteToInt(byte a_ubyte) {
	    int iRet = 0;
	    // Same masking as byteToLong, giving 0 to 255, so the value can be shifted into a 16-bit
	    // field without sign bits filling the upper bits.
	    iRet = (iRet | ((int)a_ubyte & 0xff));
	    return iRet;
	}	
	
	/**
	 * Constructor (byte[])
	 */	
	public GUID(byte[] data) {
	    initialize(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	    // Only a 16-byte array is accepted, laid out big-endian as four bytes for m_data1, two
	    // each for m_data2 and m_data3, then eight for m_data4; getData writes the same layout.
	    if (data.length == 16) {
	        // Bytes AF 4B 2E 00 become 0xAF000000 | 0x4B0000 | 0x2E00 | 0x00 = 0xaf4b2e00; the
	        // unsigned conversion keeps a byte like 0xAF from turning into a negative long that
	        // would set every upper bit.
	        m_data1  = byteToLong(data[0]) <<24 | byteToLong(data[1]) <<16 | byteToLong(data[2]) <<8 | byteToLong(data[3]);
	        m_data2  = byteToInt(data[4]) <<8 | byteToInt(data[5]);
	        m_data3  = byteToInt(data[6]) <<8 | byteToInt(data[7]);
	        // The last eight bytes are copied as they are, since m_data4 stores them in the same
	        // signed form.
	        System.arraycopy(data, 8, m_data4, 0, 8);
	    }
	    else {
	        throw new IllegalArgumentException("Invalid GUID byte array size.");
	    }
	}
    
    
	/**
	 * Comparison
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // Compares exact classes rather than using instanceof, so a subclass instance never equals
	    // a plain GUID, and equals stays symmetric.
	    if (obj.getClass() != getClass())
	        return false;
	    GUID g = (GUID)obj;
	    boolean ok = true;
	    ok = ok && m_data1 == g.m_data1;
	    ok = ok && m_data2 == g.m_data2;
	    ok = ok && m_data3 == g.m_data3;
	    // The loop condition tests ok, so the byte comparison stops at the first mismatch.
	    for(int i = 0; ok && i < 8; i++)
	        ok = m_data4[i] == g.m_data4[i];
	    return ok;
	}
    
    
	/**
	 * Conversion to String
	 * The String has the following Syntax: {f78c5256-08d5-11d3-8101-400000000000}
	 * 
	 * @return java.lang.String
	 */
	public String toString() {
	    // The cache is filled on the first call and returned on later calls; it is never cleared,
	    // which works only because the fields never change after construction.
	    if (m_cachedString == null) {            // does the cache already exist?
	        StringBuffer sBuffer = new StringBuffer(38);
	        sBuffer.append("{");
	        String sHex = Long.toHexString(m_data1);
	        // Pads to a fixed width because toHexString drops leading zeros: 0xa1c711 gives
	        // "a1c711", six characters, so two zeros are added to make "00a1c711"; sHex does not
	        // change inside the loop, so the bound stays fixed.
	        for(int i = 0; i < 8 - sHex.length(); i++)
	            sBuffer.append("0");
	        sBuffer.append(sHex);
	        sBuffer.append("-");
	        sHex = Integer.toHexString(m_data2);
	        // Same padding to four digits: a value of 0x20 prints as "20" and is padded to "0020".
	        for(int i = 0; i < 4 - sHex.length(); i++)
	            sBuffer.append("0");
	        sBuffer.append(sHex);
	        sBuffer.append("-");
	        sHex = Integer.toHexString(m_data3);
	        for(int i = 0; i < 4 - sHex.length(); i++)
	            sBuffer.append("0");
	        sBuffer.append(sHex);
	        sBuffer.append("-");
	        for(int i = 0; i < 8; i++) {
	            // Masking stops a negative byte printing as eight digits: -64 becomes 192, which
	            // prints as "c0", not "ffffffc0".
	            sHex = Integer.toHexString((int)m_data4[i] & 0xff);
	            if (sHex.length() < 2)
	                sBuffer.append("0");
	            sBuffer.append(sHex);
	            // The hyphen after the second byte splits m_data4 into 4 and 12 digits, the layout
	            // the String constructor expects, so toString output can be parsed back.
	            if (i == 1)
	                sBuffer.append("-");
	        
	        }
	        sBuffer.append("}");
	        m_cachedString = sBuffer.toString();
	    }
	    return m_cachedString;			
	}
    
    
	/**
	 * hashcode generation
	 * 
	 * @return int
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
	    // Uses only the low 32 bits of m_data1; GUIDs that are equal always have equal m_data1, so
	    // this stays consistent with equals.
	    return (int)m_data1;
	}
    
	/**
	 * Returns the byte at the given index. index=0 is the highest order byte of 'l'
	 * 
	 * @param l long
	 * @param index int
	 */
	private byte getByte(long l, int index) {
	    long res = l;
	    byte br = 0;
	    boolean ok = true;
	    // Valid indices are 0 to 7, with 0 the highest-order byte of the long.
	    ok = ok && index >= 0 && index <= 7;
	    if (ok) {
	        if (index != 0) {
	            // Shifting left by index*8 moves the wanted byte to the top; for 0xaf4b2e00L and
	            // index 4, the shift of 32 gives 0xaf4b2e00_00000000.
	            res = (res<<index*8);
	        }
	        // The unsigned shift by 56 brings the top byte down, giving 0xaf in the example;
	        // because the shift is unsigned, no sign bits are copied in.
	        res = (res>>>(7*8));
	        br = (byte)res;
	    }
	    else {
	        // An index outside 0 to 7 returns the lowest byte of the long.
	        br = (byte)res;
	    }
	    return br;
	}
    
	/**
	 * Returns the byte at the given index. index=0 is the highest order byte of 'i'
	 * 
	 * @param i int
	 * @param index int
	 */	
	private byte getByte(int i, int index) {
	    int res = i;
	    byte br = 0;
	    boolean ok = true;
	    // Valid indices are 0 to 3, with 0 the highest-order byte of the int.
	    ok = ok && index >= 0 && index <= 3;
	    if (ok) {
	        if (index != 0) {
	            // For 0x5f6a and index 2 the shift of 16 gives 0x5f6a0000, and the shift by 24
	            // below gives 0x5f; index 3 shifts by 24 to 0x6a000000, giving 0x6a.
	            res = (res<<index*8);
	        }
	        res = (res>>>(3*8));
	        br = (byte)res;
	    }
	    else {
	        br = (byte)res;
	    }
	    return br;
	}	
	
	/**
	 * get byte array
	 */
	public byte[] getData() {
	    byte[] res = new byte[16];
	    // Indices 4 to 7 are used because the 32 bits of m_data1 sit in the lower half of the
	    // long; the result is the layout that the byte-array constructor reads, so new
	    // GUID(g.getData()).equals(g) holds.
	    res[0] = getByte(m_data1, 4);
	    res[1] = getByte(m_data1, 5);
	    res[2] = getByte(m_data1, 6);
	    res[3] = getByte(m_data1, 7);
	    // m_data2 and m_data3 hold 16-bit values, so only indices 2 and 3, the low two bytes of
	    // the int, are written.
	    res[4] = getByte(m_data2, 2);
	    res[5] = getByte(m_data2, 3);
	    res[6] = getByte(m_data3, 2);
	    res[7] = getByte(m_data3, 3);
	    System.arraycopy(m_data4, 0, res, 8, 8);
	    return res;
	}

	
	/**
	 * Holds the first group as an unsigned 32-bit value in a long; initialize's mask and the
	 * byte-array assembly keep it within 0 to 0xFFFFFFFF, so toHexString prints at most eight
	 * digits.
	 */
	private long m_data1;
	private int m_data2, m_data3;
	/**
	 * Allocated here, before any constructor body runs; the copy and byte-array constructors and
	 * initialize write into this array and never create their own.
	 */
	private byte[] m_data4 = new byte[8];
	private String m_cachedString = null;      // the stringified version of this GUID,
	// if we have already gone through the process (if not, null)
	
    public final static GUID UID_REC_RECORD_NAME = new GUID(0xaf4b2e00, 0x5F6A, 0x11D2, 0x8F, 0x20, 0x00, 0x00, 0xC0, 0xE1, 0x66, 0xDC);
    /**
     * Each constant uses the numeric constructor and is created at class initialization in
     * declaration order; its string form is built only when toString is first called.
     */
    public final static GUID UID_REC_FOLDER_NAME = new GUID(0xaf4b2e5e, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_VOLUME_NAME = new GUID(0xaf4b2e6a, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_SERVER_NAME = new GUID(0xaf4b2e6b, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_THUMBNAIL = new GUID(0xaf4b2e0a, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_NOTES = new GUID(0xaf4b2e0b, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_COLOR_MODE = new GUID(0xaf4b2e0e, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_RECORD_CANNOT_BE_MODIFIED = new GUID(0xaf4b2e03, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_RECORD_CANNOT_BE_DELETED = new GUID(0xaf4b2e04, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FILE_TYPE = new GUID(0xaf4b2e17, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FILE_CREATOR = new GUID(0xaf4b2e18, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_HEIGHT = new GUID(0xaf4b2e12, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_WIDTH = new GUID(0xaf4b2e11, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_USER = new GUID(0xaf4b2e08, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_DATA_SIZE = new GUID(0xaf4b2e14, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_RSRC_SIZE = new GUID(0xaf4b2e15, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_IDENTIFIER = new GUID(0xaf4b2e23, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_MOD_IDENTIFIER = new GUID(0xaf4b2e24, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_UNIX_FILE_IDENTIFIER = new GUID(0x3f6e4112, 0x31f0, 0x4054, 0x97, 0x2f, 0xe0, 0xae, 0x98, 0x15, 0x9c, 0x1c);
    public final static GUID UID_REC_FORMAT = new GUID(0xaf4b2e0d, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_HORIZONTAL_RESOLUTION = new GUID(0xaf4b2e0f, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_VERTICAL_RESOLUTION = new GUID(0xaf4b2e10, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_CREATING_SOFTWARE = new GUID(0xaf4b2e09, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_CREATION_DATE = new GUID(0xaf4b2e05, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_MODIFICATION_DATE = new GUID(0xaf4b2e06, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_TAG_CREATION_DATE = new GUID(0xaf4b2e01, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_TAG_MODIFICATION_DATE = new GUID(0xaf4b2e02, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_FORMAT_SPECIFIC = new GUID(0xaf4b2e13, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_STATUS = new GUID(0xaf4b2e07, 0x5F6A, 0x11D2, 0x8F, 0x20, 0x00, 0x00, 0xC0, 0xE1, 0x66, 0xDC);
    public final static GUID UID_REC_CATEGORIES = new GUID(0xaf4b2e0c, 0x5F6A, 0x11D2, 0x8F, 0x20, 0x00, 0x00, 0xC0, 0xE1, 0x66, 0xDC);
    public final static GUID UID_REC_WINDOWS_FILE_SERVER_NAME = new GUID(0xaf4b2e1e, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_WINDOWS_VOLUME_NAME = new GUID(0xaf4b2e1f, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_WINDOWS_FOLDER_NAME = new GUID(0xaf4b2e20, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_WINDOWS_FILE_NAME = new GUID(0xaf4b2e21, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FILE_SERVER_NAME = new GUID(0xaf4b2e19, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FILE_SERVER_ZONE_NAME = new GUID(0xaf4b2e1a, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_VOLUME_NAME = new GUID(0xaf4b2e1b, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FOLDER_NAME = new GUID(0xaf4b2e1c, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_MAC_FILE_NAME = new GUID(0xaf4b2e1d, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_URL_PROTOCOL_NAME = new GUID(0x83509e81, 0x2301, 0x11d3, 0xa7, 0x8c, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_REC_URL_HOST_NAME = new GUID(0x83509e82, 0x2301, 0x11d3, 0xa7, 0x8c, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_REC_URL_FOLDER_NAME = new GUID(0x83509e83, 0x2301, 0x11d3, 0xa7, 0x8c, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_REC_URL_FILE_NAME = new GUID(0x83509e84, 0x2301, 0x11d3, 0xa7, 0x8c, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_REC_ASSET_REFERENCE = new GUID(0xaf4b2e16, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_THUMBNAIL_MEAN_VALUE = new GUID(0xaf4b2e25, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_THUMBNAIL_STDDEV_VALUE = new GUID(0xaf4b2e26, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_THUMBNAIL_ROTATION = new GUID(0x15dd6c90, 0xf424, 0x4c4c, 0xbe, 0xef, 0x58, 0xc1, 0x6b, 0x24, 0xb6, 0x74);
    public final static GUID UID_REC_CHECKOUT_USER = new GUID(0xaf4b2e6d, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_CHECKOUT_DATE = new GUID(0xaf4b2e6e, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_CHECKOUT_LOCATION = new GUID(0xaf4b2e6f, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_HISTORY = new GUID(0xaf4b2e70, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_REC_ASSET_NAME = new GUID(0xaf4b2e69, 0x5f6a, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    
    /**
     * These constants differ only in the low byte of m_data1, so equals tells them apart on the
     * first field it compares.
     */
    public final static GUID UID_CAT_NAME = new GUID(0x5251a740, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_WIN_FOLDER_PATH = new GUID(0x5251a741, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_MAC_VOLUME_ID = new GUID(0x5251a742, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_MAC_DIRECTORY_ID = new GUID(0x5251a743, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_TYPE = new GUID(0x5251a744, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_URL_FOLDER_PATH = new GUID(0x5251a745, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_ORIGINAL_ID = new GUID(0x5251a746, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_CAT_PARENT_ID = new GUID(0x5251a747, 0x727c, 0x11d2, 0xa7, 0x3d, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    
    public final static GUID UID_MOD_APPLICATION = new GUID(0x0, 0x0, 0x0, 0x00, 0x00, 0x00, 0x00, 0xc0, 0x00, 0x00, 0x00);
    
    public final static GUID UID_FLT_CUMULUS_4_COMPATIBILITY = new GUID(0xf73d5950, 0x5f49, 0x11d2, 0x8f, 0x20, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    
    public final static GUID UID_AS_WIN_FILE = new GUID(0xa5298d50, 0x4643, 0x11d2, 0x8f, 0x00, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_AS_MAC_FILE = new GUID(0xa5298d51, 0x4643, 0x11d2, 0x8f, 0x00, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_AS_UNIX_FILE = new GUID(0xc22551b1, 0x11f7, 0x11d4, 0x9f, 0xc6, 0x00, 0x80, 0xad, 0x78, 0x30, 0x50);
    public final static GUID UID_AS_URL = new GUID(0x117f9d51, 0xf36c, 0x11d3, 0x9a, 0xdc, 0x00, 0x80, 0xad, 0x78, 0x30, 0x86);
    public final static GUID UID_AS_VAULT = new GUID(0x7e3d5aa0, 0x4fde, 0x11d3, 0x9f, 0x0d, 0x00, 0x80, 0xad, 0x78, 0x30, 0x50);
    public final static GUID UID_AS_ZIP = new GUID(0x3baa1935, 0xc9c6, 0x11d4, 0x83, 0xe8, 0x00, 0x80, 0xad, 0x78, 0x30, 0x9d);
    public final static GUID UID_AS_CUMULUS_METADATA = new GUID(0x0e8a86b0, 0x3795, 0x11d3, 0x9e, 0xeb, 0x00, 0x80, 0xad, 0x78, 0x30, 0x50);
    public final static GUID UID_AS_PIXEL_CONVERTER = new GUID(0x6244bf10, 0x976d, 0x11d3, 0x9f, 0x4f, 0x00, 0x80, 0xad, 0x78, 0x30, 0x50);
    public final static GUID UID_AS_ZIP_PROCESSOR = new GUID(0xe9e18c71, 0x20, 0x11d6, 0xb5, 0xf6, 0x00, 0x50, 0xba, 0xeb, 0xa6, 0xc7);
    public final static GUID UID_AS_HELIOS_PROCESSOR = new GUID(0xc69aa321, 0x68d2, 0x11d6, 0xb6, 0x50, 0x00, 0x50, 0xba, 0xeb, 0xa6, 0xc7);
    public final static GUID UID_AS_2PDF_PROCESSOR = new GUID(0xac0e5b35, 0x0c34, 0x43BB, 0x89, 0x3B, 0x1E, 0x36, 0x49, 0x4D, 0xcd, 0x70);
    
    public final static GUID UID_AS_DCS = new GUID(0x5b9e8ec0, 0xccc7, 0x11d2, 0x8f, 0xa0, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    public final static GUID UID_AS_OPI = new GUID(0xfcd43330, 0xcd7c, 0x11d2, 0x8f, 0xa2, 0x00, 0x00, 0xc0, 0xe1, 0x66, 0xdc);
    
    public final static GUID UID_SELECTOR_CUE = new GUID(0x3ab9cad0, 0x430a, 0x11d2, 0x8c, 0xb2, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    /**
     * The first part has fewer than eight hex digits, so toString pads it with leading zeros to
     * "00a1c711".
     */
    public final static GUID UID_SELECTOR_ODBC = new GUID(0xa1c711, 0xf732, 0x11d2, 0xa7, 0x75, 0x00, 0x00, 0xc0, 0x00, 0xcd, 0xd3);
    public final static GUID UID_SELECTOR_ORACLE = new GUID(0x8a9d9bc1, 0x7023, 0x11d3, 0x9a, 0xb1, 0x00, 0x80, 0xad, 0x78, 0x30, 0x86);
    
    public final static GUID UID_SERVER_LOG = new GUID(0x2b0f5130, 0x3b94, 0x11d4, 0x9f, 0xe3, 0x00, 0x80, 0xad, 0x78, 0x30, 0x50);

}
