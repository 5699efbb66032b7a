/*
 * Wraps one field record of a catalog preference pack, reading and writing its settings by
 * four-character keys through the inherited getOption and setOption. Several boolean settings are
 * stored as bits of two integers (field flags and optional field flags). The index kinds are bits
 * of a third integer, and each setter reads the integer, sets or clears its bit, and writes it
 * back. Nested enum-value, sort and field-linking managers are built lazily from sub-packs and
 * cached by key. Every write through the overridden setOption overloads also stores a modified
 * marker in the pack, once per instance.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

/**
 * A CatalogField stores information about a Field in the Catalog PREF.
 * 
 * Warning: Do not instantiate directly; instead, please use the correspondent
 * methods provided by the CatalogFieldList class, which is where the list of
 * Fields in the PREF is kept.
 */
public class CatalogField extends BaseManager
{
    private static final int KEY_GUID = JPack.buildKey("GUID");
    private static final int KEY_FIELD_NAME = JPack.buildKey("FNam");
    
    /**
     * Language ID used as the fallback when a name has no entry in the requested language; unlike
     * the other keys it is a plain 0, not built from four characters.
     */
    private static final int KEY_DEFAULT_LANGUAGE = 0;
	private static final int KEY_FIELD_TYPE = JPack.buildKey("FTyp");
	private static final int KEY_INDEX_KIND = JPack.buildKey("Indx");
	private static final int KEY_FIELD_FLAGS = JPack.buildKey("Flgs");
	private static final int KEY_OPTIONAL_FIELD_FLAGS = JPack.buildKey("OpFl");
	private static final int KEY_INITIAL_VALUE = JPack.buildKey("IniV");
	private static final int KEY_IS_MODIFIED = JPack.buildKey("ISMD");
	private static final int KEY_VALUE_INTERPRETATION = JPack.buildKey("VInt");
	private static final int KEY_STRING_ENUM_LIST_VALUES = JPack.buildKey("SEVl");
	private static final int KEY_STRING_ENUM_LIST_SORT = JPack.buildKey("SEVS");
	private static final int KEY_MATCHING_FIELD_LIST = JPack.buildKey("LMFL");
	private static final int KEY_ADDITIONAL_FIELD_LIST = JPack.buildKey("LAFL");
	private static final int KEY_IS_DELETABLE = JPack.buildKey("ISDl");
	
    /**
     * Bits of the index kind integer; a field with both a sorting and a contains index has kind 3.
     */
    private static final int SORTING_INDEX = 1;
    private static final int CONTAINS_INDEX = 2;
	
	/**
	 * Bits of the field flags integer; they are distinct powers of two, so setValue can set or
	 * clear each one without touching the others.
	 */
	private static final int IS_EDITABLE =       1;
	private static final int USE_INITIAL_VALUE = 2;
	private static final int WHEN_ADDING =       4;
	private static final int WHEN_UPDATING =     8;
	private static final int WHEN_SAVING =       0x10;

	private static final int ADDING_READ_ALL =    0x20;
	private static final int UPDATING_READ_ALL =  0x40;

	private static final int LINK_TO_ALL_FIELDS = 0x80;
	   
	/**
	 * This bit lives in the separate optional field flags integer, not in the field flags, so it
	 * may share the value 1 with IS_EDITABLE.
	 */
	private static final int NAME_IS_EDITABLE = 1;
	
	/**
	 * Set on the first write through this instance so that KEY_IS_MODIFIED is stored only once; it
	 * starts false for each new instance even if the pack already carries the marker.
	 */
	private boolean fieldModified = false;
	
	protected CatalogField(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}
	
    /**
     * Reads the GUID straight from a raw pack, so a record can be identified before it is wrapped;
     * gives null when the key is missing or the lookup throws.
     */
    static GUID getGUID(JPack coreData)
    {
        try {
            if (coreData.hasItem(KEY_GUID)) {
                return coreData.getGUID(KEY_GUID);
            }
        }
        catch(JPack.NoSuchElementException e) { /* ignore and return null below */ }
        return null;
    }
	
	public GUID getGUID()
	{
		return getOption(KEY_GUID, (GUID) null);
	}
	
	void setGUID(GUID guid)
	{
		setOption(KEY_GUID, guid);
	}
	
	public String getName(int languageID)
	{
		// If no names are stored yet, the fresh empty pack makes both lookups below return null,
		// so callers can get null.
		JPack pack = getOption(KEY_FIELD_NAME, JPack.newRecordPack());
		String value = extractLanguageKey(languageID, pack);
		if(value == null) {
		    // no name in the requested language: fall back to the default language
		    value = extractLanguageKey(KEY_DEFAULT_LANGUAGE, pack);
		}
		return value;
	}
	
	public void setName(int languageID, String value)
	{
		// The pack is written back because, when the key was absent, the default pack returned
		// here is not yet part of the field's data; the write also marks the field modified.
		JPack pack = getOption(KEY_FIELD_NAME, JPack.newRecordPack());
		pack.putString(languageID, value);
		setOption(KEY_FIELD_NAME, pack);
	}
	
