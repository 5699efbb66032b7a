package com.norridex.cumulus;

/** A <code>StringEnumList</code> instance represents a list of enumerated strings,
 * that is stored in the Catalog. An enumerated string is a String-value 
 * with a unique ID in the StringEnumList. Strings can be added
 * to the StringEnumList by calling the addString() method.
 */
public class StringEnumList {

  /**
   * Native handle. The constructor is private, so Java code outside this class never creates one.
   */
  private int m_native = 0;

  /* Declare private constructor. We don't want outsiders to create these... */
  private StringEnumList(int aNativePointer) { 
    m_native = aNativePointer;    
  }

  /**
   * Releases the native side first, then runs Object.finalize. A Throwable from the superclass
   * call is swallowed.
   */
  protected void finalize() {
    finalizeNative();
    try {
      super.finalize();
    } catch (Throwable t) {
    }
  }
  private native void finalizeNative();

  /** Returns the CumulusSession of this StringEnumList.
   *
   * @return the session object
   */
  public native CumulusSession getCumulusSession();
  
  /** Adds string and assigns a new ID to the EnumList in a specific language.
   *
   * @param aValue the enum value to add
   * @param aLanguageID the language ID of the enum value to be added  
   * @return the new ID of the new String
   */
  public native int addString(String aValue,int aLanguageID);
  
  /** Same as {@link #addString(String,int) addString}, but uses the default 
   * language
   *
   * @param aValue the enum value to add
   * @return the new ID of the new String
   */
  public int addString(String aValue){
    // No language ID is looked up here. The choice of language is left to the native call.
    return addString1(aValue);
  }
  private native int addString1(String aValue);

  /** Returns the number of Strings contained in the StringEnumList.
   *
   *  @return the number of Strings
   */
  public native int countStrings();

  /** Returns the ID of this StringEnumList in the current
   * CumulusSession.
   *
   * @return the StringEnumList ID
   */  
  public native int getID();

  /** Gets the StringEnum object at a specific index in the StringEnumList.
   *
   * @param anIndex index location of the StringEnum
   * @param aLanguageId language ID used to retrieve the string
   * @return the StringEnum object at that location
   */  
  public native StringEnum getString(int anIndex,int aLanguageId);
 
  /** Gets the StringEnum object at a specific index in the StringEnumList
   *  with the session's language ID.
   *
   * @param anIndex index location of the StringEnum
   * @return the StringEnum object at that location
   */
  public StringEnum getString(int anIndex){
    // Fetches the session's language ID on every call, an extra native round trip. Use
    // getString(int,int) when the language is already known.
    return getString(anIndex,getCumulusSession().getLanguageID());
  }

  /** Gets the StringEnum object with the specified ID
   *  and language ID in a particular StringEnumList.
   *
   *  @param anID ID of the StringEnum
   *  @param aLanguageID language ID used to retrieve the string
   *  @return the StringEnum object with the specified ID
   *  @throws CumulusException
   */
  public native StringEnum getStringByID(int anID,int aLanguageID)throws CumulusException;
  
  /** Gets the StringEnum object with the specified ID in a
   *  particular StringEnumList with the session's language ID.
   *
   *  @param anID ID of the StringEnum
   *  @return the StringEnum object with the specified ID
   *  @throws CumulusException
   */
  public StringEnum getStringByID(int anID) throws CumulusException{
    // Same session language lookup as getString(int), done on every call.
    return getStringByID(anID,getCumulusSession().getLanguageID());
  }
  
  /** Returns the name of the StringEnumList.
   *
   * @return the name of the StringEnumList
   */
  public native String getName();
 
  /** Removes a StringEnum object at the provided index and 
   *  language ID.
   *
   * @param anIndex index of the enum to be deleted
   * @param aLangageID to delete the string in case of language specific strings
   */
  public native void removeString(int anIndex,int aLangageID);
  
  /** Removes a StringEnum object with the provided ID and 
   * language ID.
   *
   * @param anID ID of the StringEnum to be deleted
   * @param aLangageID to delete the string in case of language specific strings
   *
   * @throws CumulusException 
   */
  public native void removeStringByID(int anID,int aLangageID)throws CumulusException;
}
