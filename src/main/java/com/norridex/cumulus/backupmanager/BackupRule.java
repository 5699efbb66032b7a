package com.norridex.cumulus.backupmanager;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.prefs.FallbackProvider;
import com.norridex.cumulus.utils.DateOnly;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.TimeOnly;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

public class BackupRule extends BaseManager {
    
	/**
	 * Shared by all rules; getStartDate and setStartDate each use a calendar of their own instead.
	 */
	protected static Calendar cal = Calendar.getInstance();
    
    
	// actual Keys - to use in JPack
	protected static final int KEY_GUID = JPack.buildKey("Guid");
	protected static final int KEY_CATALOGS = JPack.buildKey("Cats");
	protected static final int KEY_DESTINATION = JPack.buildKey("Dest");
	protected static final int KEY_DAYS = JPack.buildKey("Days");
	protected static final int KEY_START_TIME = JPack.buildKey("Time");
	protected static final int KEY_EVERY_WEEKS = JPack.buildKey("Week");
	protected static final int KEY_START_DATE = JPack.buildKey("Strt");
	protected static final int KEY_STATUS = JPack.buildKey("Stat"); // status
	protected static final int KEY_ERRORMESSAGE = JPack.buildKey("EMsg"); // error message
	protected static final int KEY_NEXT_START = JPack.buildKey("Next");
	protected static final int KEY_IS_ACTIVE = JPack.buildKey("isAc");
	protected static final int KEY_ALL_CATALOGS = JPack.buildKey("cAll");
    
	public final static int STATUS_NOT_YET_EXECUTED = 0;
	public final static int STATUS_EXECUTING = 1;
	public final static int STATUS_SUCCESSFUL = 2;
	public final static int STATUS_ERROR = 3;
    
	private BackupManager backupManager = null;
    
	BackupRule(BackupManager backupManager, JPack coreData) {
		super(coreData, null);
        
		this.backupManager = backupManager;
	}
    
    
	/** Returns whether all catalogs are backed up by this Backup Rule
     */
	public boolean isAllCatalogs() {
		return getOption(KEY_ALL_CATALOGS, false, true);
	}
    
    
	/** Determines, if all catalogs should be backed up
     * 
     * @param all
     */
	public void setAllCatalogs(boolean all) {
		setOption(KEY_ALL_CATALOGS, all, true);
	}
    
    
	/** Is this backup rule active?
     */
	public boolean isActive() {
		return getOption(KEY_IS_ACTIVE, false, true);
	}
    
    
	/** Sets this backup rule active or not active
     * 
     * @param active
     */
	public void setActive(boolean active) {
		setOption(KEY_IS_ACTIVE, active, true);
	}
    
    
	/** Returns all configured catalogs
     */
	public CatalogList getCatalogList() {
        
		// The catalog list is built once and cached under KEY_CATALOGS. Later calls return the
		// same object, so edits made through it are kept.
		CatalogList catalogList = (CatalogList) getBaseManager(KEY_CATALOGS);
		if (catalogList == null) {
			catalogList = new CatalogList(getOption(KEY_CATALOGS, FallbackProvider.getListPackFallback()));
			register(KEY_CATALOGS, catalogList);
		}
		return catalogList;
	}
    
    
	/** The backup destination
     */
	public String getDestination() {
		// An unset destination reads as ".".
		return getOption(KEY_DESTINATION, ".");
	}
    
    
	/** The backup destination
     * 
     * @param destination
     */
	public void setDestination(String destination) {
		setOption(KEY_DESTINATION, destination);
	}
    
    
	/** Possible error message for this rule - might be an empty string (no error)
     */
	public String getErrorMessage() {
		return getOption(KEY_ERRORMESSAGE, "");
	}
    
    
	/** RegularStart - Every x days
     */
	public int getDays() {
		// Both interval getters default to 1 when unset.
		return getOption(KEY_DAYS, 1);
	}
    
    
	/** RegularStart - Every x days
     * 
     * @param days
     */
	public void setDays(int days) {
		setOption(KEY_DAYS, days);
	}
    
    
	/** The time of the RegularStart
     * 
     * @param time
     */
	public void setTime(TimeOnly time) {
		// time must not be null; its getValue is called without a check.
		setOption(KEY_START_TIME, time.getValue());
	}
    
    
	/** RegularStart - Every x weeks
     */
	public int getWeeks() {
		return getOption(KEY_EVERY_WEEKS, 1);
	}
    
    
	/** RegularStart - Every x weeks
     * 
     * @param weeks
     */
	public void setWeeks(int weeks) {
		setOption(KEY_EVERY_WEEKS, weeks);
	}
    
    
	/** Gets the date of the next start
     */
	public DateOnly getNextStart() {
		// An unset next start reads as DateOnly value 0.
		return new DateOnly(getOption(KEY_NEXT_START, 0));
	}
    
    
	/** Sets the date of the next start
     * 
     * @param date
     */
	public void setNextStart(DateOnly date) {
		setOption(KEY_NEXT_START, date.getValue());
	}
    
    
	/** The time WHEN this rule should start
     * 
     * @return TimeOnly
     */
	public TimeOnly getStartTime() {
		return new TimeOnly(getOption(KEY_START_TIME, 0));
	}
    
    
	/** The start date of this backup rule
     * 
     * @return Date
     */
	public Date getStartDate() {
		DateOnly date = new DateOnly(getOption(KEY_START_DATE, 0));
		// DateOnly months are 1-based and Calendar months 0-based, so March (3) becomes 2. The
		// returned Date is the day's midnight.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date.getYear(), date.getMonth() - 1, date.getDay());
		return cal.getTime();
	}
    
    
	public void setStartDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The reverse conversion: Calendar month 2 is stored as 3.
		DateOnly retDateOnly = new DateOnly(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        
		setOption(KEY_START_DATE, retDateOnly.getValue());
	}
    
    
	/** The backup status, one of the STATUS_ constants
     */
	public int getStatus() {
		// Reads as STATUS_NOT_YET_EXECUTED when no status is stored.
		return getOption(KEY_STATUS, STATUS_NOT_YET_EXECUTED);
	}
    
    
	/** Return the backup rule's UID
     */
	public GUID getGuid() {
		return getOption(KEY_GUID, (GUID) null);
	}
    
    
	/** Saves this rule
     */
	public void saveRule() throws RemoteException, CumulusException {
		// The server's reply is wrapped only to read its next start. The rest of the reply is not
		// copied into this rule.
		BackupRule newRule = new BackupRule(backupManager, backupManager.sendMessage(BackupManager.MESSAGE_SAVE_RULE, getPack()));
        
		// take over the next start from the server's reply
		setNextStart(newRule.getNextStart());
	}
    
    
	// returns the rule's GUID, or null if the pack has none
	static GUID readGUID(JPack pack) {
        
		// Both an absent GUID and one that cannot be read give null.
		if (pack.hasItem(KEY_GUID)) {
			try {
				return pack.getGUID(KEY_GUID);
			} catch (JPack.NoSuchElementException nseEx) {
				return null;
			}
		} else
			return null;
	}
    
}
