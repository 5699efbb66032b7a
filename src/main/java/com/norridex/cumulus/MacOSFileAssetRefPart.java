/*
 * Wraps an AssetReferencePart whose storage UID is GUID.UID_AS_MAC_FILE and exposes the items of
 * its binary payload as typed properties. The constructor parses the part's binary data into a
 * Pack once. Every has and get call reads from that Pack, and every set or clear call edits the
 * Pack and then writes its whole serialized data back to the part. Each property uses the same
 * four methods, keyed by a four-character constant that Pack.buildKey turns into an int. Getters
 * turn CumulusException into a default value, so only the matching has method tells a missing item
 * from a stored default.
 */
package com.norridex.cumulus;

import java.security.InvalidParameterException;

public class MacOSFileAssetRefPart
{
	/**
	 * Target of every write-back: set and clear methods replace its binary data with the Pack's
	 * current contents.
	 */
	private AssetReferencePart m_part = null;
	/**
	 * Working copy of the payload, built only in the constructor. Data that other code sets on the
	 * part afterwards is not read back here, and the next set or clear on this wrapper replaces
	 * it.
	 */
	private Pack m_pack = null;
	
	/**
	 * Packs value big-endian into four bytes and decodes them with the platform default charset.
	 * For example, 0x41424344 gives the bytes 0x41 0x42 0x43 0x44, which read as "ABCD" under an
	 * ASCII-compatible default. Used to turn the stored type and creator ints back into text.
	 */
	public static String buildString(int value)
	{
		byte[] b = new byte[4];
		b[0] = (byte)(value >> 24);
		b[1] = (byte)(value >> 16);
		b[2] = (byte)(value >> 8);
		b[3] = (byte)value;
		return new String(b);
	}
	/**
	 * A part with any other storage UID is rejected with InvalidParameterException. A null part
	 * fails with a NullPointerException on the UID call, before any check.
	 */
	public MacOSFileAssetRefPart(AssetReferencePart part) throws InvalidParameterException
	{
		if (!part.getAssetStorageUID().equals(GUID.UID_AS_MAC_FILE))
			throw new InvalidParameterException();
		m_part = part;
		m_pack = new Pack(part.getBinaryData());
	}
	// ALIAS
	private static final int KEY_ALIAS = Pack.buildKey("ALIS");
	public boolean hasAlias()
	{
		return m_pack.hasItem(KEY_ALIAS);
	}
	/**
	 * On failure this returns an empty array rather than null, so a zero-length result can mean
	 * the item is absent; hasAlias tells the two apart.
	 */
	public byte[] getAlias()
	{
		try
		{
			return m_pack.getItemData(KEY_ALIAS, Pack.PACK_TYPE_ALIAS);
		}
		catch(CumulusException e)
		{
			return new byte[0];
		}
	}
	/**
	 * Stores the bytes under the alias pack type, then writes the pack back. The write-back has to
	 * follow every change, or the part keeps its old payload.
	 */
	public void setAlias(byte[] alias)
	{
		m_pack.putItemData(KEY_ALIAS, Pack.PACK_TYPE_ALIAS, alias);
		m_part.setBinaryData(m_pack.getData());
	}
	/**
	 * If deleteItem throws, the exception is swallowed and the part is not rewritten, so clearing
	 * an absent item changes nothing.
	 */
	public void clearAlias()
	{
		try {
			m_pack.deleteItem(KEY_ALIAS);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// Server
	private static final int KEY_SERVER = Pack.buildKey("SERV");
	public boolean hasServerName()
	{
		return m_pack.hasItem(KEY_SERVER);
	}
	/**
	 * Returns null when the item is missing or cannot be read as a string.
	 */
	public String getServerName()
	{
		try
		{
			return m_pack.getString(KEY_SERVER);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	/**
	 * Same put-then-write-back order as setAlias, so the part always holds the pack's latest
	 * serialized form.
	 */
	public void setServerName(String ServerName)
	{
		m_pack.putString(KEY_SERVER, ServerName);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearServerName()
	{
		try {
			m_pack.deleteItem(KEY_SERVER);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// Zone
	private static final int KEY_ZONE = Pack.buildKey("ZONE");
	public boolean hasZoneName()
	{
		return m_pack.hasItem(KEY_ZONE);
	}
	public String getZoneName()
	{
		try
		{
			return m_pack.getString(KEY_ZONE);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setZoneName(String ZoneName)
	{
		m_pack.putString(KEY_ZONE, ZoneName);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearZoneName()
	{
		try {
			m_pack.deleteItem(KEY_ZONE);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// Username
	private static final int KEY_USER = Pack.buildKey("USER");
	public boolean hasUserName()
	{
		return m_pack.hasItem(KEY_USER);
	}
	public String getUserName()
	{
		try
		{
			return m_pack.getString(KEY_USER);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setUserName(String UserName)
	{
		m_pack.putString(KEY_USER, UserName);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearUserName()
	{
		try {
			m_pack.deleteItem(KEY_USER);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// Ejectable
	private static final int KEY_EJECTABLE = Pack.buildKey("EJCT");
	public boolean hasEjectable()
	{
		return m_pack.hasItem(KEY_EJECTABLE);
	}
	/**
	 * Returns false both for a stored false and for a missing or unreadable item; only
	 * hasEjectable separates these cases.
	 */
	public boolean getEjectable()
	{
		try
		{
			return m_pack.getBoolean(KEY_EJECTABLE);
		}
		catch(CumulusException e)
		{
			return false;
		}
	}
	/**
	 * The boolean goes through putBoolean, and the whole pack is written back just as for the
	 * string and int properties.
	 */
	public void setEjectable(boolean bEjectable)
	{
		m_pack.putBoolean(KEY_EJECTABLE, bEjectable);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearEjectable()
	{
		try {
			m_pack.deleteItem(KEY_EJECTABLE);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// DriverName
	private static final int KEY_DRIVER_NAME = Pack.buildKey("DRVR");
	public boolean hasDriverName()
	{
		return m_pack.hasItem(KEY_DRIVER_NAME);
	}
	public String getDriverName()
	{
		try
		{
			return m_pack.getString(KEY_DRIVER_NAME);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setDriverName(String DriverName)
	{
		m_pack.putString(KEY_DRIVER_NAME, DriverName);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearDriverName()
	{
		try {
			m_pack.deleteItem(KEY_DRIVER_NAME);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// VolMountInfo
	private static final int KEY_VOL_MOUNT_INFO = Pack.buildKey("VMNT");
	public boolean hasVolMountInfo()
	{
		return m_pack.hasItem(KEY_VOL_MOUNT_INFO);
	}
	/**
	 * Read with PACK_TYPE_BYTE rather than the alias pack type. Unlike getAlias, a failed read
	 * gives null here.
	 */
	public byte[] getVolMountInfo()
	{
		try
		{
			return m_pack.getItemData(KEY_VOL_MOUNT_INFO, Pack.PACK_TYPE_BYTE);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setVolMountInfo(byte[] VolMountInfo)
	{
		m_pack.putItemData(KEY_VOL_MOUNT_INFO, Pack.PACK_TYPE_BYTE, VolMountInfo);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearVolMountInfo()
	{
		try {
			m_pack.deleteItem(KEY_VOL_MOUNT_INFO);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// VolCreationDate
	private static final int KEY_VOL_CREATION_DATE = Pack.buildKey("VCRD");
	public boolean hasVolCreationDate()
	{
		return m_pack.hasItem(KEY_VOL_CREATION_DATE);
	}
	/**
	 * Returns 0 on failure, which is also a value that can be stored, so check hasVolCreationDate
	 * before relying on it.
	 */
	public int getVolCreationDate()
	{
		try
		{
			return m_pack.getInt(KEY_VOL_CREATION_DATE);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	public void setVolCreationDate(int VolCreationDate)
	{
		m_pack.putInt(KEY_VOL_CREATION_DATE, VolCreationDate);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearVolCreationDate()
	{
		try {
			m_pack.deleteItem(KEY_VOL_CREATION_DATE);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// VolumeName
	private static final int KEY_VOL_NAME = Pack.buildKey("VNAM");
	public boolean hasVolumeName()
	{
		return m_pack.hasItem(KEY_VOL_NAME);
	}
	public String getVolumeName()
	{
		try
		{
			return m_pack.getString(KEY_VOL_NAME);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setVolumeName(String VolumeName)
	{
		m_pack.putString(KEY_VOL_NAME, VolumeName);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearVolumeName()
	{
		try {
			m_pack.deleteItem(KEY_VOL_NAME);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// FileID
	private static final int KEY_FILE_ID = Pack.buildKey("ID  ");
	public boolean hasFileID()
	{
		return m_pack.hasItem(KEY_FILE_ID);
	}
	/**
	 * Returns 0 when the item is absent or unreadable; hasFileID tells this apart from a stored 0.
	 */
	public int getFileID()
	{
		try
		{
			return m_pack.getInt(KEY_FILE_ID);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	public void setFileID(int FileID)
	{
		m_pack.putInt(KEY_FILE_ID, FileID);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearFileID()
	{
		try {
			m_pack.deleteItem(KEY_FILE_ID);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// FileCreationDate
	private static final int KEY_FILE_CREATION_DATE = Pack.buildKey("FCRD");
	public boolean hasFileCreationDate()
	{
		return m_pack.hasItem(KEY_FILE_CREATION_DATE);
	}
	public int getFileCreationDate()
	{
		try
		{
			return m_pack.getInt(KEY_FILE_CREATION_DATE);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	public void setFileCreationDate(int FileCreationDate)
	{
		m_pack.putInt(KEY_FILE_CREATION_DATE, FileCreationDate);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearFileCreationDate()
	{
		try {
			m_pack.deleteItem(KEY_FILE_CREATION_DATE);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// ParentDirID
	private static final int KEY_PARENT_DIR_ID = Pack.buildKey("PDID");
	public boolean hasParentDirID()
	{
		return m_pack.hasItem(KEY_PARENT_DIR_ID);
	}
	/**
	 * Returns 0 when the item cannot be read, the same default used by the other int properties.
	 */
	public int getParentDirID()
	{
		try
		{
			return m_pack.getInt(KEY_PARENT_DIR_ID);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	public void setParentDirID(int ParentDirID)
	{
		m_pack.putInt(KEY_PARENT_DIR_ID, ParentDirID);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearParentDirID()
	{
		try {
			m_pack.deleteItem(KEY_PARENT_DIR_ID);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// FileName
	private static final int KEY_FILE_NAME = Pack.buildKey("FNAM");
	public boolean hasName()
	{
		return m_pack.hasItem(KEY_FILE_NAME);
	}
	/**
	 * Reads the item under the FNAM key. Returns null on failure.
	 */
	public String getName()
	{
		try
		{
			return m_pack.getString(KEY_FILE_NAME);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	public void setName(String Name)
	{
		m_pack.putString(KEY_FILE_NAME, Name);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearName()
	{
		try {
			m_pack.deleteItem(KEY_FILE_NAME);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}	
	// FolderPath
	private static final int KEY_FOLDER_PATH = Pack.buildKey("FOLD");
	public boolean hasFolderPath()
	{
		return m_pack.hasItem(KEY_FOLDER_PATH);
	}
	public String getFolderPath()
	{
		try
		{
			return m_pack.getString(KEY_FOLDER_PATH);
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	/**
	 * Stores the string under the FOLD key, not the file-name key, then writes the pack back to
	 * the part.
	 */
	public void setFolderPath(String Name)
	{
		m_pack.putString(KEY_FOLDER_PATH, Name);
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearFolderPath()
	{
		try {
			m_pack.deleteItem(KEY_FOLDER_PATH);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}	
	// FileType
	private static final int KEY_FILE_TYPE = Pack.buildKey("TYPE");
	public boolean hasFileType()
	{
		return m_pack.hasItem(KEY_FILE_TYPE);
	}
	/**
	 * Returns the raw stored int. getFileTypeAsString reads the same item and returns it as four
	 * characters.
	 */
	public int getFileType()
	{
		try
		{
			return m_pack.getInt(KEY_FILE_TYPE);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	/**
	 * Returns null when the item is absent. Otherwise buildString lays out the stored int's four
	 * bytes, most significant first, and decodes them as text.
	 */
	public String getFileTypeAsString()
	{
		try
		{
			return buildString(m_pack.getInt(KEY_FILE_TYPE));
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	/**
	 * Takes a string, not an int. Pack.buildKey, the same routine that builds the key constants,
	 * packs it into an int, which is stored with putInt.
	 */
	public void setFileType(String Type)
	{
		m_pack.putInt(KEY_FILE_TYPE, Pack.buildKey(Type));
		m_part.setBinaryData(m_pack.getData());
	}
	public void clearFileType()
	{
		try {
			m_pack.deleteItem(KEY_FILE_TYPE);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
	// FileCreator
	private static final int KEY_FILE_CREATOR = Pack.buildKey("CRAT");
	public boolean hasFileCreator()
	{
		return m_pack.hasItem(KEY_FILE_CREATOR);
	}
	/**
	 * Returns 0 when the item is missing; getFileCreatorAsString gives the text form of a stored
	 * value.
	 */
	public int getFileCreator()
	{
		try
		{
			return m_pack.getInt(KEY_FILE_CREATOR);
		}
		catch(CumulusException e)
		{
			return 0;
		}
	}
	/**
	 * Same conversion as getFileTypeAsString, applied to the creator item; returns null when the
	 * item cannot be read.
	 */
	public String getFileCreatorAsString()
	{
		try
		{
			return buildString(m_pack.getInt(KEY_FILE_CREATOR));
		}
		catch(CumulusException e)
		{
			return null;
		}
	}
	/**
	 * Converts the string with Pack.buildKey before storing, as setFileType does, so
	 * getFileCreator returns that packed int.
	 */
	public void setFileCreator(String Creator)
	{
		m_pack.putInt(KEY_FILE_CREATOR, Pack.buildKey(Creator));
		m_part.setBinaryData(m_pack.getData());
	}
	/**
	 * As with the other clear methods, a failed delete is ignored and the part's data is left as
	 * it was.
	 */
	public void clearFileCreator()
	{
		try {
			m_pack.deleteItem(KEY_FILE_CREATOR);
			m_part.setBinaryData(m_pack.getData());
		}
		catch(CumulusException e) {}
	}
}
