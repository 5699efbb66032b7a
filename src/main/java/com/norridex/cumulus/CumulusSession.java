package com.norridex.cumulus;

import com.norridex.cumulus.prefs.Preferences;
import com.norridex.cumulus.prefs.PreferencesImpl;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The CumulusSession class is the java side implementation for the session
 * abstraction object of the Cumulus Catalog API. It provides functionality
 * to establish a connection to a Cumulus server and so obtain an instance of
 * Server.
 */
public class CumulusSession {

	/**
	 * Constant string to identify the key for the Read-Only access mode.
	 */
	public static final String READ_ONLY_SERIAL_NUMBER = "YOUR-READ-ONLY-SERIAL-NUMBER";

	/**
	 * Constant string to identify the key for the Read-Write access mode.
	 */
	public static final String READ_WRITE_SERIAL_NUMBER = "YOUR-READ-WRITE-SERIAL-NUMBER";


	/**
	 * Map of registered EventListener objects.
	 */
	private Map eventListenerList = null;

	/**
	 * Wraps an existing native session handle as is; unlike the public constructor, it does not
	 * call initNative.
	 */
	private CumulusSession(final int ptr) {
		m_native = ptr;
	}

	// called by the garbage collector on the object when it's garbage collected
	// this method finalizes the native side and finalizes itself
	protected void finalize() {
		// The native side is released before the superclass finalizer runs. Any Throwable from
		// super.finalize() is dropped, so finalization never propagates an exception.
		this.finalizeNative();
		try {
			super.finalize();
		} catch(Throwable t) {
		}
	}

	private native void finalizeNative();

	// creates a new session and initializes the native side
	public CumulusSession() {
		// The handle starts at 0, and initNative is the only step here that can replace it.
		m_native = 0;
		this.initNative();
	}

	private native boolean initNative();

	public native int getLanguageID();

	public native void setLanguageID(int languageID);

	/**
	 * @param obj Instance of the CumulusSession to compare to.
	 * @return True when both CumulusSession objects refer to the same native session.
	 */
	public boolean equals(final Object obj) {
		if (obj instanceof CumulusSession) {
			// Equality is by native handle, not by Java identity. hashCode returns the same
			// handle, so equal sessions hash alike.
			return m_native == ((CumulusSession)obj).m_native;
		} else {
			return false;
		}
	}
	public int hashCode() {
		return m_native;
	}

	private int m_native;

	/**
	 * Connects to the given Cumulus server using the serial number for the
	 * requested access mode.
	 * @param bWriteAccess
	 * @param server
	 * @param user
	 * @param password
	 * @return The newly created Server instance corresponding to the server connection.
	 * @throws CumulusException
	 */
	public Server connectToServer(boolean bWriteAccess, String server, String user, String password) throws CumulusException {
	    // Picks the read-only or read-write serial number from bWriteAccess and passes the same
	    // flag on to the server.
	    return Server.connectToServer(Cumulus.getSerialNumber(bWriteAccess),
	    		bWriteAccess, server, user, password);
	}
	/**
	 * Connects to the given Cumulus server using the given serial number.
	 * @param sSerialNumber
	 * @param bWriteAccess
	 * @param server
	 * @param user
	 * @param password
	 * @return The newly created Server instance corresponding to the server connection.
	 * @throws CumulusException
	 */
	public Server connectToServer(String sSerialNumber, boolean bWriteAccess,
			String server, String user, String password) throws CumulusException {
		return Server.connectToServer(sSerialNumber, bWriteAccess, server, user, password);
	}

