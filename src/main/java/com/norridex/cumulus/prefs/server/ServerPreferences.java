package com.norridex.cumulus.prefs.server;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.rmi.RemoteException;

/**
 * <code>ServerPreferences</code> provides mechanisms for viewing and
 * changing the preferences of a Cumulus server database.
 */
public class ServerPreferences
{
    public static final int STATUS_SERVER_STOPPED = 0;
    public static final int STATUS_SERVER_STARTED = 1;
    public static final int STATUS_SERVER_STOPPING = 2;
    public static final int STATUS_SERVER_STARTING = 3;
    public static final int STATUS_SERVER_PAUSING = 4;
    public static final int STATUS_SERVER_PAUSED = 5;
    public static final int STATUS_SERVER_CONTINUING = 6;

    /**
     * Written once, right after the socket connects and before the login message. Every later
     * message is framed by sendMessage instead.
     */
    protected final static String HEADER = "BIN1";
    protected final static byte[] HEADER_ARRAY = HEADER.getBytes();

    /*
     * Some key constants that are placed into the key field of the
     * corresponding element in a JPack.
     */
    private static final int LOGIN = JPack.buildKey("LOGN");

    // keys for reading things
    private static final int SERVER_GET_LICENSE = JPack.buildKey("GTLC");
    private static final int SERVER_GET_PROPERTIES = JPack.buildKey("GTPR");

    // keys for setting things
    private static final int SERVER_SET_LICENSE = JPack.buildKey("STLC");
    private static final int SERVER_SET_LICENSE_TEXT = JPack.buildKey("STLT");
    private static final int SERVER_GET_LICENSE_TEXT = JPack.buildKey("GTLT");
    private static final int SERVER_SET_PROPERTIES = JPack.buildKey("STPR");

    // keys for manipulating things
    private static final int SERVER_STATUS = JPack.buildKey("STSS");
    private static final int SERVER_STATUS_ANSWER = JPack.buildKey("SVST");

    private static final int SERVER_START = JPack.buildKey("STAS");
    private static final int SERVER_STOP = JPack.buildKey("STOS");

    /**
     * Each request is a record pack with the command under KEY_COMMAND and an optional parameter
     * pack under KEY_PARAMETER. Each reply carries a status under KEY_RESPONSE_STATUS and an
     * optional payload pack under KEY_PARAMETER.
     */
    private static final int KEY_COMMAND = JPack.buildKey("PCMD");
    private static final int KEY_PARAMETER = JPack.buildKey("PARG");
    private static final int KEY_RESPONSE_STATUS = JPack.buildKey("RSTA");

    private static final int SERVER_GET_ADMIN = JPack.buildKey("GTAD");
    private static final int SERVER_SET_ADMIN = JPack.buildKey("STAD");

    private static final int SERVER_GET_LICENSE_URL = JPack.buildKey("GURL");
    private static final int SERVER_GET_REGISTRATION_PDF = JPack.buildKey("GPDF");
    private static final int SERVER_GET_REGISTRATION_NAMES = JPack.buildKey("GRIN");
    private static final int SERVER_SET_REGISTRATION_NAMES = JPack.buildKey("SRIN");

    private static final int SERVER_LICENSE_TEXT = JPack.buildKey("LTXT");

    // elements in a JPack with the key KEY_REGISTRATION_URL contain
    // the url that can be used for registering the current server
    // license
    private static final int KEY_REGISTRATION_URL = JPack.buildKey("RURL");

    // elements in a JPack with the key KEY_REGISTRATION_PDF contain
    // the reg.pdf file
    private static final int KEY_REGISTRATION_PDF = JPack.buildKey("PDFF");

    private InputStream in;

    private OutputStream out;

    private Socket socket;
    
    /**
     * The order matters: the header goes out before login, because login is the first framed
     * message on the new stream. If the server refuses the login, a LoginException is thrown.
     */
    private ServerPreferences(String server, int port, String user, String password) throws IOException, LoginException
    {
        socket = new Socket(server, port);
        in = socket.getInputStream();
        out = socket.getOutputStream();
        out.write(HEADER_ARRAY);
        out.flush();
        if (!login(user, password)) {
			throw new LoginException(this);
		}
	}

