package com.norridex.cumulus;

/**
 * Wrapper around a native pack handle. Items are addressed either by index or by a four-character
 * key from buildKey.
 */
public class Pack 
{
	/**
	 * Index value that the put*At overloads use to mean "append after the last item".
	 */
	private static final int PACK_PUT_AT_END = -1;

	private int		m_native = 0;
	
	/**
	 * Leaves the handle at 0. newRecordPack and newListPack rely on initializeAsRecord or
	 * initializeAsList to give it a native pack.
	 */
	private Pack()
	{
		m_native = 0;
	}
	
	private Pack(int pNative)
	{
		m_native = pNative;
	}
	
    protected void finalize() {
    	finalizeNative();
		try {
	        super.finalize();
		} catch (Throwable ex) {
			
		}
    }
	
	private native void finalizeNative();
	
	
	
	/**
	 * Computed through buildKey at class initialization. getLongArray and getDoubleArray use the
	 * LONG and DOUBLE keys to tag their raw byte items.
	 */
	public static final int 
	    PACK_TYPE_LIST = buildKey("list"),
		PACK_TYPE_RECORD = buildKey("reco"),
		PACK_TYPE_STRING = buildKey("UChr"),
		PACK_TYPE_INT = buildKey("Long"),
		PACK_TYPE_LONG = buildKey("Lo64"),
		PACK_TYPE_SHORT = buildKey("Shrt"),
		PACK_TYPE_BYTE = buildKey("Byte"),
		PACK_TYPE_BOOL = buildKey("Bool"),
		PACK_TYPE_GUID = buildKey("gUid"),
		PACK_TYPE_DOUBLE = buildKey("Dble"),
		PACK_TYPE_ALIAS = buildKey("alis"),
		PACK_TYPE_LOCAL_CHARS = 0x74657874;

	public static final int
		NETWORK_BYTE_ORDER = 0, 
	    INTEL_BYTE_ORDER = 1, 
	    NATIVE_BYTE_ORDER = 2;
	
    public Pack(byte[] pData)
    {
    	initNativeFromData(pData);
    }
    private native void initNativeFromData(byte[] pData);

    
    public Pack(String pXML)
    {
    	initNativeFromString(pXML);
    }
    private native void initNativeFromString(String pXML);

	
	public static Pack newRecordPack()
	{
		Pack p = new Pack();
		p.initializeAsRecord();
		return p;
	}

	public static Pack newListPack()
	{
		Pack p = new Pack();
		p.initializeAsList();
		return p;
	}
	
	public native void initializeFromData(byte[]	pData) 
		throws CumulusException;
	
	public native void initializeAsRecord();

	public native void initializeAsList();

    /** To get the data buffer use {@link #getData(int)}.
     * 
     * @return the size in bytes of the underlying pack data
     */
    public native int getDataSize(); 

    /** Returns the underlying pack data.
     *  
     * @param pByteOrder byte order of multiple byte data types
     * @return the underlying pack data
     */
    public native byte[] getData(int pByteOrder);
    /** Returns the underlying pack data in network byte order.
     *  
     * @return the underlying pack data
     */
    public byte[] getData()
    {
    	// Defaults to NETWORK_BYTE_ORDER (0); the other orders are passed explicitly through
    	// getData(int).
    	return getData(NETWORK_BYTE_ORDER);
    }

	public native int getType();

	public native int getSize();
	
	/**
	 * @return the number of items contained in the pack.
	 */
	public native int countItems();
	
	public native int getItemTypeAt(int pIndex);
	
	public native int getItemSizeAt(int pIndex);


	public native byte[] getItemDataAt(int pIndex, int pType);
	
	public native Pack getPackageAt(int pIndex);

	public native boolean getBooleanAt(int pIndex)
		throws CumulusException;

	public native byte getByteAt(int pIndex)
		throws CumulusException;

	public native short getShortAt(int pIndex)
		throws CumulusException;

	public native int getIntAt(int pIndex)
		throws CumulusException;

	public native long getLongAt(int pIndex)
		throws CumulusException;

	public native GUID getGuidAt(int pIndex)
		throws CumulusException;

	public native double getDoubleAt(int pIndex)
		throws CumulusException;

	public native String getStringAt(int pIndex)
		throws CumulusException;

    public native void deleteItemAt(int pIndex);

    
    /** Appends item data at the end of the pack. Call {@link #putItemDataAt(int, byte[], int)} to write to
     * an arbitrary position.
     * 
     * @param pType
     * @param pPackPtr
     */
    public void putItemDataAt(int pType, byte[] pPackPtr)
    {
    	// Passing PACK_PUT_AT_END appends, as do all the one-argument put*At overloads below.
    	putItemDataAt(pType, pPackPtr, PACK_PUT_AT_END);
    }

    /** Places item data in the current pack.
     * 
     * @param pType
     * @param pPackPtr
     * @param pIndex index location of the new data, -1 appends at the end of the pack
     */
    public native void putItemDataAt(int pType, byte[] pPackPtr, int pIndex);