	/**
	 * Opens a catalog collection defined by a catalog collection file.
	 * @param collectionFile
	 * @param bWriteAccess
	 * @param user
	 * @param adminPassword
	 * @param passwordWrite
	 * @return The newly opended catalog collection.
	 * @throws CumulusException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public CatalogCollection openCollection(
			File collectionFile, boolean bWriteAccess, String user,
			String adminPassword, String passwordWrite)
	throws CumulusException, FileNotFoundException, IOException {
	    return openCollection(collectionFile, Cumulus.getSerialNumber(bWriteAccess),
	    		bWriteAccess, user, adminPassword, passwordWrite);
	}
	/**
	 * Opens a catalog collection defined by a catalog collection file.
	 * @param collectionFile
	 * @param sSerialNumber
	 * @param bWriteAccess
	 * @param user
	 * @param adminPassword
	 * @param passwordWrite
	 * @return The newly opended catalog collection.
	 * @throws CumulusException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public CatalogCollection openCollection(
			File collectionFile, String sSerialNumber, boolean bWriteAccess, String user,
			String adminPassword, String passwordWrite)
	throws CumulusException, FileNotFoundException, IOException {

		// Fails before any stream is opened when the file does not exist.
		if(!collectionFile.exists()) {
			throw new FileNotFoundException();
		}
		// Create a FileInputStream
		FileInputStream f = new FileInputStream(collectionFile);
		byte[] buffer;
		try {
		// determine number of available bytes
		int size = f.available();

		// Read in file header
		byte[] header = new byte[22];
		// The first 22 bytes are a header that is read and discarded; only the rest is parsed as a
		// Pack. The size comes from available(). A file shorter than 22 bytes makes size - 22
		// negative, so the next allocation throws NegativeArraySizeException.
		f.read(header);
		// read the rest of the file into a buffer
		buffer = new byte[size - 22];
		// Example: a 1,046-byte file yields a 1,024-byte buffer of Pack data.
		f.read(buffer);
		} finally {
		// close the file, also when reading it failed
		f.close();
		}

		// put the content of the File into a Pack object
		Pack collPack = new Pack(buffer);

		// DBSP holds the server address under Addr and the catalog spec under Orig. The server
		// login uses adminPassword, while passwordWrite is passed only to the catalog open.
		Pack dbSpec = collPack.getPackage(Pack.buildKey("DBSP"));
		String sServer = dbSpec.getString(Pack.buildKey("Addr"));

		// Connect to the server
		Server server = this.connectToServer(sSerialNumber, bWriteAccess, sServer, user, adminPassword);
		// Get the ServerCatalogs
		ServerCatalogs serverCatalogs = server.getServerCatalogs();
		// get the Orig Catalog
		Pack dbOrigSpec = dbSpec.getPackage(Pack.buildKey("Orig"));
		// Get the ServerCatalog
		ServerCatalog serverCatalog = serverCatalogs.getServerCatalog(dbOrigSpec);

		// Open the Catalog and get the CatalogCollection
		CatalogCollection collection = serverCatalog.open(passwordWrite);

		// make sure we are using the unfiltered orig collection
		collection.find("", 0);

		// add all records specified in the ATCL
		collection.addRecordsByID(collPack.getIntArray(Pack.buildKey("ATCL")));

		return collection;
	}

	/**
	 * Returns a reference to the Preferences object used to query common settings and preferences.
	 * @return Instance of Preferences implementation.
	 */
	public Preferences getPreferences() {
		// Creates a new PreferencesImpl on every call; nothing is cached on the session.
		return new PreferencesImpl(this);
	}

	/**
	 * Returns the user context of this session.
	 */
	public native UserContext getUserContext();

	/**
	 * Returns the names of the asset handling sets from the preferences.
	 */
	public String[] getAssetHandlingSets() {
		// Passing a zero-length String[] lets toArray return a String[] of the right size; an
		// empty set gives an empty array.
		return (String[])this.getPreferences().
				getAssetHandlingSetNames().toArray(new String[0]);
	}

	public native MultiCatalogCollection newMultiCatalogCollection();

	/**
	 * Creates a catalog collection for the given catalog file.
	 * @param catalogFile
	 */
	public CatalogCollection newCatalogCollection(File catalogFile) {
		// The absolute path is passed, so a relative File is resolved against the JVM working
		// directory here rather than by the native side.
		return this.newCatalogCollection(catalogFile.getAbsolutePath());
	}
	private native CatalogCollection newCatalogCollection(String absolutePath);
	/**
	 * @param collectionFile
	 * @throws CumulusException
	 */
	public MultiCatalogCollection openCollection(File collectionFile) throws CumulusException {
		// Same absolute-path rule as newCatalogCollection.
		return this.openCollectionN(collectionFile.getAbsolutePath());
	}
	private native MultiCatalogCollection openCollectionN(String collectionPath)
	throws CumulusException;

