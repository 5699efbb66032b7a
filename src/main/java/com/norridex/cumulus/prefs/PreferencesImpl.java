package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InvalidNameException;

/**
* Implementation of the Preferences interface. This implementation is a wrapper
* for native implementation in JNI.
* <br><b>Warnings:</b> Encalsulates native methods. Cannot guarantee that an instance
* of this class will run in an environment other than that of Cumulus.
**/
public class PreferencesImpl implements Preferences
{

	private CumulusSession m_session;
	
	/**
	 * This map is static and shared by all instances. It holds one NotifyPrefsContainer per
	 * session, so all listeners of a session share one native NotifyPrefs.
	 */
	private static Map listenerForNativeSession = new HashMap();
	
	/** Reads the data that the path points to as a JPack. Returns null if
	 * there is no node or data associated with this path. */
	private native JPack loadPreferences(CumulusSession session, String preferencesPath);
	
	/**
	 * Saves the data that is given as back into the server. 
	 * @param The Cumulus session
	 * @param The JPack as a byte array with the data that has to be saved
	 * @param The path that the data should written for
	 */
	private native void savePreferences(CumulusSession session, byte[] data, String preferencesPath);

	/**
	 * Instantiates the preferencesImpl object. 
	 * @param session The CumulusSession instance that instantiated this object
	 */	
	public PreferencesImpl(CumulusSession session)
	{
		m_session = session;
	}

	/**
	 * Saves the data that is given as back into the server. 
	 * @param path the path that the data should written for
	 * @param pack the JPack that contains the data to save
	 * 
	 */		
	private void savePreferences(String path, JPack pack)
	{
		// The pack is handed to the native layer as its raw byte data.
		savePreferences(m_session, pack.getData(), path);
	}


	/**
	 * Gets the CumulusSession instance that is associated with this object 
	 */	
	public CumulusSession getCumulusSession() {
		return m_session;
	}

	/**
	 * Reads the data that the path points to as an instance of Java
	 * Cumulus prefs. Returns null if
	 * there is no node or data associated with this path. 
	 * @param  path The path where the data should be loaded from
	 */
	public Object getPreferences(String path)
	{
		JPack coreObject = loadPreferences(m_session, path);
		if (coreObject == null) { return null;} // TODO throw exception? Return null? return blank object?
		PathParser pathParser = new PathParser(path);
		// The walk starts at ServerRoot and, for each path entry, asks the current class for the
		// class of the next level. The loop stops when the entries run out, when a lookup fails
		// (clazz becomes null), or when a class reports that it has no child classes.
		Class clazz = ServerRoot.class;
		boolean hasChilds = true;
		while(    pathParser.hasMoreEntries()
			   && clazz != null
		   	   && hasChilds)
	    {
            PathEntry pathEntry = pathParser.nextEntry();
            try
            {
                // The method is invoked with a null target, so hasChildClasses and getChildClass
                // must be static on each class in the tree. A failure anywhere in this block ends
                // the walk with clazz set to null.
                Method methodHasChildClasses = extractMethodFromClass(clazz, "hasChildClasses", new Class[] {});
                if (Boolean.TRUE.equals(methodHasChildClasses.invoke(null, null)))
                {
                    Method methodGetChildClass = extractMethodFromClass(clazz, "getChildClass", new Class[] {PathEntry.class});
                    clazz = (Class)methodGetChildClass.invoke(null, pathEntry);
                }
                else
                {
                   // Any remaining path entries are ignored from here on, and the caller receives
                   // the raw JPack instead of a typed object.
                   hasChilds = false;
                }
            }
            catch (Throwable e) {
            	clazz = null;
			} 
        }
        // hasChilds is still true when every entry was consumed or a lookup failed. If the parser
        // yields no entries at all, ServerRoot itself is constructed from the loaded data.
        if (hasChilds)
        {
            if (clazz == null)
            {
            	throw new InvalidParameterException("Invalid path specification (1): " + path);
            }
            try
            {
            	// Every class reached by the walk must declare a constructor taking (JPack, Saver,
            	// String, PreferencesImpl, BaseManager.ChangeManager). The change manager is
            	// passed as null, and the SaverImpl routes later saves back through this session.
            	Constructor constructor = extractConstructor(clazz, new Class[] {JPack.class, Saver.class, String.class, PreferencesImpl.class, BaseManager.ChangeManager.class});
            	return constructor.newInstance(new Object[] {coreObject, new SaverImpl(), path, this, null});
            }
            catch (Throwable e)
            {
            	throw new InvalidParameterException("Invalid path specification (2): " + path);
            }
        }       
        // Reached only when a class in the tree reports no child classes.
        return coreObject;
	}
	