    /** Appends a pack at the end of the current pack. Call {@link #putPackageAt(Pack, int)} to write to
     * an arbitrary position.
     * 
     * @param pPack
     */
    public void putPackageAt(Pack pPack)
    {
    	putPackageAt(pPack, PACK_PUT_AT_END);
    }
	
    /** Places a pack in the current pack.
     * 
     * @param pPack
     * @param pIndex index location of the new pack, -1 appends at the end of the pack
     */
    public native void putPackageAt(Pack pPack, int pIndex);

    /** Appends a boolean at the end of the pack. Call {@link #putBooleanAt(boolean, int)} to write to
     * an arbitrary position.
     * 
     * @param pBoolean
     */
	public void putBooleanAt(boolean pBoolean)
	{
	    putBooleanAt(pBoolean, PACK_PUT_AT_END);
	}
	
	/** Sets the boolean at the given index position
	 * 
	 * @param pBoolean The boolean to set
	 * @param pIndex Indicates to which position to set the boolean
	 */
	public native void putBooleanAt(boolean pBoolean, int pIndex);
	
	/** Appends a byte at the end of the pack. Call {@link #putByteAt(byte, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pByte
	 */
	public void putByteAt(byte pByte)
	{
	    putByteAt(pByte, PACK_PUT_AT_END);
	}

	/** Sets the byte at the given index position
	 * 
	 * @param pByte
	 * @param pByteIndex Indicates to which position to set the byte
	 */
	public native void putByteAt(byte pByte, int pByteIndex);

	/** Appends a short at the end of the pack. Call {@link #putShortAt(short, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pShort
	 */
	public void putShortAt(short pShort)
	{
	    putShortAt(pShort, PACK_PUT_AT_END);
	}

	/** Sets the short at the given index position
	 * 
	 * @param pShort
	 * @param pShortIndex Indicates to which position to set the short
	 */
	public native void putShortAt(short pShort, int pShortIndex);

	/** Appends an int at the end of the pack. Call {@link #putIntAt(int, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pInt
	 */
	public void putIntAt(int pInt)
	{
	    putIntAt(pInt, PACK_PUT_AT_END);
	}

	/** Sets the int at the given index position
	 * 
	 * @param pInt
	 * @param pIntIndex Indicates to which position to set the int
	 */
	public native void putIntAt(int pInt, int pIntIndex);

	/** Appends a long at the end of the pack. Call {@link #putLongAt(long, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pLong
	 */
	public void putLongAt(long pLong)
	{
	    putLongAt(pLong, PACK_PUT_AT_END);
	}
	/** Sets the long at the given index position
	 * 
	 * @param pLong
	 * @param pLongIndex Indicates to which position to set the long
	 */
	public native void putLongAt(long pLong, int pLongIndex);

	/** Appends a GUID at the end of the pack. Call {@link #putGUIDAt(GUID, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pGUID
	 */
	public void putGUIDAt(GUID pGUID)
	{
	    putGUIDAt(pGUID, PACK_PUT_AT_END);
	}
	/** Sets the GUID at the given index position
	 * 
	 * @param pGUID
	 * @param pIndex Indicates to which position to set the GUID
	 */
	public native void putGUIDAt(GUID pGUID, int pIndex);

	/** Appends a double at the end of the pack. Call {@link #putDoubleAt(double, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pDouble
	 */
	public void putDoubleAt(double pDouble)
	{
	    putDoubleAt(pDouble, PACK_PUT_AT_END);
	}
	/** Sets the Double at the given index position
	 * 
	 * @param pDouble
	 * @param pDoubleIndex Indicates to which position to set the Double
	 */
	public native void putDoubleAt(double pDouble, int pDoubleIndex);

	/** Appends a String at the end of the pack. Call {@link #putStringAt(String, int)} to write to
     * an arbitrary position.
	 * 
	 * @param pString
	 */
	public void putStringAt(String pString)
	{
	    putStringAt(pString, PACK_PUT_AT_END);
	}

	/** Sets the String at the given index position
	 * 
	 * @param pString
	 * @param pStringIndex Indicates to which position to set the String
	 */
	public native void putStringAt(String pString, int pStringIndex);

	public native int getIndKey(int pIndex);

	public native boolean hasItem(int pKey);
	
	public native int getItemType(int pKey)
		throws CumulusException;
	
	public native int getItemSize(int pKey)
		throws CumulusException;

	public native byte[] getItemData(int pKey, int pType)
		throws CumulusException;
	
	public native Pack getPackage(int pKey)
		throws CumulusException;
	
	public native boolean getBoolean(int pKey)
		throws CumulusException;
	
	public native byte getByte(int pKey)
		throws CumulusException;
	
	public native short getShort(int pKey)
		throws CumulusException;
	
	public native int getInt(int pKey)
		throws CumulusException;
	
     public native int[] getIntArray(int pKey)
    		throws CumulusException;

	public native long getLong(int pKey)
		throws CumulusException;
	
	public native GUID getGUID(int pKey)
		throws CumulusException;
	
	public native double getDouble(int pKey)
		throws CumulusException;
	
