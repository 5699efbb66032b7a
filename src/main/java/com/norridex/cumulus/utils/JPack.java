/*
 * Reads, builds and edits a tagged binary container held in one byte array. Each pack starts with
 * a 4-byte type code; record and list packs add a 4-byte item count followed by items padded to
 * 4-byte boundaries. Record items carry size, key and type headers and are found by a linear scan
 * on the key, while list items carry size and type and are found by position. Incoming data whose
 * byte-reversed type word matches a known type is treated as least significant first and rewritten
 * in place into most-significant-first order, which every read and write helper assumes. Nested
 * packs are stored as items whose header type field stands in for the nested pack's own type word,
 * and initialization listeners are notified before and after the array is replaced.
 */
package com.norridex.cumulus.utils;

import com.norridex.cumulus.GUID;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

//  JPack:
//		A class to parse and modify the binary formatted data called "JPack".
//
//	    The byte order of given data is detected and automatically
//	    adjusted to host standards.
public class JPack
{
    /**
     * Sentinel index for the list put methods meaning "append after the last item"; any index that
     * is not below the current item count also appends.
     */
    private static final int PACK_PUT_AT_END    = -1;

// members
    private byte[]	    coreData			= null;

// lengths
    private static final int GUID_LENGTH            = 16;
    /**
     * Size of the leading type word. Every standalone pack begins with it; when a pack is nested
     * as an item, the word is dropped because the item header's type field holds the same value.
     */
    private static final int HEADER_LENGTH          = 4;
// record size
    private static final int RECORD_HEADER_LENGTH   = HEADER_LENGTH + 4;
    /**
     * The item count sits right after the type word, so a record header is 8 bytes: type, then
     * count.
     */
    private static final int RECORD_HEADER_OFFSET_LENGTH = HEADER_LENGTH;
// record item size
    private static final int RECORD_ITEM_HEADER_LENGTH = 12;
    /**
     * Record item header layout: payload size at 0, key at 4, type at 8, then the payload padded
     * to a multiple of 4. The stored size is the unpadded payload length.
     */
    private static final int RECORD_ITEM_HEADER_OFFSET_SIZE = 0;
    private static final int RECORD_ITEM_HEADER_OFFSET_KEY = 4;
    private static final int RECORD_ITEM_HEADER_OFFSET_TYPE = 8;
// list size
    private static final int LIST_HEADER_LENGTH     = HEADER_LENGTH + 4;
    /**
     * Lists share the record header shape: type at 0, item count at 4, items from 8.
     */
    private static final int LIST_HEADER_OFFSET_LENGTH = HEADER_LENGTH;
// list item size
    private static final int LIST_ITEM_HEADER_LENGTH = 8;
    /**
     * List item header: payload size at 0, type at 4, payload from 8. Lists carry no keys.
     */
    private static final int LIST_ITEM_HEADER_OFFSET_SIZE = 0;
    private static final int LIST_ITEM_HEADER_OFFSET_TYPE = 4;

    /**
     * Stores listener-class/listener pairs; the fire methods walk it two entries at a time.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Created on the first notification that finds a registered listener and reused afterwards.
     */
    transient protected InitializationEvent initializationEvent = null;
// types
    public static final int PACK_TYPE_LIST	    = 1818850164; // 'list'
    /**
     * Each type value is its four-character tag packed most significant first, the same form
     * buildKey produces; for example 'list' gives 0x6C697374. Records are keyed and lists are
     * positional, but both share the type-plus-count header.
     */
    public static final int PACK_TYPE_RECORD	    = 1919247215; // 'reco'

    public static final int PACK_TYPE_STRING	    = 1430481010; // 'UChr'
    /**
     * The Int, Long, Double and GUID tags serve both single values and arrays. The array getters
     * derive the element count from the payload size alone.
     */
    public static final int PACK_TYPE_INT	    = 1282371175; // 'Long'
    public static final int PACK_TYPE_LONG	    = 1282356788; // 'Lo64'

    /**
     * Shorts and UChr strings are both swapped as 16-bit units when byte order is converted.
     */
    public static final int PACK_TYPE_SHORT	    = 1399353972; // 'Shrt'
    public static final int PACK_TYPE_BYTE	    = 1115255909; // 'Byte'
    public static final int PACK_TYPE_BOOL	    = 1114599276; // 'Bool'
    public static final int PACK_TYPE_GUID	    = 1733650788; // 'gUid'

    /**
     * Doubles share the 8-byte swap with Lo64 values. swapData has no case for alias, local text,
     * Byte or Bool payloads, so these are never reordered.
     */
    public static final int PACK_TYPE_DOUBLE	    = 1147300965; // 'Dble'
    public static final int PACK_TYPE_ALIAS	    = 1634494835; // 'alis'
    public static final int PACK_TYPE_LOCAL_CHARS   = 1952807028; // 'text'
// byte order in package
    public static final int NETWORK_BYTE_ORDER      = 0; // MSB first
    public static final int INTEL_BYTE_ORDER        = 1; // LSB first
    public static final int NATIVE_BYTE_ORDER       = 2; // always host order
    
// constructors
    private JPack()
    {
    }

    /**
     * @throws InvalidParameterException 
     */
    public JPack( final byte[] initCore )
    {
	// Copies and normalizes the bytes through initializeFromData, so input of 4 bytes or fewer
	// throws here.
	initializeFromData(initCore);
    }

