package com.norridex.cumulus.logmanager;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ServerCatalog;
import com.norridex.cumulus.ServerCatalogs;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 
 * Objects of the LogManager class are responsible for reading and
 * writing the server's log settings.
 * 
 */
public class LogManager
{

	private String defaultLogFolder;
	
	/**
	 * Maps each catalog ID to that catalog's settings; filled only at construction.
	 */
	private HashMap catalogLogPropertiesMap = new HashMap(2);

	private static final String SERVER_LOG_MODULE_GUID = "{2B0F5130-3B94-11D4-9FE3-0080AD783050}";

	Server server = null;

	// Message Keys
	static final int KEY_MESSAGE = JPack.buildKey("Mess");

	static final int KEY_PARAMETER = JPack.buildKey("Parm");

	static final int KEY_RESULT = JPack.buildKey("Rest");

	// Server Messages
	static final int MESSAGE_GET_DEFAULT_FOLDER = JPack.buildKey("gDef");

	static final int MESSAGE_SET_DEFAULT_FOLDER = JPack.buildKey("sDef");

	static final int MESSAGE_GET_LOG_SETTINGS = JPack.buildKey("gSet");

	static final int MESSAGE_SET_LOG_SETTINGS = JPack.buildKey("sSet");


	// Pack Keys
	static final int KEY_LOG_CATALOG_NAME = JPack.buildKey("Name");

	static final int KEY_LOG_DEFAULT_FOLDER = JPack.buildKey("DFld");

	static final int KEY_LOG_FLAGS = JPack.buildKey("Flag");

	static final int KEY_LOG_COLUMNS = JPack.buildKey("Cols");

	static final int KEY_LOG_EVENTS = JPack.buildKey("Evts");

	static final int KEY_LOG_FOLDER_PATH = Pack.buildKey("Fldr");

	// Bit Values
	static final int LOG_FLAG_ENABLED = 1;

	static final int LOG_FLAG_DAILY_FILE = 2;



	
	private LogManager(Server server) throws CumulusException
	{
		initLogProperties(server);
	}

	/**
	 * Opens its own connection with the given credentials instead of using an existing Server.
	 */
	private LogManager(String serverName, String userName, String password) throws CumulusException
	{
		initLogProperties(Server.connectToServer(true, serverName, userName, password));
	}

	private void initLogProperties(Server server) throws CumulusException
	{
		this.server = server;
		ServerCatalogs serverCatalogs = server.getServerCatalogs();
		// With no catalog list, the map stays empty and the default folder is not loaded, so
		// getDefaultLogFolder() returns null.
		if (serverCatalogs != null)
		{
			for (int serverCatalogsCount = serverCatalogs
					.countServerCatalogs(), i = 0; i < serverCatalogsCount; i++)
			{
				ServerCatalog serverCatalog = serverCatalogs
						.getServerCatalog(i);
				// One settings request per catalog, stored under its integer ID. Five catalogs
				// cost five requests plus one for the default folder.
				catalogLogPropertiesMap.put(new Integer(serverCatalog.getID()),
						new LogManagerCatalogProperties(this,
								loadLogProperties(serverCatalog.getName())));
			}
			defaultLogFolder = loadDefaultLogFolder();
		}
	}



	/**
	 * This method creates a new LogManager instance for the 
	 * given server. Changes must be saved with save().
	 * 
	 * @param server A instance of the Server that owns the catalogs
	 * for which you want to access log setting.
	 * @return A new LogManager instance.
	 * @throws CumulusException
	 */
	public static LogManager openConnection(Server server) throws CumulusException
	{
		// Every call builds a new manager and reloads all settings from the server; nothing is
		// shared between instances.
		LogManager logManager = new LogManager(server);
		return logManager;
	}

	/**
	 * This method creates a new LogManager instance for the specified server. 
	 * Changes must be saved with save().
	 * 
	 * @param	serverName		The server to connect to. 
	 * @param	userName		Used to connect to the server. 
	 * @param	password		Used to connect to the server.
	 *
	 * @return A new LogManager instance.
	 * @throws CumulusException
	 */
	public static LogManager openConnection(String serverName, String userName, String password)
			throws CumulusException
	{
		LogManager logManager = new LogManager(serverName, userName, password);
		return logManager;
	}

