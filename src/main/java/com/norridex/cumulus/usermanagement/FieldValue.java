/*
 * Holds one user field's stored value in a record pack next to the field's GUID. It converts
 * between Java objects and the stored option using the type code of the field definition that the
 * AuthenticationManager returns for that GUID, so the GUID must be set before a value is read or
 * written. A null value removes the stored option, after which fieldHasValue reports false.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import java.util.Date;

public class FieldValue extends BaseManager
{
	public static final int	KEY_FIELD_UID = JPack.buildKey( "GUID" );
	public static final int	KEY_FIELD_VALUE = JPack.buildKey( "Valu" );
	
	private AuthenticationManager authenticationManager;
	public FieldValue( JPack coreData, AuthenticationManager authenticationManager )
	{
		super( coreData, null );
		this.authenticationManager = authenticationManager;
	}
	
	public Object getValue()
	{
		Object fieldValue = null;
		try {
			UserFieldDefinition fieldDefinition = authenticationManager.getFieldDefinition(getGUID());
			int type = fieldDefinition.getType();
			// Type codes 2 and 7 both read an int. Any code not listed leaves the result null, as
			// does a failed definition lookup, whose exception is only printed.
			switch (type) {
				case 0: fieldValue = getOption(KEY_FIELD_VALUE, (String)null);break;
				case 1: fieldValue = new Boolean(getOption(KEY_FIELD_VALUE, false));break;
				case 2: fieldValue = new Integer(getOption(KEY_FIELD_VALUE, 0));break;
				case 3: fieldValue = new Double(getOption(KEY_FIELD_VALUE, 0.0));break;
				case 4: {
					// dates are stored as seconds
					long option = getOption(KEY_FIELD_VALUE, 0);
					// Seconds become milliseconds for Date, e.g. a stored 1000 gives
					// Date(1000000).
					long msecOption = option*1000;
					fieldValue = new Date(msecOption);
					break;
				}
				case 7: fieldValue = new Integer(getOption(KEY_FIELD_VALUE, 0));break;
			}
		} catch (CumulusException e) {
			e.printStackTrace();
		}
		return fieldValue;
	}
	
	public GUID getGUID()
	{
		return getOption( KEY_FIELD_UID, (GUID)null );
	}
	
	/* package */ void setGUID( GUID fieldGUID )
	{
		setOption( KEY_FIELD_UID, fieldGUID );
	}
	
	public void setFieldValue(Object fieldValue) throws CumulusException
	{
		// Null clears the value instead of storing anything; deleting is skipped when the key is
		// already absent.
		if (fieldValue == null)
		{ 
			if ( coreData.hasItem( KEY_FIELD_VALUE ) )
			{
				try
				{
					coreData.deleteItem( KEY_FIELD_VALUE );
				}
				catch( JPack.NoSuchElementException e )
				{
				}				
			}
		}
		else 
		{
			try {
				UserFieldDefinition fieldDefinition = authenticationManager.getFieldDefinition(getGUID());
				int type = fieldDefinition.getType();
				// The object must match the definition's type, e.g. a Boolean for code 1, or the
				// cast throws ClassCastException; codes not listed store nothing.
				switch (type) {
					case 0: setOption(KEY_FIELD_VALUE, (String)fieldValue);break;
					case 1: setOption(KEY_FIELD_VALUE, ((Boolean)fieldValue).booleanValue(), true);break;
					case 2: setOption(KEY_FIELD_VALUE, ((Integer)fieldValue).intValue());break;
					case 3: setOption(KEY_FIELD_VALUE, ((Double)fieldValue).doubleValue());break;
					case 4: {
						long msecValue = ((Date)fieldValue).getTime();
						// Division truncates to whole seconds: 1500 ms is stored as 1 and read
						// back as 1000 ms.
						long secValue = msecValue/1000;
						setOption(KEY_FIELD_VALUE, (int)secValue);
						break;
					}
					case 7: setOption(KEY_FIELD_VALUE, ((Integer)fieldValue).intValue());break;
				}
			} catch (CumulusException e) {
				// The field definition could not be read: the value was not stored.
				throw e;
			}
		}
	}
	
	public boolean fieldHasValue() {
		return coreData.hasItem( KEY_FIELD_VALUE );
	}
	
	/**
	 * Returns null when the pack has no GUID or it can't be read.
	 */
	public static GUID readGUID( JPack core )
	{
			try
			{
				if( core.hasItem( KEY_FIELD_UID ) )
				{
					return core.getGUID( KEY_FIELD_UID );
				}
			}
			catch( JPack.NoSuchElementException e )
			{
			}
			return null;
	}
}
