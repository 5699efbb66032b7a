package com.norridex.cumulus;

/** A <code>ServerCatalog</code> instance represents a Catalog on the Server.
 */

public class ServerCatalog {

  /**
   * Native handle. The constructor is private, so Java code outside this class never creates one.
   */
  private int m_native = 0;

  /* Declare private constructor. We don't want outsiders to create these... */
  private ServerCatalog(int aNativePointer) {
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

  /** Tests if other objet is the same ServerCatalog.
   *
   * @param objServerCatalog the other ServerCatalog
   *
   * @return whether the two references point to the same ServerCatalog
   */
  public boolean equals(Object objServerCatalog) {
    // Identity first, then an exact class match, then the native comparison. null and subclasses
    // give false.
    if (this == objServerCatalog)
      return true;
    if ((objServerCatalog != null) && (objServerCatalog.getClass() == getClass())) {
      ServerCatalog serverCatalog = (ServerCatalog)objServerCatalog;
      return isEqual(serverCatalog);
    } else 
      return false;
  }
  private native boolean isEqual(ServerCatalog serverCatalog);
  public native int hashCode();

  /** Returns the parent object of this ServerCatalog.
   *
   * @return the ServerCatalog's parent
   */
  public native Object getParent();
  
  /** Returns the CumulusSession object which represents
   * an active link to a Catalog.
   *
   * @return the CumulusSession object
   */
  public native CumulusSession getCumulusSession();
  
  /** Returns the ID of this ServerCatalog in
   * ServerCatalogs list.
   *
   * @return the ServerCatalog's ID
   */
  public native int getID();
  
  /** Checks if the Catalog is shared or not
   * @return whether the ServerCatalog is shared or not
   */
  public native boolean getIsShared();
  /** Sets the shared state
   * @param bShared set ServerCatalog shared state
   */
  public native void setIsShared(boolean bShared);
  
  /** Checks if the Catalog is published to the internet or not
   * @return whether the ServerCatalog is published to the internet or not
   */
  public native boolean getIsPublishedToInternet();
  /** Sets the internet published state
   * @param bPublish set ServerCatalog internet published state
   */
  public native void setIsPublishedToInternet(boolean bPublish);

  /** Returns the display name of the Catalog
   * @return the name of the Catalog
   */
  public native String getName();
  /**
   * Calls the native getName() every time, so it reflects the current name.
   */
  public String toString() {
    return getName();
  }
    
  /** Opens the Catalog
   * @param pPassword Password for the catalog
   * @return a CatalogCollection object
   * @throws CumulusException
   */
  public native CatalogCollection open(String pPassword) throws CumulusException;
  
  /** Opens the Catalog without a password
   * @return a CatalogCollection object
   * @throws CumulusException
   */
  public CatalogCollection open() throws CumulusException {
    // A null password is passed to the native open.
    return open(null);
  }
  
}