	/**
	 * Searches the class and then its superclasses with getDeclaredMethod, so a non-public method
	 * declared higher up is still found. If no class declares the method, the exception from the
	 * starting class is rethrown rather than the one from the last superclass.
	 */
	private Method extractMethodFromClass(Class clazz, String methodName, Class[] parameterTypes) throws NoSuchMethodException
	{
		Method foundMethod = null;
		Class tempClazz = clazz;
		NoSuchMethodException firstNoSuchMethodException = null;
		while (tempClazz != null)
		{
			try
			{
				foundMethod = tempClazz.getDeclaredMethod(methodName, parameterTypes);
				tempClazz = null;
			}
			catch (NoSuchMethodException e)
			{
				if (firstNoSuchMethodException == null)
				{
			    	firstNoSuchMethodException = e;
				}
				tempClazz = tempClazz.getSuperclass();
			}
		}
		if (foundMethod == null && firstNoSuchMethodException != null)
		{
			throw firstNoSuchMethodException;
		}
		else
		{
			return foundMethod;
		}		
	}



	/**
	 * Walks the superclass chain the same way as extractMethodFromClass. If only a superclass
	 * declares the constructor, the returned constructor builds an instance of that superclass.
	 */
	private Constructor extractConstructor(Class clazz, Class[] parameterTypes) throws NoSuchMethodException
	{
		Constructor constructor = null;
		Class tempClazz = clazz;
		NoSuchMethodException firstNoSuchMethodException = null;
		while (tempClazz != null)
		{
			try
			{
				constructor = tempClazz.getDeclaredConstructor(parameterTypes);
				tempClazz = null;
			} catch (NoSuchMethodException e) {
				if (firstNoSuchMethodException == null)
				{
			    	firstNoSuchMethodException = e;
				}
				tempClazz = tempClazz.getSuperclass();
			}
		}
		if (constructor == null && firstNoSuchMethodException != null)
		{
			throw firstNoSuchMethodException;
		}
		return constructor;
	}
	