    /**
     * Log in to the server database using the admin account specified
	 * by the parameters. 
     */
    private boolean login(String user, String pass)
    {
		// Returns true only when sendMessage does not throw. A reply with status 0 raises
		// RemoteException, which counts here as a refused login.
		JPack data = JPack.newRecordPack();
        AdminData adminData = new AdminData(data);
        adminData.setAdminName(user);
        adminData.setAdminPassword(pass);
        try {
            sendMessage(LOGIN, adminData.getData());
            return true;
        } catch (RemoteException e) {
			// Login failed!
		} catch (IOException e) {
            // this is something unexpected
            e.printStackTrace();
        } catch (CumulusException e) {
			// this is something unexpected
			e.printStackTrace();
		}
        return false;
    }

    /**
     * returns the status of the server.
     * @see #STATUS_SERVER_STOPPED
     * @see #STATUS_SERVER_STARTED
     */
    public int getServerStatus() throws IOException, CumulusException
    {
        JPack pack = sendMessage(SERVER_STATUS, null);
        // A reply without the answer item yields 0, the same value as STATUS_SERVER_STOPPED.
        int answer = 0;
        if (pack.hasItem(SERVER_STATUS_ANSWER)) {
			try {
				answer = pack.getInt(SERVER_STATUS_ANSWER);
			} catch (JPack.NoSuchElementException e) {
				// this cannot happen since we have just checked above whether the key exists.
			}
		}
        return answer;
    }

    public File getRegistrationPDF() throws CumulusException, IOException {
		JPack reply = sendMessage(SERVER_GET_REGISTRATION_PDF, null);
        // The temp file exists before the reply is read. If the PDF item is missing or has an
        // unexpected type, an empty file is returned. The file is deleted when the JVM exits.
        File file = File.createTempFile("Cum", "reg.pdf");
        file.deleteOnExit();
        try {
			byte[] data;
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(reply.getItemData(KEY_REGISTRATION_PDF, JPack.PACK_TYPE_BYTE));
			OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(file));
			int length;
			// Copies the item in chunks of up to 32768 (0x8000) bytes.
			data = new byte[0x8000];
			while (true) {
				if ((length = byteArrayInputStream.read(data)) == -1) {
					break;
				}
				fileOut.write(data, 0, length);
			}
			fileOut.close();
		} catch (JPack.NoSuchElementException e) {
			// unexpected; it is unclear what kind of error handling would make sense here
			// handle this by returning an empty file 
		} catch (InvalidTypeException e) {
			// unexpected; handled like NoSuchElementException
		}

