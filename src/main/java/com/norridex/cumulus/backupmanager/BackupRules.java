package com.norridex.cumulus.backupmanager;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackupRules extends ListPackManager {
    
	private BackupManager backupManager = null;
    
    
	BackupRules(BackupManager backupManager, JPack coreData) {
		super(coreData, null);
        
		this.backupManager = backupManager;
	}
    
    
	/** Returns the backup rule with the given GUID, or null if there is none
	 */ 
	public BackupRule getBackupRule(GUID guid) {
        
		// 1. get rule - if cached => yes else search
		String guidString = guid.toString();
		// Rules are cached under their GUID string.
		BackupRule backupRule = (BackupRule) getBaseManager(guidString);
        
		if (backupRule == null) {
            
			// On a miss every entry is scanned, and each one not yet registered is registered. A
			// single miss therefore fills the cache for all rules. GUIDs are compared ignoring
			// case; an entry without a GUID is skipped.
			int count = coreData.countItems();
            
			JPack core = null;
			for (int i = 0; i < count; i++) {
				try {
					core = coreData.getPackageAt(i);
				} catch (JPack.NoSuchElementException nseEx) {
				}
				GUID foundGUID = BackupRule.readGUID(core);
				if (foundGUID == null)
					continue;
				String foundGUIDString = foundGUID.toString();
                
				if (isRegistered(foundGUIDString) == false) {
					BackupRule foundBackupRule = new BackupRule(backupManager, core);
					register(foundGUIDString, i, foundBackupRule);
                    
					if (guidString.equalsIgnoreCase(foundGUIDString)) {
						backupRule = foundBackupRule;
					}
				}
			}
            
			return backupRule;
		}
		return backupRule;
        
	}
    
    
	/** Returns simple list of GUIDs representing the configured backup rules. The BackupRules are queried separately through BackupRules.getBackupRule(GUID)
     */
	public List getBackupRuleGUIDs() {
		int count = coreData.countItems();
		List result = new ArrayList(count);
        
		JPack core = null;
		for (int i = 0; i < count; i++) {
			try {
				core = coreData.getPackageAt(i);
			} catch (JPack.NoSuchElementException nseEx) {
			}
			// An entry without a GUID adds null to the list.
			result.add(BackupRule.readGUID(core));
		}
		return result;
	}
    
    
	/** Creates a new backup rule
     */
	public BackupRule createBackupRule() throws RemoteException, CumulusException {
		BackupRule rule = new BackupRule(backupManager, backupManager.sendMessage(BackupManager.MESSAGE_CREATE_RULE, null));
        
		// The new rule is appended locally and registered at its index, so getBackupRule finds it
		// without a scan.
		int pos = append(rule.getPack());
		register(rule.getGuid().toString(), pos, rule);
        
		return rule;
	}
    
    
	/** Duplicates a rule and sends this new rule to the server
     * 
     * @param backupRule
     */
	public BackupRule duplicateBackupRule(BackupRule backupRule) throws RemoteException, CumulusException {
		// The server builds the copy from the given rule's pack; its reply becomes the new rule.
		BackupRule rule = new BackupRule(backupManager, backupManager.sendMessage(BackupManager.MESSAGE_CREATE_RULE, backupRule.getPack()));
        
		int pos = append(rule.getPack());
		register(rule.getGuid().toString(), pos, rule);
        
		return rule;
	}
    
    
	/** Deletes the given backup rule
     * 
     * @param rule
     */
	public void removeBackupRule(BackupRule rule) throws RemoteException, CumulusException {
		// The server delete runs first. The local entry is removed only if sendMessage returns
		// without throwing.
		backupManager.sendMessage(BackupManager.MESSAGE_DELETE_RULE, rule.getPack());
		super.remove(rule.getGuid().toString());
	}
    
    
	/** Returns the configured backup rules
     * 
     * @return List with objects of type BackupRule
     */
	public List getBackupRules() {
        
		List guids = getBackupRuleGUIDs();
		List result = new ArrayList(guids.size());
        
		Iterator iterator = guids.iterator();
		while (iterator.hasNext()) {
			// The result keeps the order of the stored entries; any lookup that misses the cache
			// rescans the list. An entry without a GUID is left out.
			GUID guid = (GUID) iterator.next();
			if (guid != null)
				result.add(getBackupRule(guid));
		}
		return result;
	}
    
    
}