	/**
	 * Same as the five-argument overload below, with the serial number chosen from bWriteAccess.
	 * Unlike the six-argument form, this one returns a MultiCatalogCollection.
	 */
	public MultiCatalogCollection openCollection(
			File collectionFile, boolean bWriteAccess, String user,
			String adminPassword) throws CumulusException,
			FileNotFoundException, IOException {
	    return this.openCollection(collectionFile, Cumulus.getSerialNumber(bWriteAccess),
	    		bWriteAccess, user, adminPassword);
	}

	/**
	 * Opens a multi catalog collection defined by a collection file that may
	 * refer to several catalogs. Returns null when the file content is invalid.
	 */
	public MultiCatalogCollection openCollection(
			File collectionFile, String sSerialNumber, boolean bWriteAccess, String user,
			String adminPassword) throws CumulusException,
			FileNotFoundException, IOException {
		// col stays null until the first catalog spec is processed. With no items in DBSP and an
		// empty ATCL, null is returned.
		MultiCatalogCollection col = null;
		// Create a FileInputStream
		FileInputStream f = new FileInputStream(collectionFile);
		byte[] buffer;
		try {
		// determine number of available bytes
		int size = f.available();

		// Read in file header
		byte[] header = new byte[22];
		// Same layout as above: 22 header bytes skipped, the rest parsed. There is no exists()
		// check here; FileInputStream throws FileNotFoundException itself.
		f.read(header);
		// read the rest of the file into a buffer
		buffer = new byte[size - 22];
		f.read(buffer);
		} finally {
		// close the file, also when reading it failed
		f.close();
		}

		// put the content of the File into a Pack object
		JPack collPack = new JPack(buffer);
		try {
			// Each DBSP item is one catalog spec stored as raw bytes and rewrapped as its own
			// JPack.
			JPack dbSpecs = collPack.getPackage(Pack.buildKey("DBSP"));
			int colCount = dbSpecs.countItems();
			Map index2CatID = new HashMap(colCount);
			for (int i = 0; i < colCount; i++) {
				JPack catSpec = new JPack(
					dbSpecs.getItemDataAt(i, Pack.PACK_TYPE_BYTE));  

				String sServer = catSpec.getString(Pack.buildKey("Addr"));
				
				// A new server connection is made for every catalog spec, even when two specs name
				// the same address.
				Server server = Server.connectToServer(sSerialNumber, bWriteAccess,
						sServer, user, adminPassword);
				// The multi collection is created from the first server only; catalogs from later
				// servers are added to it.
				if (col==null) {
					col = server.newMultiCatalogCollection();
				}
				// Get the ServerCatalogs
				ServerCatalogs serverCatalogs = server.getServerCatalogs();
				// get the Orig Catalog
				JPack dbOrigSpec = catSpec.getPackage(Pack.buildKey("Orig"));
				// Get the ServerCatalog
				ServerCatalog serverCatalog = serverCatalogs.getServerCatalog(
					new Pack(dbOrigSpec.getData()));
				
				// Open the Catalog and get the CatalogCollection
				CatalogCollection catCol = serverCatalog.open();
				// make sure we are using the unfiltered orig collection
				catCol.find("", 0);
				col.addCatalogCollection(catCol);
				// Records the catalog ID for each DBSP position, because ATCL refers to catalogs
				// by that position, not by ID.
				index2CatID.put(new Integer(i), Integer.valueOf(catCol.getCatalog().getID()));
			}
			// add all records specified in the ATCL (pairs of catalog index and record id)
			int[] catRecIDs = collPack.getIntArray(Pack.buildKey("ATCL"));
			// ATCL is a flat array of (catalog position, record ID) pairs. For example, [0, 17, 1,
			// 42] adds record 17 of the first catalog and record 42 of the second. Integer
			// division drops a trailing unpaired value.
			for (int i = 0; i < catRecIDs.length/2; i++) {
				// A position with no entry in index2CatID makes get() return null, and the
				// unboxing throws NullPointerException.
				int catID = ((Integer)index2CatID.get(new Integer(catRecIDs[2*i]))).intValue();
				int recID = catRecIDs[2*i+1];
				col.addRecord(catID, recID);
			}
			return col;
		} catch (JPack.NoSuchElementException e) {
			col = null;
		} catch (InvalidTypeException e) {
			col = null;
		}
		// Reached only through the catch blocks, so the result here is always null.
		return col;
	}

}
