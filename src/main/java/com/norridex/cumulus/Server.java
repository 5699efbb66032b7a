package com.norridex.cumulus;

/** The <code>Server</code> class represents a connection to the Cumulus Server.
 */

public class Server {

  /**
   * Native handle for the connection. The constructor is private, so Servers come from
   * connectToServer or native code.
   */
  private int m_native = 0;

  private Server(int aNativePointer) { 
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

  /** Tests if other object is the same Server.
   *
   *  @param objServer the other Server
   */
  public boolean equals(Object objServer) {
    // Identity first, then an exact class match, then the native comparison. null and subclasses
    // give false.
    if (this == objServer)
      return true;
    if ((objServer != null) && (objServer.getClass() == getClass())) {
      Server server = (Server)objServer;
      return isEqual(server);
    } else 
      return false;
  }
  private native boolean isEqual(Server server);
  public native int hashCode();

  /** Connects to the Server
   * @param bWriteAccess whether write access is requested
   * @param aServer Address of the server you want to connect to.
   * @param aUser Username of the user you want to login.
   * @param aPassword Password of the user you want to login.
   *
   * @return the Server object which establishes a connection to Cumulus
   */  
  public static Server connectToServer(boolean bWriteAccess, String aServer, String aUser, String aPassword) throws CumulusException {
    // The serial number comes from Cumulus.getSerialNumber and depends on whether write access is
    // requested.
    return connectToServer1(Cumulus.getSerialNumber(bWriteAccess), bWriteAccess, aServer, aUser, aPassword);  
  }

  /** Connects to the Server
   * @param aSerialNum The serial number to use
   * @param bWriteAccess whether write access is requested
   * @param aServer Address of the server you want to connect to.
   * @param aUser Username of the user you want to login.
   * @param aPassword Password of the user you want to login.
   *
   * @return the Server object which establishes a connection to Cumulus
   */  
  public static Server connectToServer(String aSerialNum, boolean bWriteAccess, String aServer, String aUser, String aPassword)
  throws CumulusException {
    // Uses the caller's serial number with no lookup.
    return connectToServer1(aSerialNum, bWriteAccess, aServer, aUser, aPassword);
  }
  private static native Server connectToServer1(String aSerialNum, boolean bWriteAccess, String aServer, String aUser, String aPassword)
  throws CumulusException;
  
  /** Returns the parent object of this Server.
   *
   * @return the Server's parent
   */
  public native Object getParent();
  
  /** Returns link to a Cumulus Catalog that is opened or can be opened on the current Server
   *
   * @return the CumulusSession object
   */
  public native CumulusSession getCumulusSession();
  
  /** Returns a ServerCatalogs object which represents
   * the collection of server side catalogs that the
   * client might reach.
   *
   * @return the ServerCatalogs object
   */
  public native ServerCatalogs getServerCatalogs();
  
  /** Checks if the current User is an Administrator on the Server or not.
   */
  public native boolean getIsAdministrator();
  
  /** Checks if the Server is an Enterprise Server
   */
  public native boolean getIsEnterpriseServer();
  
  /** Returns the name of the Server
   */
  public native String getName();

  /** Creates a new Multi-Catalog Collection on given Cumulus Server.
      
      @return A MultiCatalogCollection object */
  public native MultiCatalogCollection newMultiCatalogCollection();
  
  /** Generic message-processing function that talks to various server modules.

      @param aModule identifier of the Server module
      @param pData message to submit
      @return message received
      @throws CumulusException */
  public byte[] sendMessage(String aModule, byte[] pData) throws CumulusException {
    // Request and reply are raw bytes whose format is set by the named module. Nothing is checked
    // on the Java side.
    return sendMessage1(aModule,pData);
  }
  private native byte[] sendMessage1(String aModule, byte[] pData) throws CumulusException;

  /** Changes Passwords on the Server.
  *
  *  @param aServer server of the user
  *  @param aUser user
  *  @param aOldPassword old password
  *  @param aNewPassword new password
  *  @throws CumulusException
  */

  public static void changePassword(String aServer, String aUser, String aOldPassword, String aNewPassword) throws CumulusException {
    // Needs no open connection, since server and user are given explicitly.
    changePassword2("<SECRET>", aServer, aUser, aOldPassword, aNewPassword);
  }

  /**
   * Takes no server or user. The native side works on this Server object's connection.
   */
  public void changePassword(String aOldPassword, String aNewPassword) throws CumulusException {
    changePassword1(aOldPassword, aNewPassword);
  }
  
  private native void changePassword1(String aOldPassword, String aNewPassword) throws CumulusException;
  private static native void changePassword2(String aSecret, String aServer, String aUser, String aOldPassword, String aNewPassword) throws CumulusException;

}