	/**
	 * Call this method to save changes done to the LogManager. Any
	 * CumulusLogManagerException that occurs while saving a catalog's
	 * settings is collected until all catalogs are saved; the messages
	 * are then thrown at the end as one CumulusLogManagerException.
	 * 
	 * @throws CumulusException, CumulusLogManagerException
	 */
	public void save() throws CumulusException, CumulusLogManagerException
	{
		// Stays null while no catalog fails, so the combined exception is thrown only if at least
		// one did.
		StringBuffer concatExceptionMessages = null;
		// The default folder is saved first. A CumulusException here stops save() before any
		// catalog is written.
		saveDefaultLogFolder(defaultLogFolder);
		// A catalog's CumulusLogManagerException is collected and the loop goes on. Any other
		// CumulusException ends the loop and leaves the remaining catalogs unsaved. Catalogs are
		// visited in HashMap order.
		for (Iterator iterator = catalogLogPropertiesMap.values().iterator(); iterator.hasNext();)
		{
			try
			{
                ((LogManagerCatalogProperties)iterator.next()).saveLogCatalogProperties();
			}
			catch(CumulusLogManagerException e)
			{
				if(concatExceptionMessages == null)
				{
					concatExceptionMessages = new StringBuffer(e.getMessage());
				}
				else
				{
					// Messages are joined with CRLF; two failing catalogs give "X: m1\r\nY: m2".
					concatExceptionMessages.append("\r\n");
					concatExceptionMessages.append(e.getMessage());
				}
			}
		}
		if(concatExceptionMessages != null)
		{
			throw new CumulusLogManagerException(concatExceptionMessages.toString());
		}
	}

	/**
	 * Call this method to get the default log folder path
	 * 
	 * @return The default log folder
	 */
	public String getDefaultLogFolder()
	{
		return defaultLogFolder;
	}
    	
	/**
	 * Call this method to set the default log folder path
	 * 
	 * @param defaultLogFolder The default log folder
	 */
	public void setDefaultLogFolder(String defaultLogFolder)
	{
		this.defaultLogFolder = defaultLogFolder;
	}

