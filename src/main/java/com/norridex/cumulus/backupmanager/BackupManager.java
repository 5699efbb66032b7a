/*
 * Gives access to the backup-rule module on a server. Instances come only from openConnection,
 * which either wraps an existing Server or connects with a server name and credentials. Every
 * request goes through sendMessage. It puts a message code and an optional parameter pack into a
 * record pack, sends that pack's bytes to the module named by the GUID string, and reads the reply
 * back in. getBackupRules uses this to fetch the rule list.
 */
package com.norridex.cumulus.backupmanager;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.utils.JPack;

import java.rmi.RemoteException;
import java.security.AccessControlException;

public class BackupManager {
    
	protected static final String BACKUP_MANAGER_MODULE_GUID = "{2230cdc8-c763-4afc-8590-b01625901e28}";
    
	protected static final int KEY_MESSAGE = JPack.buildKey("Mess");
	protected static final int KEY_RESULT = JPack.buildKey("Rest");
	protected static final int KEY_PARAMETER = JPack.buildKey("Parm");
    
	protected static final int MESSAGE_GET_RULES = JPack.buildKey("gRul");
	protected static final int MESSAGE_CREATE_RULE = JPack.buildKey("cRul");
	protected static final int MESSAGE_SAVE_RULE = JPack.buildKey("sRul");
	protected static final int MESSAGE_DELETE_RULE = JPack.buildKey("dRul");
    
	protected Server server;
    
	/**
	 * The field is assigned only for a non-null server, and sendMessage reads it on every request.
	 */
	private BackupManager(Server server) {
        
		if (server != null) {
			this.server = server;
		}
	}
    
    
	private BackupManager(String serverName, String userName, String password) throws CumulusException, AccessControlException {
        
		// Connects during construction, so a failed connection surfaces as a CumulusException from
		// openConnection before any manager exists.
		server = Server.connectToServer(true, serverName, userName, password);
	}
    
    
	public static BackupManager openConnection(Server server) {
		return new BackupManager(server);
	}
    
    
	/** Opens the connection to the Backup Manager module
     */
	public static BackupManager openConnection(String serverName, String userName, String password) throws CumulusException {
		return new BackupManager(serverName, userName, password);
	}
    
    
	// //////////////////////////////////////////////////////////
	// -------- Backup Rules ------------
	// //////////////////////////////////////////////////////////
    
    
	/** Queries and returns all available Backup rules
     */
	public BackupRules getBackupRules() throws RemoteException, CumulusException {
		JPack rules = sendMessage(MESSAGE_GET_RULES, null);
        
		// A null reply becomes an empty list pack, so callers get an empty BackupRules instead of
		// null.
		return new BackupRules(this, (rules != null) ? rules : JPack.newListPack());
	}
    
    
	// /////////////////////////////////////////////////////////
	// Generic Core
	// /////////////////////////////////////////////////////////
    
	protected JPack sendMessage(int cmd, JPack cmdParam) throws CumulusException, RemoteException {
        
		JPack commandPack = JPack.newRecordPack();
		commandPack.putInt(KEY_MESSAGE, cmd);
        
		if (cmdParam != null) {
			commandPack.putPackage(KEY_PARAMETER, cmdParam);
		}
        
		JPack result = null;
		try {
			// The reply bytes are loaded into the command pack itself, so the result item is
			// looked up in the reply data.
			commandPack.initializeFromData(server.sendMessage(BACKUP_MANAGER_MODULE_GUID, commandPack.getData()));
            
			// A reply with no result item, or one whose result cannot be read as a package, makes
			// the method return null.
			if (commandPack.hasItem(KEY_RESULT))
				result = commandPack.getPackage(KEY_RESULT);
		} catch (JPack.NoSuchElementException nseEx) {
			// unknown return value, just return null
		}
		return result;
	}
    
    
}
