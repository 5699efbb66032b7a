package com.norridex.cumulus;

import java.io.File;
import java.io.FileNotFoundException;

/** A <code>Records</code> instance represents a list of Record objects.
 */
public class Records {

  /**
   * Native handle to the list. The constructor is private, so no Java code outside this class
   * creates a Records.
   */
  private int m_native = 0;

  private Records(int aNativePointer) {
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

  /** Tests if other object is an equal records list.
   *
   *  @return whether the two references point to the same list of Records
   */
  public boolean equals(Object objRecords) {
    // Identity first, then an exact class match, then the native list comparison. null and
    // subclasses give false.
    if (this == objRecords)
      return true;
    if ((objRecords != null) && (objRecords.getClass() == getClass())) {
      Records records = (Records)objRecords;
      return isEqual(records);
    } else
      return false;
  }
  private native boolean isEqual(Records records);
  /**
   * Native like isEqual. Both must agree so that equal lists hash alike.
   */
  public native int hashCode();

  /** Returns the parent object of this Records list.
   *
   *  @return the Records parent
   */
  public native Object getParent();

  /** Returns the CumulusSession object which represents an active link to a Catalog.
   *
   *  @return the CumulusSession object
   */
  public native CumulusSession getCumulusSession();

  /** The number of Records in the list.
   *
   *  @return the number of Records
   */
  public native int countRecords();

  /** Adds a record to the list.
   *
   *  @param aRecord the Record to add
   *  @return a reference to the added Record
   */
  public native Record addRecord(Record aRecord);

  /** Copies Assets for all Records in this list to
   *  different place.
   *
   *  @param aTargetAsset an Asset object which points to an existing
   *                   place.
   *
   *  @throws CumulusException
   */
  public native void copyAssetsTo(Asset aTargetAsset) throws CumulusException;
  
  /** Copies Assets for all Records in this list to
   *  different place.
   *
   *  @param aTargetFolder a File object which points to an existing
   *                   place.
   *
   *  @throws CumulusException
   *  @throws FileNotFoundException if aTargetFolder does not exist
   */
  public void copyAssetsTo(File aTargetFolder)throws CumulusException, FileNotFoundException{
    // Checked before any native work. A missing folder gives a FileNotFoundException with no
    // message, and a null argument fails here with NullPointerException.
    if(!aTargetFolder.exists())
      throw new FileNotFoundException();
    // The folder becomes an Asset in this list's session before the native copy.
    copyAssetsTo(new Asset(getCumulusSession(),aTargetFolder));
  }

  /** Exports all Records of the list.
   *
   *  @param aFile a File object that points to the path where to store
   *               the Records in the list
   *  @param utf8 whether to write the file as UTF-8
   *  @throws CumulusException
   */
  public void exportRecords(File aFile,boolean utf8)throws CumulusException{
    // The path is made absolute in Java, against the JVM working directory, before the native
    // export.
    exportRecordsToPath(aFile.getAbsolutePath(),utf8);
  }
  private native void exportRecordsToPath(String aPath,boolean utf8) throws CumulusException;

  /** Gets the Record at a specific index in the list.
   *
   *  @param anIndex the index of the Record in the public Records list
   *  @return a reference to the Record at the index
   *
   *  @throws ArrayIndexOutOfBoundsException
   */
  public native Record getRecord(int anIndex);

  /** Gets the Record with the given name from this Records list
   *
   *  @param aName the name of the Record
   *  @return a reference to the Record
   *
   *  @throws CumulusException
   */
  public Record getRecord(String aName) throws CumulusException {
    return getRecord1(aName);
  }
  private native Record getRecord1(String aName) throws CumulusException;

  /** Gets the record with the specified ID in the list.
   *
   *  @param anID the ID of the Record in the Records list
   *  @return a reference to the Record with the specified ID
   *
   *  @throws CumulusException if record isn't contained in list
   */
  public native Record getRecordByID(int anID) throws CumulusException;

  /** Adds an empty record to the list.
   *  After calling this method, the Record fields
   *  can be accessed via the returned Record object.
   *
   *  @return a reference to the added empty Record
   */
  public native Record newRecord();

  /** Removes the Record at a specific index from the
   *  list.
   *  For persistent removal of the Record from the Catalog,
   *  use the Record.deleteRecord() method.
   *  @param anIndex the index of the Record
   */
  public native void removeRecord(int anIndex);
  /** Removes the Record at a specific index from the
   *  list.
   *  For persistent removal of the Record from the Catalog,
   *  use the Record.deleteRecord() method.
   *  @param removeAsset specfies if the Asset should be removed
   *  @param anIndex the index of the Record
   */
  public void removeRecord(int anIndex, boolean removeAsset) {
    removeRecord1(anIndex, removeAsset);
  }
  private native void removeRecord1(int anIndex, boolean removeAsset);

  /** Removes the Record from the
   *  list by name.
   *  For persistent removal of the Record from the Catalog,
   *  use the Record.deleteRecord() method.
   *  @param title the title of the record   
   */
  public void removeRecord(String title) throws CumulusException {
    removeRecordByName(title);
  }
  private native void removeRecordByName(String title) throws CumulusException;
  /** Removes the Record from the
   *  list by name.
   *  For persistent removal of the Record from the Catalog,
   *  use the Record.deleteRecord() method.
   *  @param title the title of the record
   *  @param removeAsset specifies if the Asset should be removed
   */
  public void removeRecord(String title,boolean removeAsset) throws CumulusException{
    removeRecordByName1(title,removeAsset);
  }
  private native void removeRecordByName1(String title,boolean removeAsset) throws CumulusException;

  /** Removes the Record with the specified ID
   *  from the list.
   *  For persistent removal of
   *  the Record from the Catalog, use the Record.deleteRecord()
   *  method.
   *
   *  @param anID the ID of the Record in the Records list
   *  @throws CumulusException if record isn't contained in list
   */
  public native void removeRecordByID(int anID)throws CumulusException;
  /** Removes the Record with the specified ID
   *  from the list.
   *  For persistent removal of
   *  the Record from the Catalog, use the Record.deleteRecord()
   *  method.
   *
   *  @param anID the ID of the Record in the Records list
   *  @param removeAsset specifies if the Asset of the Record
   *         should be removed
   *  @throws CumulusException if record isn't contained in list   
   */
  public void removeRecordByID(int anID,boolean removeAsset) throws CumulusException{
    removeRecordByID1(anID,removeAsset);
  }
  private native void removeRecordByID1(int anID,boolean removeAsset) throws CumulusException;

  /** Moves all Assets for all Records in this list to
   *  different place.
   *
   *  @param aTargetAsset an Asset object which points to an existing
   *                   place.
   *
   *  @throws CumulusException
   */
  public native void moveAssetsTo(Asset aTargetAsset)throws CumulusException;
  
  /** Moves all Assets for all Records in this list to
   *  different place.
   *
   *  @param aTargetFolder a File object which points to an existing
   *                   place.
   *  @throws CumulusException
   *  @throws FileNotFoundException if aTargetFolder does not exist
   */
  public void moveAssetsTo(File aTargetFolder)throws CumulusException,FileNotFoundException{
    // Same existence check as copyAssetsTo(File). Nothing is moved if the folder is missing.
    if(!aTargetFolder.exists())
      throw new FileNotFoundException();
    moveAssetsTo(new Asset(getCumulusSession(),aTargetFolder));
  }
} // class Records