	public boolean isDeletable()
	{
		// A record without the key counts as deletable.
		return getOption(KEY_IS_DELETABLE, true);
	}
	   
	private int getIndexKind()
	{
		return getOption(KEY_INDEX_KIND, 0);
	}
	
	private void setIndexKind(int value)
	{
		setOption(KEY_INDEX_KIND, value);
	}
	
	public boolean isSortedIndex()
	{
		return (getIndexKind() & SORTING_INDEX) > 0;
	}
	
	public boolean isContainsIndex()
	{
		return (getIndexKind() & CONTAINS_INDEX) > 0;
	}
	
	public void setSortedIndex(boolean isIndexed)
	{
        // The read-modify-write keeps the other index bit: with kind 3, setSortedIndex(false)
        // stores 3 & ~1 = 2.
        setIndexKind(setValue(getIndexKind(), SORTING_INDEX, isIndexed));
    }

	public void setContainsIndex(boolean isIndexed)
	{
        setIndexKind(setValue(getIndexKind(), CONTAINS_INDEX, isIndexed));
	}
	
	public int getFieldType()
	{
		// Gives -1 when no type has been stored.
		return getOption(KEY_FIELD_TYPE, -1);
	}
	
	void setFieldType(int type)
	{
		setOption(KEY_FIELD_TYPE, type);
	}
	
	private int getOptionalFieldFlags()
	{
		return getOption(KEY_OPTIONAL_FIELD_FLAGS, 0);
	}
	
	private void setOptionalFieldFlags(int value)
	{
		setOption(KEY_OPTIONAL_FIELD_FLAGS, value);
	}
	
	public boolean getFieldNameIsEditable()
	{
	    return (getOptionalFieldFlags() & NAME_IS_EDITABLE) > 0;
	}
	
	public void setFieldNameIsEditable(boolean value)
	{
	    setOptionalFieldFlags(setValue(getOptionalFieldFlags(), NAME_IS_EDITABLE, value));
	}
	
	private int getFieldFlags()
	{
		return getOption(KEY_FIELD_FLAGS, 0);
	}
	
	private void setFieldFlags(int flags)
	{
		setOption(KEY_FIELD_FLAGS, flags);
	}
	
	public boolean isUserEditable()
	{
		return (getFieldFlags() & IS_EDITABLE) > 0;
	}
	
	public void setUserEditable(boolean value)
	{
		// Each flag setter rewrites the whole flags integer: flags 0x05 with
		// setUserEditable(false) become 0x04, and WHEN_ADDING stays set.
		setFieldFlags(setValue(getFieldFlags(), IS_EDITABLE, value));
	}
	
	public boolean getUseInitialValue()
	{
		return (getFieldFlags() & USE_INITIAL_VALUE) > 0;
	}
	
	public void setUseInitialValue(boolean value)
	{
		setFieldFlags(setValue(getFieldFlags(), USE_INITIAL_VALUE, value));
	}
	
	  public boolean getWhenAdding()
      {
          return (getFieldFlags() & WHEN_ADDING) > 0;
      }
      
      public void setWhenAdding(boolean value)
      {
          setFieldFlags(setValue(getFieldFlags(), WHEN_ADDING, value));
      }
      
      public boolean getReadAllWhenAdding()
      {
          return (getFieldFlags() & ADDING_READ_ALL) > 0;
      }
      
      public void setReadAllWhenAdding(boolean value)
      {
          setFieldFlags(setValue(getFieldFlags(), ADDING_READ_ALL, value));
      }
      
      public boolean getWhenUpdating()
      {
          return (getFieldFlags() & WHEN_UPDATING) > 0;
      }
      
      public void setWhenUpdating(boolean value)
      {
          setFieldFlags(setValue(getFieldFlags(), WHEN_UPDATING, value));
      }
      
      public boolean getReadAllWhenUpdating()
      {
          return (getFieldFlags() & UPDATING_READ_ALL) > 0;
      }
      
      public void setReadAllWhenUpdating(boolean value)
      {
          setFieldFlags(setValue(getFieldFlags(), UPDATING_READ_ALL, value));
      }
      
	public boolean getWhenSaving()
	{
		return (getFieldFlags() & WHEN_SAVING) > 0;
	}
	
	public void setWhenSaving(boolean value)
	{
		setFieldFlags(setValue(getFieldFlags(), WHEN_SAVING, value));
	}
	
	public boolean getAutoExtendMatchingFieldList()
	{
		return (getFieldFlags() & LINK_TO_ALL_FIELDS) > 0;
	}
	
	public void setAutoExtendMatchingFieldList(boolean value)
	{
	    setFieldFlags(setValue(getFieldFlags(), LINK_TO_ALL_FIELDS, value));
	}
	
	/**
	 * Sets the bits of fieldToSet when valueToSet is true and clears them otherwise, returning the
	 * new integer; for example, value 0x21, fieldToSet 0x40 and true give 0x61.
	 */
	private int setValue(int value, int fieldToSet, boolean valueToSet)
	{
	    if (valueToSet) {
            value |= fieldToSet;
        } else {
        	value &= ~fieldToSet;
        }
	    return value;
	}
	
