/*
 * Wraps an asset reference part of the Windows file storage kind. It exposes the drive type, local
 * path, UNC path, server name and volume label as optional items in a Pack decoded from the part's
 * binary data. Each item has a has, get, set and clear method. Getters read only the pack, while
 * set and clear write the fully re-encoded pack back into the part after each change. A string
 * that cannot be read comes back as null, and a drive type that cannot be read comes back as
 * DRIVE_UNKNOWN.
 */
package com.norridex.cumulus;

import java.security.InvalidParameterException;

public class WindowsFileAssetRefPart
{
    private AssetReferencePart      m_part;
    private Pack                    m_pack;

    /**
     * Item keys are built once, at class load, from four-character tags and are shared by every
     * instance. Changing a tag means items written under the old tag are no longer found by this
     * class.
     */
    private static final int KEY_DRIVE_TYPE = Pack.buildKey( "DTyp" );
    private static final int KEY_LOCAL_PATH = Pack.buildKey( "LocP" );
    private static final int KEY_UNC_PATH   = Pack.buildKey( "UNCP" );
    private static final int KEY_SERVER     = Pack.buildKey( "WSrv" );
    private static final int KEY_VOLUME_LABEL = Pack.buildKey( "VlLb" );

    /**
     * Drive type codes are stored as a single byte in the pack. DRIVE_UNKNOWN also serves as the
     * fallback value of getDriveType.
     */
    public static final int DRIVE_UNKNOWN       = 0;
    public static final int DRIVE_NO_ROOT_DIR   = 1;
    public static final int DRIVE_REMOVABLE     = 2;
    public static final int DRIVE_FIXED         = 3;
    public static final int DRIVE_REMOTE        = 4;
    public static final int DRIVE_CDROM         = 5;
    public static final int DRIVE_RAMDISK       = 6;

    public WindowsFileAssetRefPart( AssetReferencePart part )
        throws InvalidParameterException
    {
        // Parts of other storage kinds are rejected before any binary data is decoded.
        if ( !part.getAssetStorageUID().equals( GUID.UID_AS_WIN_FILE ) )
            throw new InvalidParameterException();

        m_part = part;
        m_pack = new Pack( part.getBinaryData() );
    }

    public boolean hasDriveType()
    {
        return m_pack.hasItem( KEY_DRIVE_TYPE );
    }

    public int getDriveType()
    {
        try
        {
            return m_pack.getByte( KEY_DRIVE_TYPE );
        }
        catch ( CumulusException e )
        {}
        // Returned when getByte throws CumulusException, so a stored 0 and a failed read look the
        // same; use hasDriveType to check whether the item is present.
        return DRIVE_UNKNOWN;
    }

    public void setDriveType( int driveType )
    {
        // The cast keeps only the low 8 bits: setDriveType(300) stores 44, since 300 - 256 = 44.
        m_pack.putByte( KEY_DRIVE_TYPE, (byte)driveType );
        m_part.setBinaryData( m_pack.getData() );
    }

    public void clearDriveType()
    {
        try
        {
            // The write-back sits inside the try, so a delete that throws leaves the part's binary
            // data untouched.
            m_pack.deleteItem( KEY_DRIVE_TYPE );
            m_part.setBinaryData( m_pack.getData() );
        }
        catch ( CumulusException e )
        {}
    }

    public boolean hasLocalPath()
    {
        return m_pack.hasItem( KEY_LOCAL_PATH );
    }

    public String getLocalPath()
    {
        try
        {
            return m_pack.getString( KEY_LOCAL_PATH );
        }
        catch ( CumulusException e )
        {
            ;
        }

        // Null here means the read threw CumulusException; the other string getters follow the
        // same pattern.
        return null;
    }

    public void setLocalPath( String localPath )
    {
        m_pack.putString( KEY_LOCAL_PATH, localPath );
        m_part.setBinaryData( m_pack.getData() );
    }

    public void clearLocalPath()
    {
        try
        {
            m_pack.deleteItem( KEY_LOCAL_PATH );
            m_part.setBinaryData( m_pack.getData() );
        }
        catch ( CumulusException e )
        {}
    }

    public boolean hasUNCPath()
    {
        return m_pack.hasItem( KEY_UNC_PATH );
    }

    public String getUNCPath()
    {
        try
        {
            return m_pack.getString( KEY_UNC_PATH );
        }
        catch ( CumulusException e )
        {
            ;
        }

        return null;
    }

    public void setUNCPath( String UNCPath )
    {
        m_pack.putString( KEY_UNC_PATH, UNCPath );
        m_part.setBinaryData( m_pack.getData() );
    }

    public void clearUNCPath()
    {
        try
        {
            m_pack.deleteItem( KEY_UNC_PATH );
            m_part.setBinaryData( m_pack.getData() );
        }
        catch ( CumulusException e )
        {}
    }

    public boolean hasServerName()
    {
        return m_pack.hasItem( KEY_SERVER );
    }

    public String getServerName()
    {
        try
        {
            return m_pack.getString( KEY_SERVER );
        }
        catch ( CumulusException e )
        {
            ;
        }

        return null;
    }

    public void setServerName( String serverName )
    {
        m_pack.putString( KEY_SERVER, serverName );
        m_part.setBinaryData( m_pack.getData() );
    }

    public void clearServerName()
    {
        try
        {
            m_pack.deleteItem( KEY_SERVER );
            m_part.setBinaryData( m_pack.getData() );
        }
        catch ( CumulusException e )
        {}
    }

    public boolean hasVolumeLabel()
    {
        return m_pack.hasItem( KEY_VOLUME_LABEL );
    }

    public String getVolumeLabel()
    {
        try
        {
            return m_pack.getString( KEY_VOLUME_LABEL );
        }
        catch ( CumulusException e )
        {
            ;
        }

        return null;
    }

    public void setVolumeLabel( String volumeLabel )
    {
        m_pack.putString( KEY_VOLUME_LABEL, volumeLabel );
        m_part.setBinaryData( m_pack.getData() );
    }

    public void clearVolumeLabel()
    {
        try
        {
            m_pack.deleteItem( KEY_VOLUME_LABEL );
            m_part.setBinaryData( m_pack.getData() );
        }
        catch ( CumulusException e )
        {}
    }
}