        return file;
    }
    
    public String getRegistrationURL() throws CumulusException, IOException {
		JPack reply = sendMessage(SERVER_GET_LICENSE_URL, null);
        String url = null;
        if (reply.hasItem(KEY_REGISTRATION_URL)) {
			try {
				url = reply.getString(KEY_REGISTRATION_URL);
			} catch (JPack.NoSuchElementException e) {
				// should not happen because the element has just been checked
			}
		}
        return url;
    }

    /**
     * Starts the server.
	 * @throws IOException 
     */
    public void startServer() throws IOException, CumulusException
    {
        sendMessage(SERVER_START, null);
    }

    /**
     * Stops the server.
	 * @throws IOException 
	 * @throws CumulusException 
     */
    public void stopServer() throws IOException, CumulusException
    {
        sendMessage(SERVER_STOP, null);
    }

    /**
     * Return the names used for resigtration purposes.<br> 
	 * @throws CumulusException 
	 * @throws IOException 
	 * @throws RemoteException 
     */
    public RegistrationNamesData getRegistrationNames() throws IOException, CumulusException {
        return new RegistrationNamesData(sendMessage(SERVER_GET_REGISTRATION_NAMES, null));
    }
    
    public void setRegistrationNames(RegistrationNamesData namesData) throws IOException, CumulusException {
        sendMessage(SERVER_SET_REGISTRATION_NAMES, namesData.getData());
    }
    
    /**
     * Returns the current state of the application license in the server.
	 * @throws CumulusException 
     */
    public LicenseData getLicense() throws IOException, RemoteException, CumulusException
    {
        return new LicenseData(sendMessage(SERVER_GET_LICENSE, null));
    }

    public String getCoreLicense() throws IOException, CumulusException
    {
		JPack result = sendMessage(SERVER_GET_LICENSE_TEXT, null);
		// Returns null when the reply holds no license text item.
		if (result.hasItem(SERVER_LICENSE_TEXT)) {
			try {
				return result.getString(SERVER_LICENSE_TEXT);
			} catch (JPack.NoSuchElementException e) {
				// this exception should never happen here because it has just been checked
				// that an item is there
			}
		}
		return null;
	}

    /**
     * Set the application license in the server.
	 * @throws CumulusException 
     */
    public void setLicense(String licenseData) throws IOException, RemoteException, CumulusException
    {
        // The text goes under SERVER_LICENSE_TEXT, the same key getCoreLicense reads back.
        sendMessage(SERVER_SET_LICENSE_TEXT, buildSetLicensePack(licenseData));
    }

    private JPack buildSetLicensePack(String newLicense) {
		JPack result = JPack.newRecordPack();
		result.putString(SERVER_LICENSE_TEXT, newLicense);
		return result;
	}

	/**
     * Returns the current properties of the server.
	 * @throws CumulusException 
     */
    public Properties getProperties() throws IOException, RemoteException, CumulusException
    {
        // The Properties object gets this instance so it can send changes back through
        // setProperties.
        return new Properties(sendMessage(SERVER_GET_PROPERTIES, null), this);
    }

	/**
	 * Returns the current admin attributes of this account.
	 * @throws CumulusException 
	 */
	public AdminData getAdmin() throws IOException, CumulusException {
		return new AdminData(sendMessage(SERVER_GET_ADMIN, null));
	}

	/**
	 * Set the admin account to the given <code>AdminData</code>.
	 * @param adminData the new data for the admin account.
	 * @throws CumulusException 
	 * @throws IOException 
	 */
	public void setAdmin(AdminData adminData) throws IOException, CumulusException {
		sendMessage(SERVER_SET_ADMIN, adminData.getData());
		
	}

	void setProperties(JPack pack) throws IOException, CumulusException	{
		sendMessage(SERVER_SET_PROPERTIES, pack);
	}

	/**
	 * send a message to the connected server.
	 * @param cmd the command key.
	 * @param cmdParam the parameter for the command.
	 * @return JPack the response; will be null if the server returns no parameter.
	 * @throws IOException
	 * @throws RemoteException 
	 * @throws CumulusException
	 */
	private synchronized JPack sendMessage(int cmd, JPack cmdParam) throws IOException, CumulusException, RemoteException
	{
		JPack data = JPack.newRecordPack();
		
		data.putInt(KEY_COMMAND, cmd);
		if (cmdParam != null) {
			data.putPackage(KEY_PARAMETER, cmdParam);
		}

		byte[] messagePack = data.getData();
		int messagePackLength = messagePack.length;
		byte[] sizeHeader = createSizeHeader(messagePackLength);
		out.write(sizeHeader);
		out.write(messagePack);
		out.flush();
		
		int responseLength = readResponseLength();

		byte[] responseCore = readResponse(responseLength);

		// read the response JPack
		JPack responsePack = null;
		// The request pack object is reused to hold the parsed reply.
		data.initializeFromData(responseCore);
		// A missing status item leaves status at 0, which is then treated as a server error.
		int status = 0;
		try {
			status = data.getInt(KEY_RESPONSE_STATUS);
		} catch (JPack.NoSuchElementException e) {
			System.out.println("expected status code is missing: " + e.getMessage());
			e.printStackTrace();
		}
		// evaluate status
		if (status == 0) {
			// report some error or status condition; unclear what a client application should do with this
			throw new RemoteException("ServerError");
		} else {
			if (data.hasItem(KEY_PARAMETER)) {
				try {
					responsePack = data.getPackage(KEY_PARAMETER);
				} catch (JPack.NoSuchElementException e) {
				}
			}
		}
		// Null when the reply carries no parameter pack, even though the status was non-zero.
		return responsePack;
	}

	private byte[] readResponse(int responseLength) throws IOException {
		// A header with its top bit set decodes to a negative length and is rejected here.
		if (responseLength < 0) {
			throw new IOException("invalid response length: " + responseLength);
		}
		// The buffer is at most 32768 bytes. A length of 0 skips the loop and returns an empty
		// array.
		int chunkSize = Math.min(responseLength, 0x8000);
		ByteArrayOutputStream responseCore = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		for (int read = 0; read < responseLength; ) {
			// waiting for server response
			int count = in.read(chunk, 0, Math.min(chunk.length, responseLength - read));
			// On end of stream, the bytes read so far are returned, which is fewer than
			// responseLength.
			if (count == -1) {
				// connection closed before the full response arrived
				break;
			}
			responseCore.write(chunk, 0, count);
			read += count;
		}
		return responseCore.toByteArray();
	}

	private int readResponseLength() throws IOException {
		byte[] responseLengthHeader = new byte[4];
		for (int read = 0; read < 4; ) {
			// waiting for server response
			int count = in.read(responseLengthHeader, read, 4 - read);
			// If the stream ends early, the unread header bytes stay 0.
			if (count == -1) {
				// connection closed before the full header arrived
				break;
			}
			read += count;
		}

		int responseLength = 0;
		for (int j = 0; j < 4; j++) {
			// Big-endian decode, the reverse of createSizeHeader. For example, bytes 00 00 01 2C
			// give 300.
			responseLength |= (responseLengthHeader[j] & 0xff) << ((3-j) * 8);
		}
		return responseLength;
	}

	private byte[] createSizeHeader(int messagePackLength) {
		byte[] sizeHeader = new byte[4];
		// High byte first. For example, 300 becomes 00 00 01 2C.
		sizeHeader[0] = (byte) (messagePackLength >> 24);
		sizeHeader[1] = (byte) (messagePackLength >> 16);
		sizeHeader[2] = (byte) (messagePackLength >> 8);
		sizeHeader[3] = (byte) (messagePackLength);
		return sizeHeader;
	}

	/**
	 * Closes the connection to the server database.
	 */
	public void close() {
		// Closes input, then output. Any IOException is ignored.
		try {
			in.close();
			out.close();
		} catch (IOException e) {
			// this method should be unlikely to throw any exceptions
		}
	}
	
	public static ServerPreferences openConnection(String server, int port, String user, String password) throws IOException, LoginException
	{
		return new ServerPreferences(server, port, user, password);
	}

	/**
	 * Something went wrong while trying to open the connection with the server.
	 */
	public static class LoginException extends Exception {

		Throwable cause;

		private final ServerPreferences owner;

		public LoginException(ServerPreferences owner) {
			this.owner = owner;
		}

		/**
		 * @param message
		 */
		public LoginException(ServerPreferences owner, String message) {
			super(message);
			this.owner = owner;
		}

		/**
		 * @param message
		 * @param cause
		 */
		public LoginException(ServerPreferences owner, String message, Throwable cause) {
			super(message);
			this.owner = owner;
			this.cause = cause;
		}

		/**
		 * @param cause
		 */
		public LoginException(ServerPreferences owner, Throwable cause) {
			this.owner = owner;
			this.cause = cause;
		}

		/**
		 * Returns the original exception if this one wraps it.
		 * @see java.lang.Throwable#getCause()
		 */
		public Throwable getCause() {
			return cause;
		}

	}

}
