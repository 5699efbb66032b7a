package com.norridex.cumulus;

/** A <code>StringEnum</code> instance represents an enumeration value,
  * taken from one of the StringEnumLists in CumulusSession. A StringEnum is 
  * defined by its string name which can be changed in each language. 
  */
public class StringEnum {

  private int m_native = 0;

  /**
   * id and languageID are fixed when the object is made. getString() asks native code each time.
   */
  private int id;
  private int languageID;
  
  /* Declare private constructor. We don't want outsiders to create these... */
  private StringEnum(int aNativePointer,int anID,int aLanguageID){
    m_native = aNativePointer;id = anID;languageID=aLanguageID;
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

  /** Returns the session holding the value.
   *
   *  @return the CumulusSession 
   */
  public native CumulusSession getCumulusSession();
  
  /** Returns the ID of this StringEnum in
   * StringEnumList.
   *
   * @return the StringEnums ID
   */
  public int getID(){
    return id;
  }
  /** Returns the language ID of this StringEnum in
   * StringEnumList.
   *
   * @return the StringEnums languageID
   */
  public int getLanguageID(){
    return languageID;
  }

  /** Returns the string name of this StringEnum in a specific
   * language.
   *
   * @return the StringEnums name
   */  
  public native String getString();
  
  /** Sets the string name of this StringEnum in a specific
   * language.
   *
   * @param aString the StringEnums new name
   */  
  public native void setString(String aString);
}
