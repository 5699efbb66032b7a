package com.norridex.cumulus;

/** A <code>ServerCatalogs</code> instance represents a list of Catalog server side
 * files that might be opened by the client.
 */

public class ServerCatalogs {

  /**
   * Native handle. The constructor is private, so Java code outside this class never creates one.
   */
  private int m_native = 0;

  /* Declare private constructor. We don't want outsiders to create these... */
  private ServerCatalogs(int aNativePointer) { 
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

  /** Tests if other objet is the same ServerCatalogs.
   *
   * @param objServerCatalogs the other ServerCatalogs
   *
   * @return whether the two references point to the same ServerCatalogs
   */
  public boolean equals(Object objServerCatalogs) {
    // Identity first, then an exact class match, then the native comparison. null and subclasses
    // give false.
    if (this == objServerCatalogs)
      return true;
    if ((objServerCatalogs != null) && (objServerCatalogs.getClass() == getClass())) {
      ServerCatalogs serverCatalogs = (ServerCatalogs)objServerCatalogs;
      return isEqual(serverCatalogs);
    } else 
      return false;
  }
  private native boolean isEqual(ServerCatalogs serverCatalogs);
  /**
   * Native like isEqual. Both must agree so that equal lists hash alike.
   */
  public native int hashCode();

  /** Returns the parent object of this ServerCatalogs.
   *
   * @return the ServerCatalogs parent
   */
  public native Object getParent();
  
  /** Returns the CumulusSession object which represents
   * an active link to a Catalog.
   *
   * @return the CumulusSession object
   */
  public native CumulusSession getCumulusSession();
  
  /** Returns the number of ServerCatalogs in the list.
   *
   *  @return the number of ServerCatalogs
   */
  public native int countServerCatalogs();

  /** Adds a new ServerCatalog to the list with a specific GUID.
   *  @param pFile the path of the Catalog
   *  @param anUID the UID of an asset storage media where the ServerCatalog is read from
   *  @return a reference to the added ServerCatalog
   *  @throws CumulusException
   */
  public native ServerCatalog addServerCatalog(String pFile, GUID anUID) throws CumulusException;
  
  /** Same as other addServerCatalog with UID_SELECTOR_CUE.
   *  @param pFile the path of the Catalog
   *  @return a reference to the added ServerCatalog
   *  @throws CumulusException
   */
  public ServerCatalog addServerCatalog(String pFile) throws CumulusException {
    // The storage media UID defaults to GUID.UID_SELECTOR_CUE, the same default as
    // newServerCatalog(String).
    return addServerCatalog(pFile, GUID.UID_SELECTOR_CUE);
  }

  /** Gets the ServerCatalog at the provided index.
   *
   *  @param anIndex the index of the ServerCatalog in the list
   *  @return a reference to the ServerCatalog at the index
   *
   *  @throws ArrayIndexOutOfBoundsException
   */
  public native ServerCatalog getServerCatalog(int anIndex);
  
  /** Gets the ServerCatalog with the given name
   *  from this ServerCatalogs list
   *
   *  @param aName the name of the ServerCatalog
   *  @return a reference to the ServerCatalog
   *
   *  @throws CumulusException
   */
  public ServerCatalog getServerCatalog(String aName) throws CumulusException {
    return getServerCatalog1(aName);
  }
  private native ServerCatalog getServerCatalog1(String aName) throws CumulusException;
  
  /** Gets the ServerCatalog specified by a reference pack.
   *
   *  @param referencePackage a pack specifying the ServerCatalog
   *  @return the specified ServerCatalog
   *  @throws CumulusException
   */
  public ServerCatalog getServerCatalog(Pack referencePackage) throws CumulusException {
    // The catalog is identified by the contents of the reference pack rather than by index, name
    // or ID.
    return getServerCatalog2(referencePackage);
  }
  private native ServerCatalog getServerCatalog2(Pack referencePackage) throws CumulusException;

  /** Gets the ServerCatalog with the specified ID
   *  in the list.
   *
   *  @param anID the ID of the ServerCatalog in the ServerCatalogs list
   *  @return a reference to the ServerCatalog with the specified ID
   *
   *  @throws CumulusException
   */
  public native ServerCatalog getServerCatalogByID(int anID) throws CumulusException;
  
  /** Creates a new ServerCatalog with supplied path, name and GUID
   *  @param pFile the path of the Catalog
   *  @param pName the name of the Catalog
   *  @param anUID the UID of an asset storage media where the ServerCatalog is read from
   *  @return the new ServerCatalog item
   *  @throws CumulusException
   */
  public native ServerCatalog newServerCatalog(String pFile, String pName, GUID anUID) throws CumulusException;
  
  /** Same as other method with an empty name and UID_SELECTOR_CUE
   *  @param pFile the path of the Catalog
   */
  public ServerCatalog newServerCatalog(String pFile) throws CumulusException {
    // The name passed on is an empty string, not null.
    return newServerCatalog(pFile,"",GUID.UID_SELECTOR_CUE);
  }

  /** Removes the ServerCatalog at a specific index from the
   *  list.
   *
   *  @param anIndex the index of the ServerCatalog
   */
  public native void removeServerCatalog(int anIndex);
    
  /** Removes the ServerCatalog with the provided name from the
   *  list.
   *
   *  @param aName the name of the server catalog that should be deleted
   *  @throws CumulusException if catalog is not in list
   */
  public void removeServerCatalog(String aName) throws CumulusException {
    // The native call throws CumulusException when no catalog has that name. The list is then
    // unchanged.
    removeServerCatalog1(aName);
  }
   private native void removeServerCatalog1(String aName) throws CumulusException;

  /** Removes the ServerCatalog with the specified ID
   *  from the list.
   *
   *  @param anID the ID of the ServerCatalog in the ServerCatalogs list
   *  @throws CumulusException if the ID is not available in the list
   */
  public native void removeServerCatalogByID(int anID) throws CumulusException;

  /** Restores a ServerCatalog to the list.
   *
   *  @param pFile the path of the server catalog file
   *  @param pName the name of the Catalog
   *  @param anUID the UID of an asset storage media where the ServerCatalog is read from
   *  @return a reference to the restored ServerCatalog
   *
   *  @throws CumulusException
   */

  public native ServerCatalog restoreServerCatalog(String pFile, String pName, GUID anUID) throws CumulusException;
}