    /**
     * Returns the count word for list and record packs, and -1 for any other type because scalar
     * packs have no count. The switch sees the host-order type because initialization has already
     * normalized the data.
     */
    public final int countItems()
    {
	switch (readInt(0))
	{
	    case PACK_TYPE_LIST:
	    case PACK_TYPE_RECORD:
		// RECORD_HEADER_LENGTH - HEADER_LENGTH is 4, the count's offset; lists use the same offset
		// because both headers have the same shape.
		return readInt(RECORD_HEADER_LENGTH - HEADER_LENGTH);
	}
	return -1;
    }
    public final int getType()
    {
	// The type word is always the first 4 bytes, already in host order after initialization.
	return readInt(0);
    }
    public final int getDataSize()
    {
	// Length of the whole array, including the header and all padding bytes.
	return coreData.length;
    }
    public final byte[] getData()
    {
	// Network order is the internal order, so the default export is a plain copy.
	return getData( NETWORK_BYTE_ORDER );
    }
    public final byte[] getData( final int byteOrder )
    {
	// Only these two orders are accepted; NATIVE_BYTE_ORDER and any other value throw before the
	// array is touched.
	if (byteOrder != NETWORK_BYTE_ORDER
	    && byteOrder != INTEL_BYTE_ORDER)
	{
	    throw new InvalidParameterException( "Unsupported byte order" );
	}
	byte[] returnData = new byte[coreData.length];
	if ( byteOrder == INTEL_BYTE_ORDER )
	{
	    // swap(false) rewrites the live array into least-significant-first order in place. The
	    // copy is taken in that state, and swap(true) then turns the array back. Anything reading
	    // this instance meanwhile sees swapped data.
	    swap( false );
	}
	System.arraycopy(coreData, 0, returnData, 0, coreData.length);
	if ( byteOrder == INTEL_BYTE_ORDER )
	{
	    swap( true ); // restore access format from storage
	}
	return returnData;
    }
    /**
     * Walks record items in stored order and returns the key at position ulIndex. Each step skips
     * 12 header bytes plus the payload rounded up to 4; for example, a 5-byte payload advances 12
     * + 8 = 20 bytes. A position at or beyond the stored count throws NoSuchElementException.
     */
    public final int getIndKey( final int ulIndex )
	throws NoSuchElementException
    {
	int countP = readInt(RECORD_HEADER_OFFSET_LENGTH);
	int startP = RECORD_HEADER_LENGTH;
	int endP = coreData.length;
	int iP = startP;
	for (int index = 0; index < countP; index++)
	{
	    // The range guard stops reads past the array when a size field points beyond it. The
	    // cursor then stays put for the remaining loop passes, and no further items are matched.
	    if ( iP >= startP && iP < endP )
	    {
		if (index == ulIndex)
		{
		    return readInt(iP + RECORD_ITEM_HEADER_OFFSET_KEY);
		}
		int oldsize = readInt(iP + RECORD_ITEM_HEADER_OFFSET_SIZE);
		// (n + 3) & ~3 rounds n up to a multiple of 4: 5 gives 8, 8 stays 8, and 0 stays 0.
		iP += (RECORD_ITEM_HEADER_LENGTH + ((oldsize + 3) & ~3));
	    }
	}
	throw new NoSuchElementException(this, "no item at position " + ulIndex );
    }
    public final boolean hasItem( final int key )
    {
	// Uses the same scan as every keyed getter, so presence and lookup always agree.
	return getRecordItemOffset(key) != -1;
    }
    public final int getItemType( final int key )
	throws NoSuchElementException
    {
	// The type is read from the header of the first item carrying this key.
	int offset = getRecordItemOffset( key );
	if (offset != -1)
	{
	    return readInt(offset + RECORD_ITEM_HEADER_OFFSET_TYPE);
	}
	throw new NoSuchElementException(this, "no item found for key "+key );
    }
    /**
     * @return the offset of the item with the given key in the coreData Array,
     * or -1 if there is none
     */
    private int getRecordItemOffset(final int key)
    {
	// Splits the key into its four bytes most significant first, matching how writeInt stored it.
	// Each item header can then be compared byte by byte without assembling an int.
	byte key0 = (byte) (key >> 24);
	byte key1 = (byte) (key >> 16);
	byte key2 = (byte) (key >> 8);
	byte key3 = (byte) key;
	
	int countP = readInt(RECORD_HEADER_OFFSET_LENGTH);
	int startP = RECORD_HEADER_LENGTH;
	int endP = coreData.length;
	int iP = startP;
	// This is a linear scan in stored order. The first matching item wins, so when parsed data
	// holds duplicate keys, the earliest one is used.
	for (int index = 0; index < countP; index++)
	{
	    if ( iP >= startP && iP < endP )
	    {
		if (coreData[iP + RECORD_ITEM_HEADER_OFFSET_KEY] == key0
		    && coreData[iP + RECORD_ITEM_HEADER_OFFSET_KEY + 1] == key1
		    && coreData[iP + RECORD_ITEM_HEADER_OFFSET_KEY + 2] == key2
		    && coreData[iP + RECORD_ITEM_HEADER_OFFSET_KEY + 3] == key3)
		{
		    return iP;
		}
		int oldsize = readInt(iP + RECORD_ITEM_HEADER_OFFSET_SIZE);
		iP += (RECORD_ITEM_HEADER_LENGTH + ((oldsize + 3) & ~3));
	    }
	}
	// Returns -1 when the count runs out without a match, which includes an empty record whose
	// count is 0.
	return -1;
    }
    /**
     * Returns the unpadded payload length exactly as stored in the item header.
     */
    public final int getItemSize( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Returns a copy of the payload only when the stored type equals the requested one; otherwise
     * it throws InvalidTypeException.
     */
    public final byte[] getItemData( final int key, final int type )
	throws NoSuchElementException, InvalidTypeException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int foundType = readInt( offset + RECORD_ITEM_HEADER_OFFSET_TYPE );
	    // checkItemSize runs before the type comparison. A size field that overruns the array
	    // therefore raises InvalidParameterException even when the type would not match.
	    int foundSize = checkItemSize( offset + RECORD_ITEM_HEADER_LENGTH, readInt( offset + RECORD_ITEM_HEADER_OFFSET_SIZE ) );
	    if ( foundType == type )
	    {
		byte[] result = new byte[foundSize];
		System.arraycopy( coreData, offset + RECORD_ITEM_HEADER_LENGTH, result, 0, foundSize );
		return result;
	    }
	    else
	    {
		throw new InvalidTypeException(
		    "invalid type " + foundType + " found for key: " + key );
	    }
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }

