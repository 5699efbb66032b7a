/*
 * Keeps the list of FieldValue records for one owner and finds them by field GUID. Lookups first
 * check managers registered under the GUID's lower-cased string. On a miss the whole list is
 * scanned, and each record not yet registered is wrapped and registered at its position, so later
 * lookups are served from the registry. The typed getValue overloads return the given default when
 * the field has no record or no stored value.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.Date;

public class FieldValues extends ListPackManager
{
	private AuthenticationManager authenticationManager;
	
	public FieldValues( JPack coreData, AuthenticationManager authenticationManager )
	{
		super( coreData, null );
		this.authenticationManager = authenticationManager;
	}
	
	public FieldValue createFieldValue(GUID fieldGUID )
	{
		// Looking up first keeps one record per GUID; a repeated call returns the existing record.
		FieldValue result = this.getFieldValue(fieldGUID);
		if(result == null) { // only add a new record, if it does not already exist.
			JPack core = JPack.newRecordPack();
			result = new FieldValue( core, this.authenticationManager);
			result.setGUID( fieldGUID);
			int pos = append( core );
			register( fieldGUID.toString().toLowerCase(), pos, result );
		}
		return result;
	}
	
	public FieldValue getFieldValue( GUID fieldGUID)
	{
		String uidWanted = fieldGUID.toString().toLowerCase();
		FieldValue	fieldValue = (FieldValue)getBaseManager( uidWanted );
		if ( fieldValue == null )
		{
			int maxSize = coreData.countItems();
			for ( int i = 0; i < maxSize; i++ )
			{
				JPack fieldValuePack = null;
				try
				{
					fieldValuePack = coreData.getPackageAt(i);
				}
				catch( JPack.NoSuchElementException e )
				{
				}

				GUID uidFound = FieldValue.readGUID( fieldValuePack );
				String uidFoundString = uidFound.toString().toLowerCase();
				if ( !isRegistered( uidFoundString ) )
				{
					FieldValue foundFieldValue = new FieldValue( fieldValuePack, this.authenticationManager );
					register( uidFoundString, i, foundFieldValue );
					// The scan continues past a match so that every record gets registered in one
					// pass.
					if ( fieldValue == null && uidFound.equals( fieldGUID) )
					{
						fieldValue = foundFieldValue;
					}
				}
			}
		}
		return fieldValue;
	}

	public String getValue(GUID field, String fallback)
	{
		String result = fallback;
		FieldValue fieldValue = getFieldValue(field);
		// The cast assumes the field's definition type matches the overload, e.g. a String for
		// type code 0.
		if(fieldValue != null && fieldValue.fieldHasValue()) {
			result = (String)fieldValue.getValue();
		}
		return result;
	}
	
	public Date getValue(GUID field, Date fallback)
	{
		Date result = fallback;
		FieldValue fieldValue = getFieldValue(field);
		if(fieldValue != null && fieldValue.fieldHasValue()) {
			result = (Date)fieldValue.getValue();
		}
		return result;
	}
	
	public Boolean getValue(GUID field, Boolean fallback)
	{
		Boolean result = fallback;
		FieldValue fieldValue = getFieldValue(field);
		if(fieldValue != null && fieldValue.fieldHasValue()) {
			result = (Boolean)fieldValue.getValue();
		}
		return result;
	}
	
	public boolean fieldHasValue(GUID guid) {
		FieldValue fieldValue = getFieldValue(guid);
		return (fieldValue != null && fieldValue.fieldHasValue());
	}
}