	/**
	 * Gets the name of the default Asset Handling Set specification  (actually just a name which can be resolved by calls to
	 * {@link #getAssetHandlingSetList()}.)  from the Server Settings Asset Handling Set list. 
	 * @return the name of the default Asset Handling Set specification or <code>null</code> if there is no such thing  
	 */
	public String getDefaultAssetHandlingSet()
	{
		String result = null;

		String pathToServerAHS = "/SSET/AHST";

		// Only the server-level list is searched. The first name, in list order, whose set reports
		// itself as default wins. Null is returned when the list is missing or no entry is marked
		// default.
		AssetHandlingSetList assetHandlingSetList = (AssetHandlingSetList)this.getPreferences(pathToServerAHS);
		if(assetHandlingSetList != null)
		{
			List assetHandlingSetNames = assetHandlingSetList.getAssetHandlingSetNames();
			
			for(Iterator iterator = assetHandlingSetNames.iterator(); iterator.hasNext(); )
			{
				// resolve the name
				String name = (String)iterator.next();
				AssetHandlingSet assetHandlingSet = assetHandlingSetList.getAssetHandlingSet(name);
				if( (assetHandlingSet != null) && (assetHandlingSet.getIsDefault()) )
				{
					result = name;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * same as {@link #getNamedSetList()} with key {@link Preferences#AssetHandlingSetList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code> of names of <code>AssetHandlingSet</code>s 
	 */
	public Collection getAssetHandlingSetNames()
	{
		// Server-level names come first, followed by user-level names. Duplicates across the two
		// levels are kept, and the result is an empty list, never null, when neither level exists.
		List result = new ArrayList();


		String pathToServerAHS = "/SSET/AHST";
		// The login name is escaped before it is placed between the brackets, so characters in it
		// cannot break the path syntax.
		String pathToUserAHS = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/AHST";

		// retrieve the server-level list
		AssetHandlingSetList assetHandlingSetList = (AssetHandlingSetList)this.getPreferences(pathToServerAHS);
		if(assetHandlingSetList != null)
		{
			result.addAll(assetHandlingSetList.getAssetHandlingSetNames());
		}

		// retrieve the user-level list (if any)
		assetHandlingSetList = (AssetHandlingSetList)this.getPreferences(pathToUserAHS);
		if(assetHandlingSetList != null)
		{
			result.addAll(assetHandlingSetList.getAssetHandlingSetNames());
		}

		return(result);
	}

	/**
	 * Gets the name of the default Record View Set specification  (actually just a name which can be resolved by calls to
	 * {@link #getRecordViewSetList()}.)  from the Server Settings Record View Set list. 
	 * @return the name of the default Record View Set specification or <code>null</code> if there is no such thing  
	 */
	public String getDefaultRecordViewSet()
	{
		String result = null;

		String pathToServerRVS = "/SSET/RCVW";

		// Same rule as getDefaultAssetHandlingSet: the first default entry of the server-level
		// list wins, otherwise null.
		RecordViewSetList recordViewSetList = (RecordViewSetList)this.getPreferences(pathToServerRVS);
		if(recordViewSetList != null)
		{
			List recordViewSetNames = recordViewSetList.getRecordViewSetNames();
			
			for(Iterator iterator = recordViewSetNames.iterator(); iterator.hasNext(); )
			{
				// resolve the name
				String name = (String)iterator.next();
				RecordViewSet recordViewSet = recordViewSetList.getRecordViewSet(name);
				if( (recordViewSet != null) && (recordViewSet.getIsDefault()) )
				{
					result = name;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same as {@link #getNamedSetList()} with key {@link Preferences#RecordViewSetList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code>
	 */
	public Collection getRecordViewSetNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerRVS = "/SSET/RCVW";
		String pathToUserRVS = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/RCVW";

		// retrieve the server-level list
		RecordViewSetList recordViewSetList = (RecordViewSetList)this.getPreferences(pathToServerRVS);
		if(recordViewSetList != null)
		{
			result.addAll(recordViewSetList.getRecordViewSetNames());
		}

		// retrieve the user-level list (if any)
		recordViewSetList = (RecordViewSetList)this.getPreferences(pathToUserRVS);
		if(recordViewSetList != null)
		{
			result.addAll(recordViewSetList.getRecordViewSetNames());
		}

		return(result);
	}

	/**
	 * Same as {@link #getNamedSetList()} with key {@link Preferences#CategoryViewSetList_KEY} but path name instead
	 * @return return a <code>java.util.Collection</code>
	 */
	public Collection getCategoryViewSetNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerCVS = "/SSET/CTVW";
		String pathToUserCVS = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/CTVW";

		// retrieve the server-level list
		CategoryViewSetList categoryViewSetList = (CategoryViewSetList)this.getPreferences(pathToServerCVS);
		if(categoryViewSetList != null)
		{
			result.addAll(categoryViewSetList.getCategoryViewSetNames());
		}

		// retrieve the user-level list (if any)
		categoryViewSetList = (CategoryViewSetList)this.getPreferences(pathToUserCVS);
		if(categoryViewSetList != null)
		{
			result.addAll(categoryViewSetList.getCategoryViewSetNames());
		}

		return(result);
	}
	
	/**
	 * Gets the name of the default Asset Action specification (actually just a name which can be resolved by calls to
	 * {@link #getAssetActionsList()}.)  from the Server Settings Asset Action list. 
	 * @return the name of the default Asset Action specification or <code>null</code> if there is no such thing  
	 */
	public String getDefaultAssetAction()
	{
		String result = null;

		String pathToServerAA = "/SSET/AASt";

		// Same rule as getDefaultAssetHandlingSet: the first default entry of the server-level
		// list wins, otherwise null.
		AssetActionsList assetActionsList = (AssetActionsList)this.getPreferences(pathToServerAA);
		if(assetActionsList != null)
		{
			List assetActionNames = assetActionsList.getAssetActionNames();
			
			for(Iterator iterator = assetActionNames.iterator(); iterator.hasNext(); )
			{
				// resolve the name
				String name = (String)iterator.next();
				AssetAction assetAction  = assetActionsList.getAssetAction(name);
				if( (assetAction != null) && (assetAction.getIsDefault()) )
				{
					result = name;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * same as {@link #getNamedSetList()} with key {@link Preferences#AssetActionsList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code> of names of <code>AssetAction</code>s 
	 */
	public Collection getAssetActionNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerAA = "/SSET/AASt";
		String pathToUserAA = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/AASt";

		// retrieve the server-level list
		AssetActionsList assetActionsList = (AssetActionsList)this.getPreferences(pathToServerAA);
		if(assetActionsList != null)
		{
			result.addAll(assetActionsList.getAssetActionNames());
		}

		// retrieve the user-level list (if any)
		assetActionsList = (AssetActionsList)this.getPreferences(pathToUserAA);
		if(assetActionsList != null)
		{
			result.addAll(assetActionsList.getAssetActionNames());
		}

		return(result);
	}

	/**
	 * Gets the name of the default Metadata Template specification  (actually just a name which can be resolved by calls to
	 * {@link #getMetadataTemplatesList()}.)  from the Server Settings Metadata Templates list. 
	 * @return the name of the default Metadata Tempate specification or <code>null</code> if there is no such thing  
	 */
	public String getDefaultMetadataTemplate()
	{
		String result = null;

		String pathToServerMDT = "/SSET/MDTL";

		// Same rule as getDefaultAssetHandlingSet: the first default entry of the server-level
		// list wins, otherwise null.
		MetadataTemplatesList metadataTemplatesList = (MetadataTemplatesList)this.getPreferences(pathToServerMDT);
		if(metadataTemplatesList != null)
		{
			List metadataTemplateNames = metadataTemplatesList.getMetadataTemplateNames();
			
			for(Iterator iterator = metadataTemplateNames.iterator(); iterator.hasNext(); )
			{
				// resolve the name
				String name = (String)iterator.next();
				MetadataTemplate metadataTemplate  = metadataTemplatesList.getMetadataTemplate(name);
				if( (metadataTemplate != null) && (metadataTemplate.getIsDefault()) )
				{
					result = name;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Same as {@link #getNamedSetList()} with key {@link Preferences#MetadataTemplatesList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code> of names of MetadataTemplates 
	 */
	public Collection getMetadataTemplateNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerMDT = "/SSET/MDTL";
		String pathToUserMDT = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/MDTL";

		// retrieve the server-level list
		MetadataTemplatesList metadataTemplatesList = (MetadataTemplatesList)this.getPreferences(pathToServerMDT);
		if(metadataTemplatesList != null)
		{
			result.addAll(metadataTemplatesList.getMetadataTemplateNames());
		}

		// retrieve the user-level list (if any)
		metadataTemplatesList = (MetadataTemplatesList)this.getPreferences(pathToUserMDT);
		if(metadataTemplatesList != null)
		{
			result.addAll(metadataTemplatesList.getMetadataTemplateNames());
		}

		return(result);
	}
	
	
	/**
	 * Same as {@link #getNamedSetList()} with key {@link Preferences#RecordQueriesList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code> of names of RecordQueries 
	 */
	public Collection getRecordQueryNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerRQu = "/SSET/RQry";
		String pathToUserRQu = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/RQry";

		// retrieve the server-level list
		RecordQueriesList recordQueriesList = (RecordQueriesList)this.getPreferences(pathToServerRQu);
		if(recordQueriesList != null)
		{
			result.addAll(recordQueriesList.getQueriesNames());
		}

		// retrieve the user-level list (if any)
		recordQueriesList = (RecordQueriesList)this.getPreferences(pathToUserRQu);
		if(recordQueriesList != null)
		{
			result.addAll(recordQueriesList.getQueriesNames());
		}

		return(result);
	}

	/**
	 * Same as {@link #getNamedSetList()} with key {@link Preferences#CategoryQueriesList_KEY} but path name instead
	 * @return a <code>java.util.Collection</code> of the names of CategoryQueries 
	 */
	public Collection getCategoryQueryNames()
	{
		// Server-level names come first, then user-level names; duplicates are kept and an empty
		// list is returned when neither level exists.
		List result = new ArrayList();


		String pathToServerCQu = "/SSET/CQry";
		String pathToUserCQu = "/USRS/[UNam]:[" + Str.escapePathItem(m_session.getUserContext().getLoginName()) + "]/CQry";

		// retrieve the server-level list
		CategoryQueriesList categoryQueriesList = (CategoryQueriesList)this.getPreferences(pathToServerCQu);
		if(categoryQueriesList != null)
		{
			result.addAll(categoryQueriesList.getQueriesNames());
		}

		// retrieve the user-level list (if any)
		categoryQueriesList = (CategoryQueriesList)this.getPreferences(pathToUserCQu);
		if(categoryQueriesList != null)
		{
			result.addAll(categoryQueriesList.getQueriesNames());
		}

		return(result);
	}
	
	/**
	 * This method always throws. Error 504 from the "CumulusComponents" module becomes an
	 * InvalidNameException; every other CumulusException is rethrown unchanged.
	 */
	private void checkCumulusException(CumulusException cumulusException) throws InvalidNameException, CumulusException
	{
		if(
				"CumulusComponents".equals(cumulusException.getModuleName()) &&
				cumulusException.getErrorNumber() == 504)
		{
				throw new InvalidNameException();
		}

		// untreated exceptions are just passed along
		throw cumulusException;
	}

	
	private native JPack createNamedSet(CumulusSession session, int setKey, String newName, boolean copyObject, JPack data) throws CumulusException;
	
	JPack createNamedSet(int setKey, String newName, boolean copyObject, JPack data) throws InvalidNameException, CumulusException
	{
		try
		{
			return this.createNamedSet(m_session, setKey, newName, copyObject, data);
		}
		catch(CumulusException cumulusException)
		{
			// checkCumulusException always throws, so the return below only satisfies the
			// compiler.
			this.checkCumulusException(cumulusException);
			// never reached
			return null;
		}
	}
	

	private native void renameNamedSet(CumulusSession session, int setKey, String oldName, String newName) throws CumulusException;

	void renameNamedSet(int setKey, String oldName, String newName) throws InvalidNameException, CumulusException
	{
		try
		{
			this.renameNamedSet(m_session, setKey, oldName, newName);
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void deleteNamedSet(CumulusSession session, int setKey, String name) throws CumulusException;

	/**
	 * Unlike create and rename, no error is mapped to InvalidNameException here; any
	 * CumulusException reaches the caller as is.
	 */
	void deleteNamedSet(int setKey, String name) throws CumulusException
	{
		this.deleteNamedSet(m_session, setKey, name);
	}

	private native void createAssetHandlingSet(CumulusSession session, String newName, boolean copyObject, Pack data) throws CumulusException;

	void createAssetHandlingSet(String newName, boolean copyObject, AssetHandlingSet data) throws InvalidNameException, CumulusException
	{
		try
		{
			// The set's pack bytes are wrapped in a new Pack for the native call.
			this.createAssetHandlingSet(m_session, newName, copyObject, new Pack(data.getPack().getData()));
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void renameAssetHandlingSet(CumulusSession session, String oldName, String newName) throws CumulusException;

	void renameAssetHandlingSet(String oldName, String newName) throws InvalidNameException, CumulusException
	{
		try
		{
			this.renameAssetHandlingSet(m_session, oldName, newName);
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void deleteAssetHandlingSet(CumulusSession session, String name) throws CumulusException;

	void deleteAssetHandlingSet(String name) throws CumulusException
	{
		this.deleteAssetHandlingSet(m_session, name);
	}


	private native void createRecordViewSet(CumulusSession session, String newName, boolean copyObject, Pack data) throws CumulusException;

	void createRecordViewSet(String newName, boolean copyObject, RecordViewSet data) throws InvalidNameException, CumulusException
	{
		try
		{
			this.createRecordViewSet(m_session, newName, copyObject, new Pack(data.getPack().getData()));
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void renameRecordViewSet(CumulusSession session, String oldName, String newName) throws CumulusException;

	void renameRecordViewSet(String oldName, String newName) throws InvalidNameException, CumulusException
	{
		try
		{
			this.renameRecordViewSet(m_session, oldName, newName);
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void deleteRecordViewSet(CumulusSession session, String name) throws CumulusException;

	void deleteRecordViewSet(String name) throws CumulusException
	{
		this.deleteRecordViewSet(m_session, name);
	}


	private native void createCategoryViewSet(CumulusSession session, String newName, boolean copyObject, Pack data) throws CumulusException;

	void createCategoryViewSet(String newName, boolean copyObject, CategoryViewSet data) throws InvalidNameException, CumulusException
	{
		try
		{
			this.createCategoryViewSet(m_session, newName, copyObject, new Pack(data.getPack().getData()));
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void renameCategoryViewSet(CumulusSession session, String oldName, String newName) throws CumulusException;

	void renameCategoryViewSet(String oldName, String newName) throws InvalidNameException, CumulusException
	{
		try
		{
			this.renameCategoryViewSet(m_session, oldName, newName);
		}
		catch(CumulusException cumulusException)
		{
			this.checkCumulusException(cumulusException);
		}
	}

	private native void deleteCategoryViewSet(CumulusSession session, String name) throws CumulusException;

	void deleteCategoryViewSet(String name) throws CumulusException
	{
		this.deleteCategoryViewSet(m_session, name);
	}
	
	public void addPreferencesChangeListener(com.norridex.cumulus.prefs.PreferencesChangeListener preferencesChangeListener, String listenerPath) {

		addPreferencesChangeListener(m_session, preferencesChangeListener, listenerPath);
	}

	public void removePreferencesChangeListener(com.norridex.cumulus.prefs.PreferencesChangeListener preferencesChangeListener, String listenerPath) {
		removePreferencesChangeListener(m_session, preferencesChangeListener, listenerPath);
	}

	private static void addPreferencesChangeListener(CumulusSession session, PreferencesChangeListener preferencesChangeListener, String listenerPath)
	{
		// The native NotifyPrefs is created on the first listener added for a session and reused
		// afterwards.
		NotifyPrefsContainer notifyPrefsContainer = (NotifyPrefsContainer)listenerForNativeSession.get(session);
		if (notifyPrefsContainer == null) {
			notifyPrefsContainer = new NotifyPrefsContainer(createNotifyPrefs(session));
			listenerForNativeSession.put(session, notifyPrefsContainer);
		}
		Map listenersForPaths = notifyPrefsContainer.getListeners();
		Set listenersForPath = (Set)listenersForPaths.get(listenerPath);
		if (listenersForPath == null) {
			listenersForPath = new HashSet();
			listenersForPaths.put(listenerPath, listenersForPath);
		}
		// The native registration is made only when the set for this path goes from empty to
		// non-empty. The set is kept after its last listener is removed, so a later add reaches
		// this branch again and registers the path again.
		if (listenersForPath.isEmpty()) {
			notifyPrefsContainer.getNotifyPrefs().addPreferencesChangeListener(listenerPath);
		}
		// The listeners are held in a HashSet, so adding the same listener twice for one path
		// stores it once.
		listenersForPath.add(preferencesChangeListener);
	}

	private static native NotifyPrefs createNotifyPrefs(CumulusSession session);

	private static void removePreferencesChangeListener(CumulusSession session, PreferencesChangeListener preferencesChangeListener, String listenerPath)
	{
		NotifyPrefsContainer notifyPrefsContainer = (NotifyPrefsContainer)listenerForNativeSession.get(session);
		if (notifyPrefsContainer != null) {
			Set listenersForPath = (Set)notifyPrefsContainer.getListeners().get(listenerPath);
			if (listenersForPath != null) {
				listenersForPath.remove(preferencesChangeListener);
				// The native registration is dropped only once the last Java listener for the path
				// is gone. The empty set and the session's container stay in the map.
				if (listenersForPath.isEmpty()) {
					notifyPrefsContainer.getNotifyPrefs().removePreferencesChangeListener(listenerPath);
				}
			}
		}
	}

	private static void preferencesChanged(CumulusSession session, String changedPath, String listenerPath)
	{
		NotifyPrefsContainer notifyPrefsContainer = (NotifyPrefsContainer)listenerForNativeSession.get(session);
		if (notifyPrefsContainer != null) {
			Iterator iterator = notifyPrefsContainer.getListeners().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				String registeredListenerPath = (String)entry.getKey();
				// A registered path matches every changed path it prefixes, so a registration on
				// "/A" is told about a change to "/A/B". A null listenerPath selects every
				// matching registration; otherwise only the registration equal to listenerPath is
				// notified. Each listener receives the registered path, not the argument.
				if(changedPath.startsWith(registeredListenerPath) && (listenerPath == null || listenerPath.equals(registeredListenerPath)))
				{
					Set listenersForPath = (Set)entry.getValue();
					if (listenersForPath != null) {
						for (
								Iterator iterator1 = listenersForPath.iterator();
								iterator1.hasNext();) {
							PreferencesChangeListener preferencesChangeListener = (PreferencesChangeListener)iterator1.next();
							preferencesChangeListener.preferencesChanged(changedPath, registeredListenerPath);
						}
					}
				}
			}
		}
	}


	/**
	 * Pairs a session's native NotifyPrefs with its listener sets, keyed by listener path.
	 */
	static class NotifyPrefsContainer
	{
		
		NotifyPrefs notifyPrefs;
		Map listeners;
		
		public NotifyPrefsContainer(NotifyPrefs notifyPrefs) {
			this.notifyPrefs = notifyPrefs;
			listeners = new HashMap();
		}

		public Map getListeners() {
			return listeners;
		}

		public NotifyPrefs getNotifyPrefs() {
			return notifyPrefs;
		}
		
		
	}
	

	/**
	 * This is an inner class so that save() reaches the enclosing instance and writes through its
	 * session.
	 */
	class SaverImpl implements Saver
	{
		private SaverImpl()
		{
		}
	
		public void save(String path, JPack pack)
		{
			PreferencesImpl.this.savePreferences(path, pack);
		}
	}
	
	
}