    /**
     * Replaces this pack's bytes with a copy of initCore, so later edits never touch the caller's
     * array. The first word is byte-reversed and compared with every known type. A match means the
     * data arrived least significant first, and swap(true) converts the whole tree; otherwise the
     * bytes are kept as they are. Input of 4 bytes or fewer throws before any listener runs.
     */
    public final void initializeFromData( final byte[] initCore )
    {
	if (initCore.length > HEADER_LENGTH)
	{
	    firePreInitialization();
	    coreData = new byte[initCore.length];
	    System.arraycopy(initCore, 0, coreData, 0, initCore.length);
	    // swapIntBytes reverses the word without touching the array. For example, if readInt gives
	    // 0x44332211, the test value is 0x11223344, which is compared with the type constants.
	    int swapResult = swapIntBytes(readInt(0));

	    if (swapResult == PACK_TYPE_LIST
		|| swapResult == PACK_TYPE_RECORD
		|| swapResult == PACK_TYPE_STRING
		|| swapResult == PACK_TYPE_INT
		|| swapResult == PACK_TYPE_LONG
		|| swapResult == PACK_TYPE_SHORT
		|| swapResult == PACK_TYPE_BYTE
		|| swapResult == PACK_TYPE_BOOL
		|| swapResult == PACK_TYPE_GUID
		|| swapResult == PACK_TYPE_ALIAS
		|| swapResult == PACK_TYPE_LOCAL_CHARS
		|| swapResult == PACK_TYPE_DOUBLE)
	    {
		// swap(true) first reverses the type word so swapData can dispatch on it, then converts
		// the content.
		swap(true);
	    }
	    firePostInitialization();
	}
	else // not large enough
	{
	    throw new InvalidParameterException( "given parameter is not a valid pack" );
	}
    }
    /**
     * Builds the minimal 8-byte record: a type word and a zero count, already in internal order.
     * No listeners are notified.
     */
    final void initializeAsRecord()
    {
	coreData = new byte[RECORD_HEADER_LENGTH];
	writeInt(0, PACK_TYPE_RECORD);
	writeInt(HEADER_LENGTH, 0);
    }
    /**
     * Builds the minimal 8-byte list: a type word and a zero count.
     */
    final void initializeAsList()
    {
	coreData = new byte[LIST_HEADER_LENGTH];
	writeInt(0, PACK_TYPE_LIST);
	writeInt(HEADER_LENGTH, 0);
    }
    /**
     * The private constructor leaves coreData null, so one of these init calls must run before any
     * other method is used.
     */
    public static final JPack newRecordPack()
    {
	JPack javaPack = new JPack();
	javaPack.initializeAsRecord();
	return javaPack;
    }
    public static final JPack newListPack()
    {
	JPack javaPack = new JPack();
	javaPack.initializeAsList();
	return javaPack;
    }
    // accessing
    public final JPack getPackage( final int key )
	throws NoSuchElementException
    {
	// Rebuilds a standalone pack from a nested item. Copying starts 4 bytes before the payload, at
	// the item's type field, so the result begins with the type followed by the content; an 8-byte
	// payload gives a 12-byte array. The JPack constructor then re-runs byte-order detection on
	// that copy.
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int foundSize = checkItemSize(offset + RECORD_ITEM_HEADER_LENGTH, readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE));
	    int sizeToCopy = foundSize + HEADER_LENGTH /* add type */;
	    byte[] result = new byte[sizeToCopy];
	    System.arraycopy( coreData, offset + RECORD_ITEM_HEADER_LENGTH - HEADER_LENGTH, result, 0, sizeToCopy );
	    return new JPack( result );
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Any nonzero first payload byte is true. Neither the stored type nor the size is checked.
     */
    public final boolean getBoolean( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    byte value = coreData[offset + RECORD_ITEM_HEADER_LENGTH];
	    return (value != 0);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Returns the raw first payload byte without checking the stored type.
     */
    public final byte getByte( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return coreData[offset + RECORD_ITEM_HEADER_LENGTH];
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Reads the first two payload bytes most significant first, without checking the stored type.
     */
    public final short getShort( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readShort(offset + RECORD_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Reads the first four payload bytes as a host-order int.
     */
    public final int getInt( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readInt(offset + RECORD_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * The element count is the payload size divided by 4, with any remainder dropped, so a 10-byte
     * payload yields 2 ints. The size is bounds-checked, but the type is not.
     */
    public final int[] getIntArray( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int size = checkItemSize(offset + RECORD_ITEM_HEADER_LENGTH, readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE));
	    int[] result = new int[size / 4];
	    for (int i = 0; i < size / 4; i++)
	    {
		result[i] = readInt(offset + RECORD_ITEM_HEADER_LENGTH + i * 4);
	    }
	    return result;
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Reads the first eight payload bytes most significant first.
     */
    public final long getLong( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readLong(offset + RECORD_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * The element count is the payload size divided by 8; a 20-byte payload yields 2 values.
     */
    public final long[] getLongArray( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int size = checkItemSize(offset + RECORD_ITEM_HEADER_LENGTH, readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE));
	    long[] result = new long[size / 8];
	    for (int i = 0; i < size / 8; i++)
	    {
		result[i] = readLong(offset + RECORD_ITEM_HEADER_LENGTH + i * 8);
	    }
	    return result;
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Rebuilds the double from its 8 stored bytes with Double.longBitsToDouble.
     */
    public final double getDouble( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readDouble(offset + RECORD_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Same layout as getLongArray, with each 8-byte element converted to a double.
     */
    public final double[] getDoubleArray( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int size = checkItemSize(offset + RECORD_ITEM_HEADER_LENGTH, readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE));
	    double[] result = new double[size / 8];
	    for (int i = 0; i < size / 8; i++)
	    {
		result[i] = readDouble(offset + RECORD_ITEM_HEADER_LENGTH + i * 8);
	    }
	    return result;
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * Copies 16 payload bytes into a new GUID.
     */
    public final GUID getGUID( final int key ) throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    return readGUID(offset + RECORD_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * The element count is the payload size divided by 16, so a 40-byte payload yields 2 GUIDs.
     */
    public final GUID[] getGUIDArray( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    int size = checkItemSize(offset + RECORD_ITEM_HEADER_LENGTH, readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE));
	    GUID[] result = new GUID[size / GUID_LENGTH];
	    for (int i = 0; i < size / GUID_LENGTH; i++)
	    {
		result[i] = readGUID(offset + RECORD_ITEM_HEADER_LENGTH + i * GUID_LENGTH);
	    }
	    return result;
	}
	throw new NoSuchElementException(this, "no item found for given key: "+key );
    }
    /**
     * @throws NullPointerException if value or one of its elements is null
     */
    public final void putGUIDArray( final int key, final GUID[] value )
    {
        // Concatenates 16 bytes per GUID. The item uses the same type as a single GUID, so getGUID
        // on this key returns the first element.
        byte[] toWrite = new byte[GUID_LENGTH * value.length];
        for (int i = 0; i < value.length; i++) {
            writeGUID(toWrite, i*GUID_LENGTH, value[i]);
	}
        putItemData( key, PACK_TYPE_GUID, toWrite );
    }
    public final String getString( final int key )
	throws NoSuchElementException
    {
	// Decoding depends on the stored type. UChr is read as UTF-16BE, text uses the platform
	// default charset, and any other type yields null rather than throwing.
	int offset = getRecordItemOffset(key);
	if (offset != -1) // key found
	{
            int type = readInt(offset + RECORD_ITEM_HEADER_OFFSET_TYPE);
            int size = readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE);
            return readString(offset + RECORD_ITEM_HEADER_LENGTH, size, type);
	}
	else
        {
            throw new NoSuchElementException(this, "no item found for given key: "+key );
	}
    }
    /**
     * Decodes big-endian 16-bit units directly into chars, and an odd trailing byte is ignored
     * because count is size / 2. Each carriage return becomes a line feed; putString hands '\n'
     * and '\r' to Str.replace before encoding.
     */
    private String readStringUTF16BE(final int offset, final int size)
    {
	int count = size / 2;
	char[] chars = new char[count];
	int iByte = offset;
	for (int i = 0; i < count; i++)
	{
	    int c = (coreData[iByte++] & 0xff) << 8;
	    c |= (coreData[iByte++] & 0xff);
	    chars[i] = c == '\r' ? '\n' : (char) c;
	}
	return new String(chars);
    }
    /**
     * Throws InvalidParameterException unless the range [start, start + size) lies inside the
     * array; otherwise returns size unchanged. Comparing size against length - start avoids int
     * overflow. For example, with start 20, a 24-byte array and size 8, 8 > 4 causes a throw.
     */
    private int checkItemSize(final int start, final int size)
    {
	if (size < 0 || start < 0 || start > coreData.length || size > coreData.length - start)
	{
	    throw new InvalidParameterException( "given parameter is not a valid pack" );
	}
	return size;
    }
    private String readString(final int offset, final int size, final int type)
    {
	// The bounds check comes before decoding, so a corrupt size fails with
	// InvalidParameterException rather than an array index error.
	checkItemSize(offset, size);
	if ( type == PACK_TYPE_STRING )
	{
            return readStringUTF16BE(offset, size);
	}
	else if ( type == PACK_TYPE_LOCAL_CHARS )
	{
            return new String(coreData, offset, size);
	}
	return null;
    }
    /**
     * Removes one record item by building a shorter array from the bytes before the item and
     * everything after its header and padded payload. Because 12 is a multiple of 4, (12 + size +
     * 3) & ~3 equals 12 plus the padded size; a size of 5 gives 20. The count word is decremented
     * afterwards.
     */
    public final void deleteItem( final int key )
	throws NoSuchElementException
    {
	int offset = getRecordItemOffset(key);
	if (offset != -1)
	{
	    // size of item
	    int size = readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE);
	    int oldItemSize = (RECORD_ITEM_HEADER_LENGTH + (size + 3)) & ~3;
	    
	    byte[] newcore = new byte[coreData.length - oldItemSize];
	    System.arraycopy(coreData, 0, newcore, 0, offset);
	    System.arraycopy(coreData, offset + oldItemSize, newcore, offset, newcore.length-offset);
	    coreData = newcore;

	    writeInt(HEADER_LENGTH, readInt(HEADER_LENGTH) - 1); // -1 item
	}
        else
	{
            throw new NoSuchElementException(this, "no item found for given key: "+key );
	}
    }
    /**
    put/set package data, replace or add
    */
    public final void putItemData( final int key, final int type, final byte[] newItem )
    {
	// Writes or replaces a keyed item. A new key grows the array at the end by the header plus the
	// padded payload and increments the count. An existing key of equal size is overwritten in
	// place without reallocation. An existing key of a different size goes through the resize
	// branch, which copies the bytes following the old padded payload to follow the new one. The
	// header, payload and padding are then written at offset.
	int newItemSize = newItem.length;
	int offset = getRecordItemOffset(key);
	int foundSize = -1;
	if ( offset != -1 )
	{
	    foundSize = readInt( offset + RECORD_ITEM_HEADER_OFFSET_SIZE );
	}
	// data resize required
	if ( offset == -1 || foundSize != newItemSize )
	{
	    if ( offset != -1 ) // overwrite: replace
	    {
		int oldItemSizePadded = (readInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE) + 3) & ~3;
		int newItemSizePadded = (newItemSize + 3) & ~3;
		int newCoreDataSize = coreData.length - oldItemSizePadded + newItemSizePadded;
		
		byte[] newcore = new byte[newCoreDataSize];
		System.arraycopy(coreData, 0, newcore, 0, offset); // up to item
		System.arraycopy(coreData, offset + oldItemSizePadded, newcore, offset + newItemSizePadded, coreData.length-oldItemSizePadded-offset);
		coreData = newcore;
	    }
	    else // new: +1 item
	    {
		int newItemSizePadded = (newItemSize + 3) & ~3;
		int newDataSizePadded = coreData.length + RECORD_ITEM_HEADER_LENGTH + newItemSizePadded;
		
		byte[] newcore = new byte[newDataSizePadded];
		System.arraycopy(coreData, 0, newcore, 0, coreData.length); // up to last item
		// A new item goes at the old array end, which is 4-aligned as long as every earlier item
		// was padded.
		offset = coreData.length;
		coreData = newcore;
		writeInt(HEADER_LENGTH, readInt(HEADER_LENGTH) + 1); // +1 item
	    }
	}
	
	int writeOffset = offset + RECORD_ITEM_HEADER_LENGTH;
	writeInt(offset + RECORD_ITEM_HEADER_OFFSET_SIZE, newItemSize);
	writeInt(offset + RECORD_ITEM_HEADER_OFFSET_KEY, key);
	writeInt(offset + RECORD_ITEM_HEADER_OFFSET_TYPE, type);
	System.arraycopy(newItem, 0, coreData, writeOffset, newItemSize);
	writeOffset += newItemSize;
	// Padding is zeroed explicitly because an in-place overwrite reuses a slot that may hold old
	// bytes. A 5-byte payload gets 3 zero bytes after it.
	int paddingCounter = ((newItemSize + 3) & ~3) - newItemSize;
	while ( paddingCounter > 0 )
	{
	    coreData[ writeOffset + paddingCounter-1] = 0;
	    paddingCounter--;
	}
    }
    /**
     * Stores a nested pack as one record item: its bytes minus the leading type word become the
     * payload, and its type goes into the item's type field, mirroring getPackage. The nested
     * pack's array is read directly, in internal order.
     */
    public final void putPackage( final int key, final JPack pack )
    {
	final byte[] data = pack.coreData;
	byte[] insertData = new byte[data.length - HEADER_LENGTH /* remove type for record item */];
	System.arraycopy(data, HEADER_LENGTH, insertData, 0, insertData.length);

	putItemData(key, pack.getType(), insertData);
    }
    public final void putBoolean( final int key, final boolean value )
    {
	// Stores a single byte, 1 or 0, which takes 4 bytes in storage after padding.
	putItemData(key, PACK_TYPE_BOOL, new byte[] {value ? (byte) 1 : (byte) 0});
    }
    public final void putByte( final int key, final byte value )
    {
	putItemData(key, PACK_TYPE_BYTE, new byte[] {value});
    }
    public final void putShort( final int key, final short value )
    {
	// Encoded most significant first, so the payload already matches the internal order.
	putItemData(key, PACK_TYPE_SHORT, encodeShort(value));
    }
    public final void putInt( final int key, final int value )
    {
	putItemData(key, PACK_TYPE_INT, encodeInt(value));
    }
    /**
     * @throws NullPointerException if value is null
     */
    public final void putIntArray( final int key, final int[] value )
    {
        // Uses 4 bytes per element under the Int type. An empty array stores a zero-size item.
        byte[] toWrite = new byte[4 * value.length];
        for (int i = 0; i < value.length; i++) {
            writeInt(toWrite, i*4, value[i]);
	}
        putItemData( key, PACK_TYPE_INT, toWrite );
    }
    public final void putLong( final int key, final long value )
    {
	putItemData(key, PACK_TYPE_LONG, encodeLong(value));
    }
    /**
     * @throws NullPointerException if value is null
     */
    public final void putLongArray( final int key, final long[] value )
    {
        // Uses 8 bytes per element under the Lo64 type.
        byte[] toWrite = new byte[8 * value.length];
        for (int i = 0; i < value.length; i++) {
            writeLong(toWrite, i*8, value[i]);
	}
        putItemData( key, PACK_TYPE_LONG, toWrite );
    }
    public final void putDouble( final int key, final double value )
    {
	putItemData(key, PACK_TYPE_DOUBLE, encodeDouble(value));
    }
    /**
     * @throws NullPointerException if value is null
     */
    public final void putDoubleArray( final int key, final double[] value )
    {
        // Uses 8 bytes per element, each holding the raw bits from Double.doubleToLongBits.
        byte[] toWrite = new byte[8 * value.length];
        for (int i = 0; i < value.length; i++) {
            writeDouble(toWrite, i*8, value[i]);
	}
        putItemData( key, PACK_TYPE_DOUBLE, toWrite );
    }
    /**
     * @throws NullPointerException if value is null
     */
    public final void putGUID( final int key, final GUID value )
    {
        // A null GUID is rejected explicitly here, whereas putGUIDAt stores an empty payload
        // instead.
        if (value == null)
        {
            throw new NullPointerException( "GUID parameter must not be null" );
	}
        putItemData( key, PACK_TYPE_GUID, value.getData());
    }
    /**
     * Stores the text as UTF-16BE under the UChr type, and an empty payload is written when the
     * replaced string is null. Every Java platform must support UTF-16BE; if the encoding were
     * missing, nothing would be stored and no error would surface.
     */
    public final void putString( final int key, final String value )
    {
	try
	{
	    String s = Str.replace(value, '\n', '\r');
	    byte[] ptr = s != null ? s.getBytes("UTF-16BE") : new byte[0];
	    putItemData( key, PACK_TYPE_STRING, ptr );
	}
	catch ( UnsupportedEncodingException exp )
	{
	    // nothing
	}
    }
// internal byte swapping utilities
    /**
     * toHost is used to distinguish between the two traversing states,
     * writing the pack to the network  or parsing the pack.
     */
    private void swap( final boolean bToHost )
    {
	// The order of steps matters. When converting to host order, the type word must be reversed
	// before swapData reads it to choose the layout. When converting away, the content goes first
	// while the type is still readable, and the type word goes last.
	if (coreData.length > HEADER_LENGTH)
	{
	    if (bToHost)
	    {
		// start packages type, has to be swapped
		swapBytes(0, HEADER_LENGTH);
	    }
	    // start content swapping
	    swapData(HEADER_LENGTH, readInt(0), coreData.length - HEADER_LENGTH, bToHost);
	    if (!bToHost)
	    {
		// start package type swapping
		swapBytes(0, HEADER_LENGTH);
	    }
	}
    }
    /**
     * Dispatches on the item type. Numeric arrays and strings swap each element, GUIDs swap only
     * their leading fields, and lists and records recurse. Any other type is left unchanged.
     */
    private void swapData( final int start, final int dataType, final int dataSize, final boolean toHost )
    {
	switch (dataType)
	{

	    case PACK_TYPE_LONG:
	    case PACK_TYPE_DOUBLE:
		swap64array(start, dataSize);
		break;
	    case PACK_TYPE_INT:
		swap32array(start, dataSize);
		break;
	    case PACK_TYPE_SHORT:
	    case PACK_TYPE_STRING:
		swap16array(start, dataSize);
		break;
	    case PACK_TYPE_GUID:
		swapGUIDarray(start, dataSize);
		break;
	    case PACK_TYPE_LIST:
		swapList(start, dataSize, toHost);
		break;
	    case PACK_TYPE_RECORD:
		swapRec(start, dataSize, toHost);
		break;
	}
    }
    /**
     * Follows the same pattern as swap at record level. Going to host order, the count and each
     * item header are reversed before they are read; going away, they are reversed after use.
     * start points at the count word, and endP limits the walk to this record's size so that
     * nested records stop at their own end.
     */
    private void swapRec( final int start, final int size, final boolean toHost )
    {
	int countP = readInt(start /* count located direct behind type */);
	if (toHost)
	{
	    // the count has to be swapped first to be readable
	    swapBytes(start, 4 );

	    countP = readInt(start);
	}
	// Skipping 4 bytes past the count word reaches the first item.
	int startP = start + RECORD_HEADER_LENGTH - HEADER_LENGTH /* start already lies behind the type */;
	int endP = start + size;
	int iP = startP;
	for (int index = 0; index < countP; index++)
	{
	    if ( iP >= startP && iP < endP )
	    {
		if (toHost)
		{
		    // the item header has to be swapped first to find size and type
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_SIZE, 4 /* length*/);
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_KEY, 4 /* key */);
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_TYPE, 4 /* type */);
		}
		// Recurses into the payload using this item's type and unpadded size, both readable in
		// host order at this point in either direction.
		swapData(iP + RECORD_ITEM_HEADER_LENGTH, readInt(iP + RECORD_ITEM_HEADER_OFFSET_TYPE), readInt(iP + RECORD_ITEM_HEADER_OFFSET_SIZE), toHost);
		// The size is read before the header is reversed back, so it is in host order in both
		// directions.
		int oldsize = readInt(iP + RECORD_ITEM_HEADER_OFFSET_SIZE);
		if ( ! toHost )
		{
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_SIZE, 4 /* length*/);
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_KEY, 4 /* key */);
		    swapBytes(iP + RECORD_ITEM_HEADER_OFFSET_TYPE, 4 /* type */);
		}
		iP += (RECORD_ITEM_HEADER_LENGTH + ((oldsize + 3) & ~3));
	    }
	}
	if (!toHost)
	{
	    swapBytes(start, 4 );
	}
    }
    /**
     * Works like swapRec, but with 8-byte item headers that have no key field.
     */
    private void swapList( final int start, final int size, final boolean toHost )
    {
	int countP = readInt(start /* count located direct behind type */);
	if (toHost)
	{
	    // the count has to be swapped first to be readable
	    swapBytes(start, 4 );

	    countP = readInt(start);
	}
	int startP = start + LIST_HEADER_LENGTH - HEADER_LENGTH /* start already lies behind the type */;
	int endP = start + size;
	int iP = startP;
	for (int index = 0; index < countP; index++)
	{
	    if ( iP >= startP && iP < endP )
	    {
		if (toHost)
		{
		    // the item header has to be swapped first to find size and type
		    swapBytes(iP + LIST_ITEM_HEADER_OFFSET_SIZE, 4 /* length*/);
		    swapBytes(iP + LIST_ITEM_HEADER_OFFSET_TYPE, 4 /* type */);
		}
		swapData(iP + LIST_ITEM_HEADER_LENGTH, readInt(iP + LIST_ITEM_HEADER_OFFSET_TYPE), readInt(iP + LIST_ITEM_HEADER_OFFSET_SIZE), toHost);
		int oldsize = readInt(iP + LIST_ITEM_HEADER_OFFSET_SIZE);
		if ( ! toHost )
		{
		    // iP itself is the size field because LIST_ITEM_HEADER_OFFSET_SIZE is 0.
		    swapBytes(iP, 4 /* length*/);
		    swapBytes(iP + LIST_ITEM_HEADER_OFFSET_TYPE, 4 /* type */);
		}
		iP += (LIST_ITEM_HEADER_LENGTH + ((oldsize + 3) & ~3));
	    }
	}
	if (!toHost)
	{
	    swapBytes(start, 4 );
	}
    }
    /**
     * Swaps size / 2 units, so an odd trailing byte stays as it is.
     */
    private void swap16array(final int start, final int size)
    {
	for (int i = 0; i < size / 2; i++)
	{
	    swapBytes(start + i * 2, 2);
	}
    }
    /**
     * Swaps size / 4 words; a remainder of 1 to 3 bytes is left untouched.
     */
    private void swap32array(final int start, final int size)
    {
	for (int i = 0; i < size / 4; i++)
	{
	    swapBytes(start + i * 4, 4);
	}
    }
    /**
     * Swaps size / 8 words; a remainder of 1 to 7 bytes is left untouched.
     */
    private void swap64array(final int start, final int size)
    {
	for (int i = 0; i < size / 8; i++)
	{
	    swapBytes(start + i * 8, 8);
	}
    }
    /**
     * Reverses only the leading 4-byte field and the two 2-byte fields of each 16-byte GUID; the
     * last 8 bytes are left untouched.
     */
    private void swapGUIDarray(final int start, final int size)
    {
	for (int i = 0; i < size / GUID_LENGTH; i++)
	{
	    swapBytes(start + i * GUID_LENGTH, 4);
	    swapBytes(start + i * GUID_LENGTH + 4, 2);
	    swapBytes(start + i * GUID_LENGTH + 6, 2);
	}
    }
    private void writeInt( final int start, final int input )
    {
	writeInt(coreData, start, input);
    }
    /**
     * Writes most significant first, so 0x01020304 becomes the bytes 01 02 03 04.
     */
    private void writeInt( final byte[] dataStore, final int start, final int input )
    {
	int offset = start;
	for (int shift = 24; shift >= 0; shift -= 8)
	{
	    dataStore[offset++] = (byte) (input >> shift);
	}
    }
    /**
     * Writes the 8 bytes of the long most significant first.
     */
    private void writeLong( final byte[] dataStore, final int start, final long input )
    {
	int offset = start;
	for (int shift = 56; shift >= 0; shift -= 8)
	{
	    dataStore[offset++] = (byte) (input >> shift);
	}
    }
    private void writeDouble( final byte[] dataStore, final int start, final double input )
    {
	writeLong(dataStore, start, Double.doubleToLongBits(input));
    }
    /**
     * Copies exactly 16 bytes from the GUID's data into the target array.
     */
    private void writeGUID( final byte[] dataStore, final int start, final GUID input )
    {
	System.arraycopy(input.getData(), 0, dataStore, start, GUID_LENGTH);
    }
    private GUID readGUID( final int offset )
    {
	byte[] guidCore = new byte[GUID_LENGTH];
	System.arraycopy(coreData, offset, guidCore, 0, GUID_LENGTH);
	return new GUID(guidCore);
    }
    /**
     * The sign comes from the high byte, so bytes FF FE give -2.
     */
    private short readShort( final int start)
    {
	return (short) (((coreData[start] & 0xff) << 8)
	    | (coreData[start + 1] & 0xff));
    }
    /**
     * Accumulates 4 bytes most significant first; for example, 00 00 01 02 gives 258. Every header
     * field and type dispatch goes through this method, which is why the array must be kept in
     * this order.
     */
    private int readInt( int start )
    {
	int output = 0;
	for (int i = 0; i < 4; i++)
	{
	    output <<= 8;
	    output |= coreData[start++] & 0xff;
	}
	return output;
    }
    /**
     * Same as readInt, but over 8 bytes into a long.
     */
    private long readLong( int start)
    {
	long output = 0;
	for (int i = 0; i < 8; i++)
	{
	    output <<= 8;
	    output |= coreData[start++] & 0xff;
	}
	return output;
    }
    private double readDouble( final int start)
    {
	return Double.longBitsToDouble(readLong(start));
    }
    /**
     * Two bytes, high byte first; for example, 0x1234 becomes 12 34.
     */
    private byte[] encodeShort( final short input )
    {
	byte[] data = new byte[2];

	data[0] = (byte) (input >> 8);
	data[1] = (byte) (input);
	return data;
    }
    private byte[] encodeInt( final int input )
    {
	byte[] data = new byte[4];

	int offset = 0;
	for (int shift = 24; shift >= 0; shift -= 8)
	{
	    data[offset++] = (byte) (input >> shift);
	}
	return data;
    }
    private byte[] encodeLong( final long input )
    {
	byte[] data = new byte[8];
	int offset = 0;
	for (int shift = 56; shift >= 0; shift -= 8)
	{
	    data[offset++] = (byte) (input >> shift);
	}
	return data;
    }
    private byte[] encodeDouble( final double input )
    {
	return encodeLong(Double.doubleToLongBits(input));
    }
    /**
     * Reverses length bytes in place, so 01 02 03 04 becomes 04 03 02 01. With an odd length, the
     * middle byte stays put.
     */
    private void swapBytes( final int start, final int length )
    {
	for (int i = 0; i < length / 2; i++)
	{
	    byte tmp = coreData[start + i];
	    coreData[start + i] = coreData[start + length - 1 - i];
	    coreData[start + length - 1 - i] = tmp;
	}
    }
    /**
     * Returns the int with its 4 bytes reversed, so 0x11223344 becomes 0x44332211. Initialization
     * uses it to test the type word before committing to a swap.
     */
    private int swapIntBytes(final int input)
    {
	int output = 0;
        int i;

	i = (byte) input;
	output |= (i & 0xff)<<24;
	i = (byte) (input>>8);
	output |= (i & 0xff)<<16;
	i = (byte) (input>>16);
	output |= (i & 0xff)<<8;
	i = (byte) (input>>24);
	output |= (i & 0xff)<<0;

	return output;
    }
    /**
     * Packs the first four chars, each truncated to its low byte, into an int most significant
     * first; "ABCD" gives 0x41424344. Strings shorter than 4 chars throw
     * StringIndexOutOfBoundsException, and characters after the fourth are ignored.
     */
    public static final int buildKey( final String s )
    {
	byte c1 = (byte) s.charAt(0);
	byte c2 = (byte) s.charAt(1);
	byte c3 = (byte) s.charAt(2);
	byte c4 = (byte) s.charAt(3);
	int res = c1 << 24 | (c2 & 0xff) << 16 | (c3 & 0xff) << 8 | (c4 & 0xff);
	return res;
    }
    /**
     * Returns -1 when the pack is not a list or the index is not below the count. Otherwise it
     * walks index items from offset 8, each taking 8 header bytes plus the padded payload.
     */
    private int getListItemOffset(final int index)
    {
	int type = readInt(0);
	if (type == PACK_TYPE_LIST)
	{
	    int listSize = readInt(LIST_HEADER_OFFSET_LENGTH);
	    if (index < listSize)
	    {
		int startP = LIST_HEADER_LENGTH;
		int endP = coreData.length;
		int iP = startP;
		for (int i = 0; i < index; i++)
		{
		    if ( iP >= startP && iP < endP )
		    {
			iP += (LIST_ITEM_HEADER_LENGTH + ((readInt(iP + LIST_ITEM_HEADER_OFFSET_SIZE) + 3) & ~3));
		    }
		}
		return iP;
	    }
	}
	return -1;
    }
    /**
     * Iterates by byte position rather than by the stored count, and hasNext is true while the
     * cursor is inside the array. endP is fixed when the iterator is created. Each next builds a
     * new JPack from the item's type field and payload, as getPackageAt does, so the constructor's
     * more-than-4-bytes rule applies to every element. remove is unsupported.
     */
    public Iterator getListItemsIterator()
    {
	int type = readInt(0);
	if (type != PACK_TYPE_LIST)
	{
	    throw new UnsupportedOperationException("only for packs of type list supported");
	}
	return new Iterator()
	{
	    int startP = LIST_HEADER_LENGTH;
	    int endP = coreData.length;
	    int iP = startP;

	    public void remove() {
		throw new UnsupportedOperationException();
	    }

	    public boolean hasNext()
	    {
		return iP >= startP && iP < endP;
	    }

	    public Object next()
	    {
		int foundSize = checkItemSize(iP + LIST_ITEM_HEADER_LENGTH, readInt(iP + LIST_ITEM_HEADER_OFFSET_SIZE));
		int sizeToCopy = foundSize + HEADER_LENGTH /* add type */;
		byte[] result = new byte[sizeToCopy];
		System.arraycopy( coreData, iP + LIST_ITEM_HEADER_LENGTH - HEADER_LENGTH, result, 0, sizeToCopy );
		JPack element =  new JPack( result );
		// Advances past the header and padded payload, or parks the cursor at the end so hasNext
		// turns false.
		if ( iP >= startP && iP < endP )
		{
		    iP += (LIST_ITEM_HEADER_LENGTH + ((readInt(iP + LIST_ITEM_HEADER_OFFSET_SIZE) + 3) & ~3));
		}
		else
		{
		    iP = endP;
		}
		return element;
	    }
	};
    }
    /**
     * Reads the type field of the list item at ulIndex.
     */
    public final int getItemTypeAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1) // found
	{
	    return readInt(offset + LIST_ITEM_HEADER_OFFSET_TYPE);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Returns the unpadded payload size of the list item at ulIndex.
     */
    public final int getItemSizeAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1) // found
	{
	    return readInt(offset + LIST_ITEM_HEADER_OFFSET_SIZE);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Returns a payload copy only when the stored type equals the requested one; otherwise it
     * throws InvalidTypeException.
     */
    public final byte[] getItemDataAt(final int ulIndex, final int type)
	throws NoSuchElementException, InvalidTypeException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1) // found
	{
	    int foundType = readInt(offset + LIST_ITEM_HEADER_OFFSET_TYPE);
	    int foundSize = checkItemSize(offset + LIST_ITEM_HEADER_LENGTH, readInt(offset + LIST_ITEM_HEADER_OFFSET_SIZE));
	    if (foundType == type)
	    {
		byte[] result = new byte[foundSize];
		System.arraycopy(coreData, offset + LIST_ITEM_HEADER_LENGTH, result, 0, foundSize);
		return result;
	    }
	    throw new InvalidTypeException(
		"found item is of type " + foundType);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * offset + LIST_ITEM_HEADER_OFFSET_TYPE is 4 bytes before the payload. The copy is therefore
     * the type word followed by the content, just as in getPackage.
     */
    public final JPack getPackageAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    int foundSize = checkItemSize(offset + LIST_ITEM_HEADER_LENGTH, readInt(offset + LIST_ITEM_HEADER_OFFSET_SIZE));
	    int sizeToCopy = foundSize + HEADER_LENGTH /* add type */;
	    byte[] result = new byte[sizeToCopy];
	    System.arraycopy(coreData, offset + LIST_ITEM_HEADER_OFFSET_TYPE, result, 0, sizeToCopy);
	    return new JPack(result);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Any nonzero first payload byte is true; neither the type nor the size is checked.
     */
    public final boolean getBooleanAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    byte value = coreData[offset + LIST_ITEM_HEADER_LENGTH];
	    return (value != 0);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    public final byte getByteAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return coreData[offset + LIST_ITEM_HEADER_LENGTH];
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    public final short getShortAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return readShort(offset + LIST_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Reads the first 4 payload bytes without checking the stored type.
     */
    public final int getIntAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return readInt(offset + LIST_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    public final long getLongAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return readLong(offset + LIST_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Alternate spelling that delegates to getGUIDAt.
     */
    public final GUID getGuidAt(final int ulIndex) throws NoSuchElementException
    {
        return getGUIDAt(ulIndex);
    }
    public final GUID getGUIDAt(final int ulIndex) throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return readGUID(offset + LIST_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    public final double getDoubleAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    return readDouble(offset + LIST_ITEM_HEADER_LENGTH);
	}
	throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
    }
    /**
     * Uses the same decoding as getString: UChr or text, and null for any other type.
     */
    public final String getStringAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1) // found
	{
            int type = readInt(offset + LIST_ITEM_HEADER_OFFSET_TYPE);
            int size = readInt(offset + LIST_ITEM_HEADER_OFFSET_SIZE);
            return readString(offset + LIST_ITEM_HEADER_LENGTH, size, type);
	}
	else
        {
            throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
        }
    }
    /**
     * Because 8 is a multiple of 4, (8 + size + 3) & ~3 equals 8 plus the padded size; a size of 5
     * gives 16. The bytes after the item move down, and the count is decremented.
     */
    public final void deleteItemAt(final int ulIndex)
	throws NoSuchElementException
    {
	int offset = getListItemOffset(ulIndex);
	if (offset != -1)
	{
	    int oldItemDataSizePadded = (LIST_ITEM_HEADER_LENGTH + (readInt(offset + LIST_ITEM_HEADER_OFFSET_SIZE) + 3)) & ~3;
	    int newCoreDataSize = coreData.length - oldItemDataSizePadded; // shrink
	    int restCoreDataSize = coreData.length - (offset + oldItemDataSizePadded); /* amount to be moved */

	    byte[] newcore = new byte[newCoreDataSize];
	    System.arraycopy(coreData, 0, newcore, 0, offset);
	    System.arraycopy(coreData, offset + oldItemDataSizePadded, newcore, offset, restCoreDataSize);
	    coreData = newcore;
	    writeInt(LIST_HEADER_OFFSET_LENGTH, readInt(LIST_HEADER_OFFSET_LENGTH) - 1); // -1 item
	}
	else
        {
            throw new NoSuchElementException(this, "no item found at given index: "+ulIndex );
	}
    }
    /**
    putItemAt: adds an item at the end
    @param ptr data to add to this pack
    @param type defines the type of item to add [static const types]
    */
    public final void putItemDataAt(final int type, byte[] ptr)
    {
        // Appends, because PACK_PUT_AT_END skips the index lookup.
        putItemDataAt(type, ptr, PACK_PUT_AT_END);
    }
    /**
     * putItemDataAt: adds an item at given position or at end
     * @param type
     * @param ptr
     * @param ulIndex the position in the list
     */
    public final void putItemDataAt(final int type, byte[] ptr, final int ulIndex)
    {
	// determine offset for new item
	int ulItemOffset = coreData.length; // append at end
	// special sub case: insert at given index specified as ulIndex
	if ( ulIndex != PACK_PUT_AT_END )
	{
	    // The insertion point is the offset of the existing item at ulIndex, which shifts that
	    // item and everything after it. Indexes at or beyond the count append instead.
	    int ulCount = countItems();
	    if (ulIndex < ulCount)
	    {
		ulItemOffset = getListItemOffset(ulIndex);
	    }
	}
	// allocate memory for new pack
	int ulDataSize = coreData.length;
	int ulSize = ptr.length;
	int ulNewItemSize = (ulSize + 3) & ~3; // fill
	// Example: a 16-byte list receiving a 3-byte payload grows to 16 + 8 + 4 = 28 bytes.
	int ulNewDataSize = ulDataSize + LIST_ITEM_HEADER_LENGTH + ulNewItemSize;
	int ulRestSize = ulDataSize - ulItemOffset /* amount to be moved */;
	byte[] newcore = new byte[ulNewDataSize];
	// copy processed part of memory
	System.arraycopy(coreData, 0, newcore, 0, ulItemOffset);
	int dstP = ulItemOffset;
	// write new pack header
	writeInt(newcore, dstP + LIST_ITEM_HEADER_OFFSET_SIZE, ulSize);
	writeInt(newcore, dstP + LIST_ITEM_HEADER_OFFSET_TYPE, type);
	dstP += LIST_ITEM_HEADER_LENGTH;
	// write data
	System.arraycopy(ptr, 0, newcore, dstP, ulSize);
	// fill gap up to 32 bit alignment
	dstP += ulSize;
	// Writes zero padding up to the 4-byte boundary; for a 3-byte payload, this is one byte.
	while ( ulSize < ulNewItemSize )
	{
	    newcore[dstP++] = 0;
	    ulSize++;
	}
	// handle following part of memory
	if (ulRestSize > 0)
	{
	    // copy following part of memory
	    System.arraycopy(coreData, ulItemOffset, newcore, dstP, ulRestSize);
	}
	// The count is updated only after the new array is installed, because writeInt writes into
	// coreData.
	coreData = newcore;
	// increase item number
	writeInt(LIST_HEADER_OFFSET_LENGTH, readInt(LIST_HEADER_OFFSET_LENGTH) + 1); // +1 item
    }
    public final void putPackageAt(final JPack pack)
    {
        putPackageAt(pack, PACK_PUT_AT_END);
    }
    /**
     * As with putPackage, the nested pack's type word moves into the item header and the rest
     * becomes the payload.
     */
    public final void putPackageAt(final JPack pack, final int ulIndex)
	{
	final byte[] data = pack.coreData;
	byte[] insertData = new byte[data.length - HEADER_LENGTH /* remove type for list item */];
	System.arraycopy(data, HEADER_LENGTH, insertData, 0, insertData.length);
	putItemDataAt(pack.getType(), insertData, ulIndex);
    }
    public final void putBooleanAt(final boolean value)
    {
        putBooleanAt(value, PACK_PUT_AT_END);
    }
    public final void putBooleanAt(final boolean value, final int ulIndex)
    {
	// Stores a single byte, 1 or 0, which is padded to 4 bytes.
	putItemDataAt(PACK_TYPE_BOOL, new byte[] {value ? (byte) 1 : (byte) 0}, ulIndex);
    }
    public final void putByteAt(final byte value)
    {
        putByteAt(value, PACK_PUT_AT_END);
    }
    public final void putByteAt(final byte value, final int ulIndex)
    {
	putItemDataAt(PACK_TYPE_BYTE, new byte[] {value}, ulIndex);
    }
    public final void putShortAt(final short value)
    {
        putShortAt(value, PACK_PUT_AT_END);
    }
    public final void putShortAt(final short value, final int ulIndex)
    {
	putItemDataAt(PACK_TYPE_SHORT, encodeShort(value), ulIndex);
    }
    public final void putIntAt(final int value)
    {
        putIntAt(value, PACK_PUT_AT_END);
    }
    public final void putIntAt(final int value, final int ulIndex)
    {
	putItemDataAt(PACK_TYPE_INT, encodeInt(value), ulIndex);
    }
    public final void putLongAt(final long value)
    {
        putLongAt(value, PACK_PUT_AT_END);
    }
    public final void putLongAt(final long value, final int ulIndex)
    {
	putItemDataAt(PACK_TYPE_LONG, encodeLong(value), ulIndex);
    }
    public final void putGUIDAt(final GUID value)
    {
        putGUIDAt(value, PACK_PUT_AT_END);
    }
    /**
     * A null value stores a zero-size GUID item rather than throwing, unlike putGUID.
     */
    public final void putGUIDAt(final GUID value, final int ulIndex)
    {
	byte[] newGUID;
	if (value != null)
	{
	    newGUID = value.getData();
	}
	else
	{
	    newGUID = new byte[] {};
	}

	putItemDataAt(PACK_TYPE_GUID, newGUID, ulIndex);
    }
    public final void putDoubleAt( final double value)
    {
        putDoubleAt(value, PACK_PUT_AT_END);
    }
    public final void putDoubleAt( final double value, final int ulIndex)
    {
	putItemDataAt(PACK_TYPE_DOUBLE, encodeDouble(value), ulIndex);
    }
    public final void putStringAt( final String value)
    {
        putStringAt(value, PACK_PUT_AT_END);
    }
    /**
     * Uses the same encoding as putString, including the empty payload for a null result and the
     * silent skip if the encoding is missing.
     */
    public final void putStringAt( final String value, final int ulIndex)
    {
	try
	{
	    String s = Str.replace(value, '\n', '\r');
	    byte[] ptr = s != null ? s.getBytes("UTF-16BE") : new byte[0];
	    putItemDataAt(PACK_TYPE_STRING, ptr, ulIndex);
	}
	catch ( UnsupportedEncodingException exp )
	{
	    // nothing
	}
    }

    /**
     * Adds a <code>InitializationListener</code> to the package.
     * @param l the <code>InitializationListener</code> to be added
     */
    public void  addInitializationListener(InitializationListener l) {
	// Registered under InitializationListener.class, which is the key both fire methods match.
	listenerList.add(InitializationListener.class, l);
    }

    /**
     * Removes a <code>InitializationListener</code> from the package.
     * @param l the <code>InitializationListener</code> to be removed
     */
    public void  removeInitializationListener(InitializationListener l) {
	listenerList.remove(InitializationListener.class, l);
    }

    /**
     * Returns an array of all the <code>InitializationListener</code>s added
     * to this package by addInitializationListener
     * @return all of the <code>InitializationListener</code>s added or an
     * empty array if no listeners have been added
     */
    public InitializationListener[] getInitializationListeners() {
	// Returns a fresh typed array from EventListenerList, which is empty when nothing is
	// registered.
	return listenerList.getListeners(InitializationListener.class);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     * The package is not yet initialized when this event is fired,
     * thus calls to any getter methods of the package will return
     * the old data.
     * @see EventListenerList
     * @see JPack#getInitializationListeners
     * @see #removeInitializationListener
     */
    protected void firePreInitialization() {
	// listeners are notified in the reverse order in which they were added
	Object[] listeners = listenerList.getListenerList();
	// The list holds class/listener pairs, so stepping down by 2 from the last pair visits
	// listeners in reverse registration order. Only entries whose class matches are called.
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == InitializationListener.class) {
		if (initializationEvent == null)
		    initializationEvent = new InitializationEvent(this);
		((InitializationListener)listeners[i+1]).preInitializationFromPack();
	    }	       
	}
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     * The package is initialized when this event is fired,
     * thus calls to any getter methods of the package will return
     * the new data
     * @see EventListenerList
     * @see JPack#getInitializationListeners
     * @see #removeInitializationListener
     */
    protected void firePostInitialization() {
	// listeners are notified in the reverse order in which they were added
	Object[] listeners = listenerList.getListenerList();
	// Runs after the new bytes are copied and normalized, so listeners see the host-order data.
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == InitializationListener.class) {
		if (initializationEvent == null)
		    initializationEvent = new InitializationEvent(this);
		((InitializationListener)listeners[i+1]).postInitializationFromPack();
	    }	       
	}
    }

    /**
     * Compares the given source pack with this pack. In order to
     * be equal, they must contain the same number of items and all elements
     * must have the same keys and types that are of the same value.
     */
    public boolean equals(JPack pack) {
	// no matching pack?
	if (pack == null) return false;
	
	// pack of different type?
	int myType = getType();
	// Cheap checks come first: type, then item count. Scalar packs of the same type end up equal,
	// because both counts are -1 and the switch below ignores non-container types.
	if (pack.getType() != myType) return false;
	
	// different number of items?
	int otherItemCount = pack.countItems();
	int myItemCount = countItems();
	if (otherItemCount != myItemCount) return false;
	
	try {
	    switch (myType) {
		case PACK_TYPE_LIST: // have to check by index
		    // For lists, items are compared position by position: type, then size, then payload
		    // bytes. Nested lists and records recurse through getPackageAt.
		    for (int i = 0; i < myItemCount; i++) {
			// different types on the same index?
			int packItemType = pack.getItemTypeAt(i);
			int myItemType = getItemTypeAt(i);
			if (myItemType != packItemType) {
			    return false;
			}
			switch (myItemType) {
			    case JPack.PACK_TYPE_STRING:
			    case JPack.PACK_TYPE_LOCAL_CHARS:
			    case JPack.PACK_TYPE_INT:
			    case JPack.PACK_TYPE_LONG:
			    case JPack.PACK_TYPE_SHORT:
			    case JPack.PACK_TYPE_BYTE:
			    case JPack.PACK_TYPE_BOOL:
			    case JPack.PACK_TYPE_GUID:
			    case JPack.PACK_TYPE_DOUBLE:
			    case JPack.PACK_TYPE_ALIAS:
				// sizes differ?
				int packItemSize = pack.getItemSizeAt(i);
				int myItemSize = getItemSizeAt(i);
				if (myItemSize != packItemSize) {
				    return false;
				}
				
				// data differs?
				byte[] packData = pack.getItemDataAt(i, myItemType);
				byte[] myData = getItemDataAt(i, myItemType);
				if (!Arrays.equals(myData, packData)) {
				    return false;
				}
				break;
			    case JPack.PACK_TYPE_LIST:
			    case JPack.PACK_TYPE_RECORD:
				JPack packSubPackage = pack.getPackageAt(i);
				JPack mySubPackage = getPackageAt(i);
				if (!mySubPackage.equals(packSubPackage)) {
				    return false;
				}
				break;
			    // Item types outside the known set are not compared, so they never make two packs
			    // unequal.
			    default: // unknown type -> ignore
			}
		    }
		    break;
		case PACK_TYPE_RECORD: // have to check by keys
		    // For records, the first pass confirms that every key of the other pack exists here.
		    // The second pass compares type, size and data key by key, so item order does not
		    // matter.
		    int[] keys = new int[myItemCount];
		    for (int i = 0; i < myItemCount; i++) {
			// no such key?
			int keyForIndex = 0;
			keyForIndex = pack.getIndKey(i);
			if (!hasItem(keyForIndex)) {
			    return false;
			}
			keys[i] = keyForIndex;
		    }
		    for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			// different types on the same key?
			int otherItemType = pack.getItemType(key);
			int myItemType = getItemType(key);
			if (otherItemType != myItemType) {
			    return false;
			}
			switch (myItemType) {
			    case JPack.PACK_TYPE_STRING:
			    case JPack.PACK_TYPE_LOCAL_CHARS:
			    case JPack.PACK_TYPE_INT:
			    case JPack.PACK_TYPE_LONG:
			    case JPack.PACK_TYPE_SHORT:
			    case JPack.PACK_TYPE_BYTE:
			    case JPack.PACK_TYPE_BOOL:
			    case JPack.PACK_TYPE_GUID:
			    case JPack.PACK_TYPE_DOUBLE:
			    case JPack.PACK_TYPE_ALIAS:
				// sizes differ?
				int packItemSize = pack.getItemSize(key);
				int myItemSize = getItemSize(key);
				if (myItemSize != packItemSize) {
				    return false;
				}
				
				// data differs?
				byte[] packData = pack.getItemData(key, myItemType);
				byte[] myData = getItemData(key, myItemType);
				if (!Arrays.equals(myData, packData)) {
				    return false;
				}
				break;
			    case JPack.PACK_TYPE_LIST:
			    case JPack.PACK_TYPE_RECORD:
				JPack packSubPackage = pack.getPackage(key);
				JPack mySubPackage = getPackage(key);
				if (!mySubPackage.equals(packSubPackage)) {
				    return false;
				}
				break;
			    default: // unknown type -> ignore
			}
		    }
		    break;
		default: // unknown type -> ignore
	    }	
	    // Reached only when no difference was found. A lookup or type failure during the walk is
	    // caught below and counts as unequal.
	    return true;
	} catch (NoSuchElementException e) {
	    // nothing found
	    return false;
	} catch (InvalidTypeException e) {
	    // types don't match
	    return false;
	}
    }

    /**
     * Agrees with equals(JPack): equal packs have the same type and the same number of items.
     */
    public int hashCode() {
	// Uses only the type and count, which equals() always requires to match. For a record with 2
	// items, the result is 31 * type + 2, and int overflow simply wraps.
	return 31 * getType() + countItems();
    }

    /**
     * preInitializationFromPack runs before coreData is replaced, so getters still return the old
     * data. postInitializationFromPack runs after the copy and byte-order normalization.
     */
    public interface InitializationListener extends EventListener {
	void preInitializationFromPack();
	void postInitializationFromPack();
    }
    
    /**
     * Its source is the pack whose fire methods created it.
     */
    public static class InitializationEvent extends EventObject {
	public InitializationEvent(Object o) {
	    super(o);
	}
    }
   
    /**
     * A checked exception thrown by the keyed and indexed getters when no item matches. It records
     * the pack that was queried and keeps its own cause, which getCause returns; that cause is
     * null for the constructors that take none.
     */
    public static class NoSuchElementException extends Exception {
        private Throwable cause;
    	private final JPack pack;
    	public NoSuchElementException(JPack pack) {
    	    this.pack = pack;
        }
        public NoSuchElementException(JPack pack, String message) {
    	    super (message);
    	    this.pack = pack;
        }
        public NoSuchElementException(JPack pack, String message, Throwable cause) {
    	    super (message);
    	    this.pack = pack;
            this.cause = cause;
        }
        public NoSuchElementException(JPack pack, Throwable cause) {
            this.pack = pack;
            this.cause = cause;
        }
        public Throwable getCause() {
            return cause;
        }
    }
}
// eof