	public native String getString(int pKey)
		throws CumulusException;

	public native void deleteItem(int pKey)
		throws CumulusException;

	/** Puts item with given key to the Pack.
	 * 
	 * @param pKey
	 * @param pType
	 * @param pItem
	 */
	public native void putItemData(int pKey, int pType, byte[] pItem);

	/** Puts a pack under the given key
	 * 
	 * @param pKey
	 * @param pPack
	 */
	public native void putPackage(int pKey, Pack pPack);

	public native void putBoolean(int pKey, boolean pValue);

	public native void putByte(int pKey, byte pValue);
	
	public native void putShort(int pKey, short pValue);

	public native void putInt(int pKey, int pValue);

	/** Set integer array.
	 * 
	 * @param pKey
	 * @param pIntArray
	 */
    public native void putIntArray(int pKey, int[] pIntArray);

	public native void putLong(int pKey, long pValue);
	
	public native void putGUID(int pKey, GUID pGUID);

	public native void putDouble(int pKey, double pValue);
	
	public native void putString(int pKey, String pValue);

	
	// Utilities

    /** Swap the pack data.
     * 
     * @param pSwap
     */
	public native void swap(boolean pSwap);
	
	/** Builds a pack key from the first four characters of the given string. */
	public static int buildKey(String pString)
	{
        // Each character is cast to byte, so only its low 8 bits are kept. Strings shorter than
        // four characters throw StringIndexOutOfBoundsException, and characters after the fourth
        // are ignored.
        final byte c1 = (byte)pString.charAt(0);
        final byte c2 = (byte)pString.charAt(1);
        final byte c3 = (byte)pString.charAt(2);
        final byte c4 = (byte)pString.charAt(3);

        // The first character becomes the most significant byte. For example, "abcd" gives
        // 0x61626364.
        final long res = ((long)c1 << 24) | ((long)(c2 & 0xff) << 16) 
							| ((long)(c3 & 0xff) << 8) | ((long)(c4 & 0xff));

        return (int)res;
	}

    public native String toString();


	
	public final long[] getLongArray(int pKey)
		throws CumulusException
	{
        byte[] result = getItemData(pKey, PACK_TYPE_LONG);

        // Eight bytes per value; trailing bytes that do not fill a whole value are ignored. An
        // empty item yields an empty array.
        int num = result.length / 8;
        long longResult[] = new long[num];

        int index = 0;
        for (int i = 0; i < num; i++) 
        {
            long ll = 0;
            for (int b = 7 * 8; b >= 0; b -= 8)
            {
                // Big-endian decode. The 0xFFL mask stops negative bytes from sign-extending into
                // higher bits; for example, bytes 00 00 00 00 00 00 01 00 give 256.
                ll |= (0xFFL & (long) result[index++]) << b;
            }
        	longResult[i] = ll;
        }
    	return longResult;
	}
	
	/** Put long array into a pack value.
	 * 
	 * @param pKey
	 * @param pLongArray a list of 64 bit integer values to write into pack 
	 */
	public final void putLongArray(int pKey, long[] pLongArray)
	{
        byte toWrite[] = new byte[8 * pLongArray.length];
        int index = 0;
        for (int i = 0; i < pLongArray.length; i++)
        {
            long ll = pLongArray[i];
            for (int b = 7 * 8; b >= 0; b -= 8)
            {
                // Most significant byte first, the same layout getLongArray reads back. An empty
                // array stores a zero-length item.
                toWrite[index++] = (byte)(ll >> b);
            }
        }
	    
	    putItemData(pKey, PACK_TYPE_LONG, toWrite);
	}
	
	public final double[] getDoubleArray(int pKey)
		throws CumulusException
	{
        byte[] result = getItemData(pKey, PACK_TYPE_DOUBLE);

        int num = result.length / 8;
        double doubleResult[] = new double[num];

        int index = 0;
        for (int i = 0; i < num; i++) 
        {
            long ll = 0;
            for (int b = 7 * 8; b >= 0; b -= 8)
            {
                ll |= (0xFFL & (long) result[index++]) << b;
            }
            // Uses the same eight-byte big-endian layout as getLongArray, with the raw bits
            // reinterpreted as an IEEE 754 double.
            doubleResult[i] = Double.longBitsToDouble(ll);
        }
    	return doubleResult;
	}
	
	public final void putDoubleArray(int pKey, double[] pDoubleArray)
	{
        byte toWrite[] = new byte[8 * pDoubleArray.length];
        int index = 0;
        for (int i = 0; i < pDoubleArray.length; i++)
        {
            // Stores the raw IEEE 754 bits, so getDoubleArray returns the same doubles. NaN
            // payloads are folded to the canonical NaN by doubleToLongBits.
            long ll = Double.doubleToLongBits(pDoubleArray[i]);
            for (int b = 7 * 8; b >= 0; b -= 8)
            {
                toWrite[index++] = (byte)(ll >> b);
            }
        }
	    
	    putItemData(pKey, PACK_TYPE_DOUBLE, toWrite);
	}

}