	private String extractLanguageKey(int languageID, JPack pack)
	{
	    String value = null;
	    try {
	        // Checking hasItem first makes a missing language give null without going through the
	        // exception.
	        if (pack.hasItem(languageID)) {
	            value = pack.getString(languageID);
	        }
	    }
	    catch(JPack.NoSuchElementException e) { /* ignore; value is already null */ }
	    return value;
	}

	public String getInitialValue()
	{
		return getOption(KEY_INITIAL_VALUE, (String) null);
	}

	public void setInitialValue(String value)
	{
		setOption(KEY_INITIAL_VALUE, value);
	}

	public int getValueInterpretation()
	{
		return getOption(KEY_VALUE_INTERPRETATION, 0);
	}

	public void setValueInterpretation(int value)
	{
		setOption(KEY_VALUE_INTERPRETATION, value);
	}
	  
      public CatalogFieldEnumListSort getCatalogFieldEnumListSort()
      {
		  // The manager is built on the first request and registered under its key, so later calls
		  // return the same cached instance; a missing sub-pack starts as an empty record pack.
		  CatalogFieldEnumListSort catalogFieldEnumListSort = (CatalogFieldEnumListSort) getBaseManager(KEY_STRING_ENUM_LIST_SORT);
		  if (catalogFieldEnumListSort == null) {
			  JPack core = null;
			  try {
				  core = coreData.getPackage(KEY_STRING_ENUM_LIST_SORT);
			  }
			  catch(JPack.NoSuchElementException e) {
				  core = JPack.newRecordPack();
			  }
			  catalogFieldEnumListSort = new CatalogFieldEnumListSort(core, saver);	 
			  register(KEY_STRING_ENUM_LIST_SORT, catalogFieldEnumListSort);
		  }
		  return catalogFieldEnumListSort;
      }
      
      public CatalogFieldEnumListValueContainer getCatalogFieldEnumListValueContainer()
      {
		  CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer = (CatalogFieldEnumListValueContainer) getBaseManager(KEY_STRING_ENUM_LIST_VALUES);
		  if (catalogFieldEnumListValueContainer == null) {
			  JPack core = null;
			  try {
				  core = coreData.getPackage(KEY_STRING_ENUM_LIST_VALUES);
			  }
			  catch(JPack.NoSuchElementException e) {
				  core = JPack.newRecordPack();
			  }
			  catalogFieldEnumListValueContainer = new CatalogFieldEnumListValueContainer(core, saver);	 
			  register(KEY_STRING_ENUM_LIST_VALUES, catalogFieldEnumListValueContainer);
		  }
		  return catalogFieldEnumListValueContainer;
      }

      public FieldLinkingList getMatchingFieldLinkingList()
      {
		  FieldLinkingList fieldLinkingList = (FieldLinkingList) getBaseManager(KEY_MATCHING_FIELD_LIST);
		  // Linking lists start from an empty list pack, not a record pack, when the sub-pack is
		  // absent.
		  if (fieldLinkingList == null) {
			  JPack core = null;
			  try {
				  core = coreData.getPackage(KEY_MATCHING_FIELD_LIST);
			  }
			  catch(JPack.NoSuchElementException e) {
				  core = JPack.newListPack();
			  }
			  fieldLinkingList = new FieldLinkingList(core, saver);	 
			  register(KEY_MATCHING_FIELD_LIST, fieldLinkingList);
		  }
		  return fieldLinkingList;
      }

      public FieldLinkingList getAdditionalFieldLinkingList()
      {
		  FieldLinkingList fieldLinkingList = (FieldLinkingList) getBaseManager(KEY_ADDITIONAL_FIELD_LIST);
		  if (fieldLinkingList == null) {
			  JPack core = null;
			  try {
				  core = coreData.getPackage(KEY_ADDITIONAL_FIELD_LIST);
			  }
			  catch(JPack.NoSuchElementException e) {
				  core = JPack.newListPack();
			  }
			  fieldLinkingList = new FieldLinkingList(core, saver);	 
			  register(KEY_ADDITIONAL_FIELD_LIST, fieldLinkingList);
		  }
		  return fieldLinkingList;
      }

    /**
     * Only the first call on an instance writes the marker; it goes to super.setOption so that the
     * write does not re-enter this class's overrides.
     */
    public void setModified() {
        if (!this.fieldModified) {
            this.fieldModified = true;
            super.setOption(KEY_IS_MODIFIED, true);
        }
    }
    
    /**
     * Each setOption overload here delegates and then marks the field modified, so every setter in
     * this class, including setGUID and setFieldType, also sets the marker.
     */
    public void setOption(int key, int value) {
    	super.setOption(key, value);
        setModified();
    }

    public void setOption(int key, boolean value) {
    	super.setOption(key, value);
        setModified();
    }

    protected void setOption(int key, JPack value) {
    	super.setOption(key, value);
        setModified();
    }
    
    protected void setOption(int key, byte[] value) {
    	super.setOption(key, value);
        setModified();
    }

    protected void setOption(int key, GUID value) {
    	super.setOption(key, value);
        setModified();
    }

    public void setOption(int key, String value) {
    	super.setOption(key, value);
        setModified();
    }
    
}