	/**
	 * Call this method to get whether logging is enabled
	 * 
	 * @param   catalogID The catalog whose preferences
	 *          are wanted.
	 * @return  Whether logging is enabled for that 
	 *          catalog
	 */
	public boolean getEnableLogging(Integer catalogID)
	{
		// catalogID must be one loaded at construction. Any other ID finds no entry and throws
		// NullPointerException; the same holds for every per-catalog accessor below.
		return ((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).getEnableLogging();
	}

	/**
	 * Call this method to set whether logging is enabled
	 * 
	 * @param   catalogID The catalog to which the preference
	 *          applies.
	 * @param   enableLogging Enable logging or not for the 
	 *          given catalog
	 */
	public void setEnableLogging(Integer catalogID, boolean enableLogging)
	{
		((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).setEnableLogging(enableLogging);
	}

	/**
	 * Call this method to get the log folder of a catalog
	 * 
	 * @param   catalogID The catalog whose preferences
	 *          are wanted.
	 * @return  The log folder for that catalog
	 */
	public String getLogFolder(Integer catalogID)
	{
		return ((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).getLogFolder();
	}

	/**
	 * Call this method to set the log folder of a catalog
	 * 
	 * @param   catalogID The catalog to which the preference
	 *          applies.
	 * @param   logFolder The log folder for the given catalog.
	 *          May be blank.
	 */
	public void setLogFolder(Integer catalogID, String logFolder)
	{
		((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).setLogFolder(logFolder);
	}

	/**
	 * Call this method to get whether daily log file is enabled
	 * 
	 * @param   catalogID The catalog whose preferences
	 *          are wanted.
	 * @return  Whether daily log files is enabled for that 
	 *          catalog
	 */
	public boolean getDailyLogFile(Integer catalogID)
	{
		return ((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).getDailyLogFile();
	}

	/**
	 * Call this method to set whether daily log file is enabled
	 * 
	 * @param   catalogID The catalog to which the preference
	 *          applies.
	 * @param   dailyLogFile Enable daily log file or not for the 
	 *          given catalog
	 */
	public void setDailyLogFile(Integer catalogID, boolean dailyLogFile)
	{
		((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).setDailyLogFile(dailyLogFile);
	}

	/**
	 * Call this method to get the columns to log
	 * 
	 * @param   catalogID The catalog whose preferences
	 *          are wanted.
	 * @return  The columns for that catalog
	 */
	public String getLogColumns(Integer catalogID)
	{
		return ((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).getLogColumns();
	}

	/**
	 * Call this method to set the columns to log
	 * 
	 * @param   catalogID The catalog to which the preference
	 *          applies.
	 * @param   logColumns The columns to log for the given catalog
	 */
	public void setLogColumns(Integer catalogID, String logColumns)
	{
		((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).setLogColumns(logColumns);
	}

	/**
	 * Call this method to get the events to log
	 * 
	 * @param   catalogID The catalog whose preferences
	 *          are wanted.
	 * @return  The log event filter for that 
	 *          catalog
	 */
	public String getLogEventFilter(Integer catalogID)
	{
		return ((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).getLogEventFilter();
	}

	/**
	 * Call this method to set the events to log
	 * 
	 * @param   catalogID The catalog to which the preference
	 *          applies.
	 * @param   logEventFilter The filter to use
	 */
	public void setLogEventFilter(Integer catalogID, String logEventFilter)
	{
		((LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID)).setLogEventFilter(logEventFilter);
	}


    /**
     * Call this method to get the catalog identifiers for the manager.
     * This contains an ID and the catalog name. If you have a particular
	 * catalog ID you need to match, use the getCatalogID method. Otherwise,
	 * the names are only useful to present to the user.
	 *
	 * The array is sorted by name.
     * 
     * @return the array of catalog identifiers
     */
    public CatalogIdentifiers[] getCatalogIdentifiers() {
		// The TreeSet sorts by compareTo. Catalogs whose names compare equal under the collator
		// are ordered by ID, so each keeps its entry.
		TreeSet sortedSet = new TreeSet();
        for (Iterator iterator = catalogLogPropertiesMap.keySet().iterator(); iterator.hasNext();) {
			Integer catalogID = (Integer) iterator.next();
			LogManagerCatalogProperties prop = (LogManagerCatalogProperties)catalogLogPropertiesMap.get(catalogID);
			sortedSet.add(new CatalogIdentifiers(catalogID, prop.getCatalogName()));
   		}

		return (CatalogIdentifiers[]) sortedSet.toArray(new CatalogIdentifiers[0]);
    }

    /**
	* This class is used to hold information about a particular catalog name and catalog ID
	* that are in this manager. The array of these objects gets returned by getCatalogIdentifiers
	* method.
    */
    public class CatalogIdentifiers implements Comparable{
        private String catalogName;
        private Integer catalogID;

        public  CatalogIdentifiers(Integer catalogID, String catalogName) {
            this.catalogID = catalogID;
            this.catalogName = catalogName;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }

        public Integer getCatalogID() {
            return catalogID;
        }

        public void setCatalogID(Integer catalogID) {
            this.catalogID = catalogID;
        }
		
		/** Returns the catalog name */
		public String toString()
		{
			return catalogName;
		}

		/**
		 * Used to sort this object: by name, then by ID.
		 */
		public int compareTo(Object obj)
		{
			int result = getCollator().compare(this.catalogName,((CatalogIdentifiers)obj).getCatalogName());
			return (result != 0) ? result : this.catalogID.compareTo(((CatalogIdentifiers)obj).getCatalogID());
		}
	}

	/**
	 * Collator for the default locale at SECONDARY strength: case differences are ignored but
	 * accents count. "abc" and "ABC" compare equal, while "e" and "é" do not.
	 */
	protected static Collator getCollator()
	{
		if (collator == null)
		{
			collator = Collator.getInstance();
			collator.setStrength(Collator.SECONDARY);
		}
		return collator;
	}
	private static Collator collator = null;

	protected String loadDefaultLogFolder() throws CumulusException
	{
		JPack commandPack = JPack.newRecordPack();
		commandPack.putInt(KEY_MESSAGE, MESSAGE_GET_DEFAULT_FOLDER);
		String defaultLogFolder = null;
		try {
			// The reply is decoded into the same pack that carried the request.
			commandPack.initializeFromData(server.sendMessage(SERVER_LOG_MODULE_GUID, commandPack
					.getData()));
			// A reply without KEY_RESULT yields null.
			if(commandPack.hasItem(KEY_RESULT))
            {
                defaultLogFolder = commandPack.getString(KEY_RESULT);
            }
		} catch (JPack.NoSuchElementException e)
		{
			// shouldn't happen
		}
		return defaultLogFolder;
	}

	protected void saveDefaultLogFolder(String defaultLogFolder) throws CumulusException
	{
        JPack commandPack = JPack.newRecordPack();
        commandPack.putInt(KEY_MESSAGE, MESSAGE_SET_DEFAULT_FOLDER);
        commandPack.putString(KEY_PARAMETER, defaultLogFolder);
        server.sendMessage(SERVER_LOG_MODULE_GUID, commandPack
                .getData());
        // No need to check return value, there is none
	}

	protected JPack loadLogProperties(String catalog) throws CumulusException
	{
		JPack commandPack = JPack.newRecordPack();
		commandPack.putInt(KEY_MESSAGE, MESSAGE_GET_LOG_SETTINGS);
		// With a null catalog name, the request carries no parameter.
		if (catalog != null)
		{
			commandPack.putString(KEY_PARAMETER, catalog);
		}
		JPack result = null;
		try {
			commandPack.initializeFromData(server.sendMessage(SERVER_LOG_MODULE_GUID, commandPack
					.getData()));
			if(commandPack.hasItem(KEY_RESULT))
            {
                result = commandPack.getPackage(KEY_RESULT);
            }
		} catch (JPack.NoSuchElementException e)
		{
			// shouldn't happen
		}
		return result;
	}

	protected JPack saveLogProperties(JPack cmdParam) throws CumulusException
	{
        JPack commandPack = JPack.newRecordPack();
        commandPack.putInt(KEY_MESSAGE, MESSAGE_SET_LOG_SETTINGS);
        if(cmdParam != null)
        {
            commandPack.putPackage(KEY_PARAMETER, cmdParam);
        }
        // Returns the reply pack; saveLogCatalogProperties looks in it for an error message.
        commandPack.initializeFromData((server.sendMessage(SERVER_LOG_MODULE_GUID, commandPack
                .getData())));
        return commandPack;
	}

	
	
	private static class LogManagerCatalogProperties extends BaseManager
	{
		private final LogManager logManager;


		public LogManagerCatalogProperties(LogManager logManager, JPack coreData)
		{
			super(coreData, null);
			this.logManager = logManager;
		}


		public boolean getEnableLogging()
		{
			// KEY_LOG_FLAGS is a bit set, and a missing item reads as 0, so both options default
			// to off. Flags 3 means logging enabled with a daily file.
			return (getOption(KEY_LOG_FLAGS, 0) & LOG_FLAG_ENABLED) != 0;
		}

		public void setEnableLogging(boolean enableLogging)
		{
			// Only the one bit changes. Turning logging off on flags 3 gives 3 & ~1 = 2, which
			// keeps the daily file bit.
			setOption(KEY_LOG_FLAGS, enableLogging ? (getOption(KEY_LOG_FLAGS, 0) | LOG_FLAG_ENABLED)
					: (getOption(KEY_LOG_FLAGS, 0) & ~LOG_FLAG_ENABLED));
		}


		public String getLogFolder()
		{
			// A catalog with no folder set reads as the empty string.
			return getOption(KEY_LOG_FOLDER_PATH, "");
		}

		public void setLogFolder(String logFolder)
		{
			setOption(KEY_LOG_FOLDER_PATH, logFolder);
		}


		public boolean getDailyLogFile()
		{
			return (getOption(KEY_LOG_FLAGS, 0) & LOG_FLAG_DAILY_FILE) != 0;
		}

		public void setDailyLogFile(boolean dailyLogFile)
		{
			setOption(KEY_LOG_FLAGS, dailyLogFile ? (getOption(KEY_LOG_FLAGS, 0) | LOG_FLAG_DAILY_FILE)
					: (getOption(KEY_LOG_FLAGS, 0) & ~LOG_FLAG_DAILY_FILE));
		}


		public String getLogColumns()
		{
			// Columns and events are stored as bytes, converted with the platform default charset
			// in both directions. Text written and read under the same default charset comes back
			// unchanged. Settings with no columns (or events) item read as the empty string.
			return new String(getOption(KEY_LOG_COLUMNS, new byte[0]));
		}

		public void setLogColumns(String logColumns)
		{
			setOption(KEY_LOG_COLUMNS, logColumns.getBytes());

		}

		public String getCatalogName()
		{
			return getOption(KEY_LOG_CATALOG_NAME, "");
		}

		public String getLogEventFilter()
		{
			return new String(getOption(KEY_LOG_EVENTS, new byte[0]));
		}

		public void setLogEventFilter(String logEventFilter)
		{
			setOption(KEY_LOG_EVENTS, logEventFilter.getBytes());
		}

		
		/**
		 * On an error reply, this catalog's settings are first reloaded from the server, so its
		 * unsaved edits are lost. If the error text then cannot be read, the reload has still
		 * happened but nothing is thrown.
		 */
		public void saveLogCatalogProperties() throws CumulusException, CumulusLogManagerException
		{
			JPack result = logManager.saveLogProperties(getPack());
			
			if (result != null)
			{
				// An error reply carries the server's text under KEY_MESSAGE. A reply without that
				// item means the save was accepted.
				if (result.hasItem(KEY_MESSAGE))
	
				{		
					String errorMessage = null;
					try {
						// On error, reload the stored settings and report the server's message
						coreData = logManager.loadLogProperties(getCatalogName());          
						errorMessage = result.getString(KEY_MESSAGE);
						// The handler below takes only NoSuchElementException, so this exception
						// reaches save(), which collects it.
						throw new CumulusLogManagerException(getCatalogName()+": "+errorMessage);
					} catch (JPack.NoSuchElementException e)
					{
						// Shouldn't happen
					}

				}
			}
		}
	}

}
