package com.norridex.cumulus;

import java.io.File;
import java.io.FileNotFoundException;

/** The <code>Record</code> class represents a single record in a Collection.
 */
public class Record {

  /**
   * Native handle. The constructor is private, so no Java code outside this class creates a
   * Record.
   */
  private int m_native = 0;

  /**
   * id is fixed at construction, so getID() needs no native call. fields is filled lazily by
   * getFields().
   */
  private int         id;
  private Fields      fields;

  private Record(int aNativePointer, int anID) {
    m_native = aNativePointer; id = anID;
    fields = null;
  }

  /**
   * Releases the native side first, then runs Object.finalize. Any Throwable from the superclass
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

  /** Tests if other object is the same Record.
   *
   *  @param objRecord the other Record
   *
   *  @return whether the two references point to the same Record
   */
  public boolean equals(Object objRecord) {
    // Identity first, then an exact class match, then the native comparison. Subclasses never
    // compare equal, and null gives false.
    if (this == objRecord)
      return true;
    if ((objRecord != null) && (objRecord.getClass() == getClass())) {
      Record record = (Record)objRecord;
      return isEqual(record);
    } else 
      return false;
  }
  private native boolean isEqual(Record record);
  /**
   * Native like isEqual. The two must agree so that equal records hash alike.
   */
  public native int hashCode();

  /** Returns the parent object of this Record.
   *
   *  @return the Record's parent
   */
  public native Object getParent();
  
  /** Returns the CatalogCollection which contains
   *  this Record.
   *
   *  @return the Record's CatalogCollection
   */
  public native CatalogCollection getCatalogCollection();

  /** Returns the CumulusSession object which represents
   *  an active link to a Catalog.
   *
   *  @return the Catalog the Record is associated with
   */
  public native CumulusSession getCumulusSession();

  /** Returns the AssetReference of the Record.
   *
   *  @return the Record's AssetReference
   */
  public native AssetReference getAssetReference();
  
  /** Assigns the supplied AssetReference to this Record.
   *
   *  @param aRef the new AssetReference of the Record
   */
  public native void setAssetReference(AssetReference aRef);
  
  /** Assigns the file which acts as the Asset of this Record.
   *
   *  @param aAsset a File object which points to the Asset's file
   *  @throws FileNotFoundException if the file does not exist
   */
  public void setAssetReference(File aAsset)throws FileNotFoundException {
    // Checked before any native work. A missing file gives a FileNotFoundException with no
    // message, and a null argument fails here with NullPointerException.
    if(!aAsset.exists())
      throw new FileNotFoundException();
    // The reference is built in this record's own session.
    setAssetReference(new AssetReference(getCumulusSession(),aAsset));
  }
  
  /** Returns a Categories object, which represents
   *  the category values assigned to the Record.
   *
   *  @return the Categories assigned to the Record
   */
  public native Categories getCategories();
  
  /** Checks in the Record using the specified user
   *  name and a comment describing the change.
   *
   *  @param aUserName the name of the person performing the check in
   *  @param aComment a description of the change
   *  @throws CumulusException
   */
  public native void checkIn(String aUserName, String aComment) throws CumulusException;
  
  /** Checks in the Record using the specified user
   *  name, a comment describing the change and an 
   *  asset handling set to use.
   *
   *  @param aUserName the name of the person performing the check in
   *  @param aComment a description of the change
   *  @param anAHSName the AssetHandlingSet to use with the check in
   *  @throws CumulusException
   */
  public void checkIn(String aUserName, String aComment, String anAHSName) throws CumulusException {
    checkIn1(aUserName,aComment,anAHSName);
  }
  private native void checkIn1(String aUserName, String aComment, String anAHSName) throws CumulusException;
  
  /** Checks out the Asset of the Record into the
   *  specified Asset container. 
   *
   *  @param aTargetAsset an existing Asset object that identifies the Asset location
   *  @return an Asset which identifes the downloaded Asset.
   *  @throws CumulusException
   */
  public native Asset checkOut(Asset aTargetAsset) throws CumulusException;
  
