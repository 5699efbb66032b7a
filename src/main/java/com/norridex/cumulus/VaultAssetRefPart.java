/*
 * Wraps an asset reference part that belongs to the vault storage kind. It reads and writes the
 * server address, an optional secondary server address, the user name and the asset name as tagged
 * items of a Pack decoded from the part's binary data. Each setter or clear re-encodes the whole
 * pack and writes it back into the part, so the part reflects the last change. Getters read only
 * the pack.
 */
package com.norridex.cumulus;

import java.security.InvalidParameterException;

public class VaultAssetRefPart
{
	private AssetReferencePart		m_part;
	private Pack					m_pack;

	public VaultAssetRefPart( AssetReferencePart part )
	{
		m_part = null;
		m_pack = null;

        // A part of any other storage kind is rejected, and a null part fails here with
        // NullPointerException.
        if ( !part.getAssetStorageUID().equals( GUID.UID_AS_VAULT ) )
            throw new InvalidParameterException();

        m_part = part;
		m_pack = new Pack( part.getBinaryData() );
	}
		
	public String getServerAddress()
	{
	    try
	    {
	        return m_pack.getString( Pack.buildKey( "Srvr" ) );
	    }
	    catch ( CumulusException ex )
	    {
	        ;
	    }
	    
	    // Reached when the pack lookup throws CumulusException, so callers get null instead of an
	    // exception.
	    return null;
	}
	
	public void setServerAddress( String server )
	{
	    m_pack.putString( Pack.buildKey( "Srvr" ), server );
	    m_part.setBinaryData( m_pack.getData() );
	}
	
    public boolean hasSecondaryServerAddress()
    {
        return m_pack.hasItem( Pack.buildKey( "ASvr" ) );
    }
    
    public String getSecondaryServerAddress()
    {
        try
        {
            return m_pack.getString( Pack.buildKey( "ASvr" ) );
        }
        catch ( CumulusException ex )
        {
            ;
        }
        
        return null;
    }
    
    public void setSecondaryServerAddress( String server )
    {
        m_pack.putString( Pack.buildKey( "ASvr" ), server );
        m_part.setBinaryData( m_pack.getData() );    	
    }

    public void clearSecondaryServerAddess()
    {
        try
        {
            // The write-back sits after deleteItem inside the try, so if the delete throws, the
            // part's binary data is left unchanged and the error is swallowed.
            m_pack.deleteItem( Pack.buildKey( "ASvr" ) );
            m_part.setBinaryData( m_pack.getData() );    	
        }
        catch ( CumulusException ex )
        {
            ;
        }
    }
    	
	public String getUserName()
	{
	    try
	    {
	        return m_pack.getString( Pack.buildKey( "User" ) );
	    }
	    catch ( CumulusException ex )
	    {
	        ;
	    }
	    
	    return null;
	}
	public void setUserName( String userName )
	{
	    m_pack.putString( Pack.buildKey( "User" ), userName );
	    m_part.setBinaryData( m_pack.getData() );
	}
	
	public String getAssetName()
	{
	    try
	    {
	        return m_pack.getString( Pack.buildKey( "Asst" ) );
	    }
	    catch ( CumulusException ex )
	    {
	        ;
	    }
	    
	    return null;
	}
	
	public void setAssetName( String name )
	{
	    m_pack.putString( Pack.buildKey( "Asst" ), name );
        m_part.setBinaryData( m_pack.getData() );
	}
}