  /** Checks out the Asset of the Record into the
   *  specified target folder.
   *
   *  @param aTargetFolder a File object which represents
   *                       the folder where to write Asset
   *  @return a File that points to the downloaded Asset.
   *  @throws CumulusException
   *  @throws FileNotFoundException if the folder does not exist
   */
  public File checkOut(File aTargetFolder)throws CumulusException,FileNotFoundException{
    // Same existence check as setAssetReference(File). The folder is wrapped as an Asset in this
    // record's session, and the returned Asset is turned back into a File.
    if(!aTargetFolder.exists())
      throw new FileNotFoundException();
    return checkOut(new Asset(getCumulusSession(),aTargetFolder)).getAsFile();
  }
  
  /** Returns the index of this Record in its enclosing CatalogCollection. 
   *
   *  @return the index of this Record
   */
  public native int getCollectionIndex();
  
  /** Converts the Asset of the Record with the specified
   *  parameter string for a specific converter identified by type.
   *
   *  @param aTargetAsset determines the location of the converted Asset
   *  @param aParams parameter string for the converter
   *  @param theConverter type of the the converter module
   *  @return an Asset which points to the converted Asset
   *  @throws CumulusException
   */
  public native Asset convertAsset(Asset aTargetAsset, String aParams, GUID theConverter) throws CumulusException;
  
  /** Converts the Asset of the Record with the specified
   *  parameter string for a specific converter identified by type.
   *
   *  @param aTargetFolder folder where to write the converted Asset
   *  @param aParams parameter string for the converter
   *  @param theConverter type of the the converter module
   *  @return a File which points to the converted Asset
   *  @throws CumulusException
   *  @throws FileNotFoundException if the target folder does not exist
   */
  public File convertAsset(File aTargetFolder, String aParams, GUID theConverter) throws CumulusException, FileNotFoundException {
    if(!aTargetFolder.exists())
      throw new FileNotFoundException();
    // Only the target folder is checked for existence. The converter parameters go to native code
    // as given.
    return convertAsset(new Asset(getCumulusSession(),aTargetFolder),aParams,theConverter).getAsFile();
  }
  
  /** Copy Asset of the Record to a new location.
   *
   *  @param aTargetFolder determines the new location of the Asset
   *  @throws CumulusException
   */
  public native Asset copyAssetTo(Asset aTargetFolder) throws CumulusException;
  
  /** Copy Asset of the Record to a new location.
   *
   *  @param aTargetFolder determines the new location of the Asset
   *  @return a File which represents the new destination
   *  @throws CumulusException
   *  @throws FileNotFoundException if the folder does not exist
   */
  public File copyAssetTo(File aTargetFolder)throws CumulusException,FileNotFoundException{
    if(!aTargetFolder.exists())
      throw new FileNotFoundException();
    return copyAssetTo(new Asset(getCumulusSession(),aTargetFolder)).getAsFile();
  }
  
  /** Delete the Record in the current Collection.
   */
  public native void deleteRecord();
  
  /** Delete the Record in the current Collection.
   *
   *  @param removeAsset should the Asset of the Record be removed too
   */
  public void deleteRecord(boolean removeAsset) {
    deleteRecord1(removeAsset);
  }
  private native void deleteRecord1(boolean removeAsset);
  
  /** Exports the Record
   *
   *  @param textfile name of the textfile where to store the Record
   *  @param utf8 whether to write the file as UTF-8
   *  @throws CumulusException
   */
  public void exportRecord(File textfile,boolean utf8) throws CumulusException{
    // The path is made absolute in Java, against the JVM working directory, before it reaches
    // native code.
    exportRecordToPath(textfile.getAbsolutePath(),utf8);
  }
  private native void exportRecordToPath(String textfilepath,boolean utf8) throws CumulusException;
  
  /** Exports the Record.
   *
   *  @param textfile name of the textfile where to store the Record
   *  @throws CumulusException
   */
  public void exportRecord(File textfile) throws CumulusException{
    // Defaults to a non-UTF-8 export.
    exportRecordToPath(textfile.getAbsolutePath(),false);
  }
  
  /** Returns the Fields object which allows access
   *  to the Record's field values.
   *  Multiple calls return the same object instance.
   */
  public synchronized Fields getFields() {
    // synchronized, so concurrent first calls fetch the native Fields only once. Every later call
    // returns that same cached instance.
    if (fields == null) {
      fields = getFields1();
    }
    return fields;
  }
  private native Fields getFields1();
  
  /** Returns the ID of the Record
   *
   *  @return the Record's ID
   */
  public int getID() {
    return id;
  }
  
  /** Is the Record in a readonly state?
   */
  public native boolean getIsReadOnly();
  
  /** Moves the Asset of the Record to a new location.
   *
   *  @param targetFolder The Asset defining the new location
   *  @return an Asset object which identifes the new location.
   *  @throws CumulusException
   */
  public native Asset moveAssetTo(Asset targetFolder) throws CumulusException;
  
  /** Moves the Asset of the Record to a new location.
   *
   *  @param targetFolder File object defining the new location (only the folder)
   *  @return a File object which identifes the new location.
   *  @throws CumulusException
   *  @throws FileNotFoundException if the targetFolder does not exist
   */
  public File moveAssetTo(File targetFolder)throws CumulusException, FileNotFoundException{
    if(!targetFolder.exists())
      throw new FileNotFoundException();
    return moveAssetTo(new Asset(getCumulusSession(),targetFolder)).getAsFile();
  }
  
  /** Optimizes the thumbnail of the Record.
   */
  public native void optimizeThumbnail();
  
  /** Rotate the Records preview by aAngle
   *
   *  @param aAngle of the rotation
   */
  public native void rotateThumbnail(int aAngle);
  
  /** Saves the Fields of the Record.
   */
  public native void save() throws CumulusException;
  
  /** Shows the location of the Record's Asset.
   *
   *  @throws CumulusException
   */
  public native void showLocation() throws CumulusException;
  
  /** Undoes the last check out of the Record.
   */
  public native void undoCheckOut();
  
  /** Updates the Record with supplied parameters.
   *
   *  @param always whether to always update the Record
   *  @param aAHSName name of the Asset Handling Set used for this update
   *  @throws CumulusException
   */
  public native void update(boolean always, String aAHSName) throws CumulusException;
  
  /** Updates the Record with supplied parameters.
   *
   *  @param always whether to always update the Record
   *  @throws CumulusException
   */
  public void update(boolean always) throws CumulusException {
    // null selects the default asset handling set, as in update().
    update(always, null);
  }
  
  /** Update the Record and use the default AssetHandlingSet.
   */
  public void update() throws CumulusException {
    // Same as update(false): always is false and the default asset handling set is used.
    update(false, null);
  }
  
  /** Updates the AssetReference of the Record.
   */
  public native void updateAssetReference() throws CumulusException;
  
  /** Allows accessing the Name of the Record.
   *
   * @return Record's Name
   */
  public String toString() {
    // Any failure yields null instead of an exception. This includes a missing name field, a null
    // field or a non-String value, so string concatenation may print "null".
    try {
      return (String)getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).getValue();
    } catch (Exception e) {
      return null;
    }
  }
  
  /** Executes an action for this record.
   *
   *  @param aAction name of the action
   *  @return an AssetEnumeration which points to the Asset list of the action
   *  @throws CumulusException
   */
  public AssetEnumeration doAction(String aAction) throws CumulusException {
    // A null destination folder is passed on to the native action.
    return doActionNative(aAction,null);
  }
  
  /**
   * Executes an action for this record.
   * @param aAction name of the action
   * @param destinationFolder target for any assets if the action outputs files
   * @return an AssetEnumeration pointing to the Asset list of the action
   * @throws CumulusException 
   */
  public AssetEnumeration doAction(String aAction, Asset destinationFolder) throws CumulusException {
    return doActionNative(aAction,destinationFolder);
  }
  
  /**
   * Executes an action for this record.
   * @param aAction name of the action
   * @param destinationFolder target for any assets if the action outputs files
   * @return an AssetEnumeration pointing to the Asset list of the action
   * @throws CumulusException 
   */
  public AssetEnumeration doAction(String aAction, File destinationFolder) throws CumulusException, FileNotFoundException {
    // The folder is wrapped as an Asset in this record's session.
    return doActionNative(aAction,new Asset(getCumulusSession(),destinationFolder));
  }
  
  private native AssetEnumeration doActionNative(String aAction, Asset destinationFolder) throws CumulusException;
} // class Record
