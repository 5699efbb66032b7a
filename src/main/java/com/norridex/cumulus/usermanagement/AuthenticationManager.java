/*
 * Wraps a native authentication peer, held as an int pointer, and exposes its users, roles, user
 * field definitions, server settings and open catalog client groups. Most calls go to a private
 * native method. Returned byte arrays or JPack data are wrapped in User, Role,
 * UserFieldDefinition, ServerSettings or group objects, and the save methods send an object's pack
 * back. Instances come only from the static getAuthenticationManager factories. Listeners live in
 * one static map keyed by the peer pointer: adding one registers the native listener, and removing
 * the last one unregisters it. The fire methods deliver events to every listener for this
 * instance.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.usermanagement.event.AuthenticatorListener;
import com.norridex.cumulus.usermanagement.event.FieldEvent;
import com.norridex.cumulus.usermanagement.event.RoleEvent;
import com.norridex.cumulus.usermanagement.event.UserEvent;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no public constructor; callers get an instance from a getAuthenticationManager factory, and
 * each instance stays tied to one native peer for its lifetime.
 */
public class AuthenticationManager
{


    /**
     * Read-only view over one settings pack. Each getter decodes its option the first time it is
     * called and caches the result in a field, so later calls return the same collection object.
     * Changes a caller makes to that collection persist in the cache.
     */
    public static class ServerSettings extends BaseManager
    {

        /**
         * Built by getServerSettings from freshly fetched bytes, with null passed as BaseManager's
         * second argument.
         */
        ServerSettings(JPack pack)
        {
            super(pack, null);
        }

        public List getAssetHandlingSetNames()
        {
            if (ahs == null)
            {
                // The empty list pack is the default, so a missing option gives counter 0 and an
                // empty cached list rather than null.
                JPack list = getOption(JPack.buildKey("AHST"), JPack.newListPack());
                int counter = list.countItems();
                ahs = new ArrayList(counter);
                // An item that cannot be read as a string is skipped silently, so the list can be
                // shorter than counter; with 3 items and one unreadable, it holds 2 names.
                for (int i = 0; i < counter; i++)
                    try
                    {
                        ahs.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            // Returns the cached list itself, not a copy.
            return ahs;
        }

        public List getRecordViewSetNames()
        {
            // Same lazy decode-and-cache pattern as getAssetHandlingSetNames, read from the RCVW
            // option.
            if (rvs == null)
            {
                JPack list = getOption(JPack.buildKey("RCVW"), JPack.newListPack());
                int counter = list.countItems();
                rvs = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        rvs.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return rvs;
        }

        public List getCategoryViewSetNames()
        {
            // Reads the CTVW option; an empty or missing option still leaves a non-null, empty
            // cached list.
            if (cvs == null)
            {
                JPack list = getOption(JPack.buildKey("CTVW"), JPack.newListPack());
                int counter = list.countItems();
                cvs = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        cvs.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return cvs;
        }

        public List getAssetActionNames()
        {
            // Reads the AASt option with the same skip-on-unreadable rule.
            if (aa == null)
            {
                JPack list = getOption(JPack.buildKey("AASt"), JPack.newListPack());
                int counter = list.countItems();
                aa = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        aa.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return aa;
        }

        public List getMetadataTemplateNames()
        {
            // Reads the MDTL option into metadataTemplateNames.
            if (metadataTemplateNames == null)
            {
                JPack list = getOption(JPack.buildKey("MDTL"), JPack.newListPack());
                int counter = list.countItems();
                metadataTemplateNames = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        metadataTemplateNames.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return metadataTemplateNames;
        }

        public List getPermissionNames()
        {
            // Reads the PNms option into perms.
            if (perms == null)
            {
                JPack list = getOption(JPack.buildKey("PNms"), JPack.newListPack());
                int counter = list.countItems();
                perms = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        perms.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return perms;
        }

        public List getCatalogNames()
        {
            // Reads the CNms option; names keep the order of the pack items.
            if (catalogNames == null)
            {
                JPack list = getOption(JPack.buildKey("CNms"), JPack.newListPack());
                int counter = list.countItems();
                catalogNames = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        catalogNames.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return catalogNames;
        }

        public List getUserNames()
        {
            // Reads the UNms option; this is the cached settings copy, separate from the live
            // getUserNamesAsArray call.
            if (userNames == null)
            {
                JPack list = getOption(JPack.buildKey("UNms"), JPack.newListPack());
                int counter = list.countItems();
                userNames = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        userNames.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return userNames;
        }

        public List getRoleNames()
        {
            // Reads the RNms option; the names are fixed when first decoded and do not follow
            // later role changes on this ServerSettings object.
            if (roleNames == null)
            {
                JPack list = getOption(JPack.buildKey("RNms"), JPack.newListPack());
                int counter = list.countItems();
                roleNames = new ArrayList(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        roleNames.add(list.getStringAt(i));
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return roleNames;
        }

        /**
         * Each item of the RQry option is a sub-pack holding a name (SNam) and a query string
         * (QryS), and the map goes from name to query.
         */
        public Map getRecordQueries()
        {
            if (recordQueries == null)
            {
                JPack list = getOption(JPack.buildKey("RQry"), JPack.newListPack());
                int counter = list.countItems();
                recordQueries = new HashMap(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        // If the item is not a package, or either key is missing, the exception
                        // skips the whole entry before put. A name with no query never appears.
                        JPack recordPack = list.getPackageAt(i);
                        String name = recordPack.getString(JPack.buildKey("SNam"));
                        String query = recordPack.getString(JPack.buildKey("QryS"));
                        // If two items share a name, the later item's query replaces the earlier
                        // one.
                        recordQueries.put(name, query);
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return recordQueries;
        }

        public Map getCategoryQueries()
        {
            // Same name-to-query decoding as getRecordQueries, read from the CQry option.
            if (categoryQueries == null)
            {
                JPack list = getOption(JPack.buildKey("CQry"), JPack.newListPack());
                int counter = list.countItems();
                categoryQueries = new HashMap(counter);
                for (int i = 0; i < counter; i++)
                    try
                    {
                        JPack recordPack = list.getPackageAt(i);
                        String name = recordPack.getString(JPack.buildKey("SNam"));
                        String query = recordPack.getString(JPack.buildKey("QryS"));
                        categoryQueries.put(name, query);
                    }
                    catch (JPack.NoSuchElementException e) { }
            }
            return categoryQueries;
        }

        /**
         * Each field stays null until its getter first runs. Setting one back to null makes the
         * next call decode it again from the pack.
         */
        List ahs;
        List rvs;
        List cvs;
        List aa;
        List perms;
        List catalogNames;
        List userNames;
        List roleNames;
        List metadataTemplateNames;
        Map recordQueries;
        Map categoryQueries;
    }


    /**
     * Only stores the peer pointer. That pointer identifies the peer in native calls and keys this
     * instance's listeners.
     */
    private AuthenticationManager(int ptr)
    {
        m_native = ptr;
    }

    /**
     * Releases the native peer before running Object.finalize; any Throwable from the superclass
     * call is swallowed.
     */
    protected void finalize()
    {
        finalizeNative();
        try
        {
            super.finalize();
        }
        catch (Throwable throwable) { }
    }

    private native void finalizeNative();
    
    public native CumulusSession getCumulusSession();

    public native GUID[] getFieldDefinitionGUIDsAsArray() throws CumulusException;
    public native String[] getUserNamesAsArray() throws CumulusException;
    public native String[] getRoleNamesAsArray() throws CumulusException;
    public native String[] getUserRoleNamesAsArray(String sUserName) throws CumulusException;
    private native byte[][] getFieldDefinitionsData() throws CumulusException;
    private native byte[] getFieldDefinitionData(GUID guid) throws CumulusException;
    private native byte[][] getRolesData() throws CumulusException;
    private native byte[] getRoleData(String sRole) throws CumulusException;
    private native byte[][] getUsersData() throws CumulusException;
    private native byte[] getUserData(String sUser) throws CumulusException;
    private native byte[] getServerSettingsData() throws CumulusException;

    private native byte[] getUsersFieldValuesPack(GUID guids[]) throws CumulusException;
    /**
     * Builds a User for each package item in the pack that the native side returns for the given
     * field GUIDs. A non-package item is skipped, so 4 items with 1 bad one give 3 users.
     */
    public List getStrippedUsers(GUID guids[]) throws CumulusException
    {
        JPack listOfUsers = new JPack(getUsersFieldValuesPack(guids));
        int counter = listOfUsers.countItems();
        List result = new ArrayList(counter);
        for(int i = 0; i < counter; i++)
            try
            {
                JPack user = listOfUsers.getPackageAt(i);
                // Uses the User constructor that takes a JPack, unlike getUser, which passes raw
                // bytes.
                result.add(new User(this, user));
            }
            catch (JPack.NoSuchElementException e) { }

        return result;
    }

    /**
     * Fetches the settings again on each call and returns a new ServerSettings. Its lazy caches
     * belong to that object, so calling again picks up server-side changes.
     */
    public ServerSettings getServerSettings() throws CumulusException
    {
        return new ServerSettings(new JPack(getServerSettingsData()));
    }

    /**
     * Opens a manager by server name and credentials, with all work done in the native factory.
     */
    public static AuthenticationManager getAuthenticationManager(String sServer, String sLogin, String sPassword) throws CumulusException
    {
        return getAuthenticationManager1(sServer, sLogin, sPassword);
    }

    private static native AuthenticationManager getAuthenticationManager1(String sServer, String sLogin, String sPassword) throws CumulusException;

    /**
     * Opens a manager for an existing Server object.
     */
    public static AuthenticationManager getAuthenticationManager(Server server) throws CumulusException
    {
        return getAuthenticationManager2(server);
    }

    private static native AuthenticationManager getAuthenticationManager2(Server server) throws CumulusException;
   
    public boolean isEnterpriseServer()
    {
        return isEnterpriseServer1();
    }

    private native boolean isEnterpriseServer1();



    /**
     * Fetches all definitions on each call, one byte array per definition, and wraps each one in
     * order; nothing here is cached.
     */
    public UserFieldDefinition[] getFieldDefinitions() throws CumulusException
    {
        byte fdefs[][] = getFieldDefinitionsData();
        UserFieldDefinition fields[] = new UserFieldDefinition[fdefs.length];
        for(int i = 0; i < fdefs.length; i++)
            fields[i] = new UserFieldDefinition(this, new JPack(fdefs[i]));

        return fields;
    }

    /**
     * The first call loads every definition through getFieldDefinitions and indexes them by GUID,
     * so later calls only read the map. Lookup relies on GUID equals and hashCode, and an unknown
     * GUID returns null. If two definitions share a GUID, the later one wins.
     */
    public UserFieldDefinition getFieldDefinition(GUID guid) throws CumulusException
    {
        if(userFieldDefinitionsCache == null)
        {
            UserFieldDefinition fieldDefinitions[] = getFieldDefinitions();
            userFieldDefinitionsCache = new HashMap(fieldDefinitions.length);
            for(int i = 0; i < fieldDefinitions.length; i++)
            {
                UserFieldDefinition fieldDefinition = fieldDefinitions[i];
                userFieldDefinitionsCache.put(fieldDefinition.getGUID(), fieldDefinition);
            }
        }
        // createFieldDefinition, deleteFieldDefinition and saveFieldDefinition leave this cache as
        // it is; clearFieldDefinitionCache is what makes the next call reload.
        return (UserFieldDefinition)userFieldDefinitionsCache.get(guid);
    }

    public void clearFieldDefinitionCache()
    {
        userFieldDefinitionsCache = null;
    }

    public UserFieldDefinition createFieldDefinition(String sName, int type) throws CumulusException
    {
        // Creates a new GUID here, sends it to the native create with the name and type, and wraps
        // the definition data that comes back.
        return new UserFieldDefinition(this, new JPack(createFieldDefinition1(new GUID(), sName, type)));
    }

    private native byte[] createFieldDefinition1(GUID guid, String sName, int type) throws CumulusException;
    public void deleteFieldDefinition(GUID guid) throws CumulusException
    {
        deleteFieldDefinition1(guid);
    }

    private native void deleteFieldDefinition1(GUID guid) throws CumulusException;
    public User getUser(String sUser) throws CumulusException
    {
        // Each call fetches current data and returns a new User, so two calls give separate
        // objects.
        return new User(this, getUserData(sUser));
    }

    public User createUser(String sUserName) throws CumulusException
    {
        // Wraps the data the native create returns, so the new user can be edited and then passed
        // to saveUser.
        return new User(this, createUser1(sUserName));
    }

    private native byte[] createUser1(String sUserName) throws CumulusException;
    public void deleteUser(String sUserName) throws CumulusException
    {
        deleteUser1(sUserName);
    }

    public native void deleteUser1(String sUserName) throws CumulusException;
    public Role getRole(String sRole) throws CumulusException
    {
        // Fetches the role's serialized data by name; the Role constructor takes the raw bytes.
        byte roleData[] = getRoleData(sRole);
        return new Role(this, roleData);
    }

    public Role createRole(String sRoleName) throws CumulusException
    {
        // Returns a Role built from the data of the newly created role.
        return new Role(this, createRole1(sRoleName));
    }

    private native byte[] createRole1(String sRoleName) throws CumulusException;
    public void renameRole(String sRoleName, String sNewRoleName) throws CumulusException
    {
        // Renames on the native side only; Role objects that already exist keep whatever name they
        // were built with.
        renameRole1(sRoleName, sNewRoleName);
    }

    private native void renameRole1(String sRoleName, String sNewRoleName) throws CumulusException;
    public void deleteRole(String sRoleName) throws CumulusException
    {
        // Deletes by name through the native call.
        deleteRole1(sRoleName);
    }

    private native void deleteRole1(String sRoleName) throws CumulusException;
    public native String getLoginName() throws CumulusException;
    public native boolean isAdmin() throws CumulusException;
    public native boolean isSimpleMode() throws CumulusException;
    public native void setAdvancedMode() throws CumulusException;
    private native void registerListener();
    private native void unregisterListener();



    /**
     * Adds the listener under this instance's pointer, then calls registerListener on every add,
     * including the second and later ones.
     */
    public void addAuthenticatorListener(AuthenticatorListener listener)
    {
        g_listeners.add(new Integer(m_native), AuthenticatorListener.class, listener);
        registerListener();
    }

    public void removeAuthenticatorListener(AuthenticatorListener listener)
    {
        // Removes the listener from the shared map for this pointer.
        g_listeners.remove(new Integer(m_native), AuthenticatorListener.class, listener);
        // the native side only needs to report events while someone is listening
        if(g_listeners.countListeners(new Integer(m_native)) == 0)
            unregisterListener();
    }

    /**
     * Returns the listeners registered for this pointer, cast to the listener array type.
     */
    public AuthenticatorListener[] getAuthenticatorListeners()
    {
        return (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
    }

    /**
     * Every fire method follows one pattern: read this instance's listeners, build one event
     * shared by all of them, and call them from the last array element to the first. An exception
     * from a listener stops delivery to the rest.
     */
    protected void fireFieldAdded(GUID guid)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        FieldEvent event = new FieldEvent(this, guid);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].fieldAdded(event);

    }

    /**
     * Delivers fieldDeleted with the GUID of the removed definition.
     */
    protected void fireFieldDeleted(GUID guid)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        FieldEvent event = new FieldEvent(this, guid);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].fieldDeleted(event);

    }

    /**
     * Delivers fieldUpdated; the field definition cache is not touched here.
     */
    protected void fireFieldUpdated(GUID guid)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        FieldEvent event = new FieldEvent(this, guid);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].fieldUpdated(event);

    }

    /**
     * Delivers userAdded with the user name.
     */
    protected void fireUserAdded(String sUserName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        UserEvent event = new UserEvent(this, sUserName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].userAdded(event);

    }

    /**
     * Delivers userDeleted with the user name.
     */
    protected void fireUserDeleted(String sUserName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        UserEvent event = new UserEvent(this, sUserName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].userDeleted(event);

    }

    /**
     * Delivers userUpdated with the user name.
     */
    protected void fireUserUpdated(String sUserName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        UserEvent event = new UserEvent(this, sUserName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].userUpdated(event);

    }

    /**
     * Delivers roleAdded with the role name.
     */
    protected void fireRoleAdded(String sRoleName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        RoleEvent event = new RoleEvent(this, sRoleName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].roleAdded(event);

    }

    /**
     * The event carries both the old and the new name, so listeners can re-key anything stored
     * under the old one.
     */
    protected void fireRoleRenamed(String sRoleName, String sNewRoleName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        RoleEvent event = new RoleEvent(this, sRoleName, sNewRoleName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].roleRenamed(event);

    }

    /**
     * Delivers roleDeleted with the role name.
     */
    protected void fireRoleDeleted(String sRoleName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        RoleEvent event = new RoleEvent(this, sRoleName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].roleDeleted(event);

    }

    /**
     * Delivers roleUpdated with the role name.
     */
    protected void fireRoleUpdated(String sRoleName)
    {
        AuthenticatorListener listeners[] = (AuthenticatorListener[])g_listeners.getListeners(new Integer(m_native), AuthenticatorListener.class);
        RoleEvent event = new RoleEvent(this, sRoleName);
        for(int i = listeners.length - 1; i >= 0; i--)
            listeners[i].roleUpdated(event);

    }


    /**
     * Sends the role's current name together with its pack serialized to bytes.
     */
    public void saveRole(Role role) throws CumulusException
    {
        saveRole1(role.getName(), role.getPack().getData());
    }

    private native void saveRole1(String name, byte data[]) throws CumulusException;

    /**
     * Sends the user's name and serialized pack, so edits to the User's pack take effect only
     * through this call.
     */
    public void saveUser(User user) throws CumulusException
    {
        saveUser1(user.getName(), user.getPack().getData());
    }

    private native void saveUser1(String name, byte data[]) throws CumulusException;

    /**
     * Sends the definition keyed by its GUID with its serialized pack; the field definition cache
     * keeps its old object.
     */
    public void saveFieldDefinition(UserFieldDefinition field) throws CumulusException
    {
        saveFieldDefinition1(field.getGUID(), field.getPack().getData());
    }

    private native void saveFieldDefinition1(GUID guid, byte data[]) throws CumulusException;


    /**
     * Unlike most native getters here, this returns a JPack directly rather than bytes.
     */
    private native JPack getAvailableProductListData() throws CumulusException;
        
    public ProductList getAvailableProductList() throws CumulusException
    {
        return new ProductList(getAvailableProductListData());
    }


    private native JPack createOpenCatalogClientGroup1(String name) throws CumulusException;
    public OpenCatalogClientGroup createOpenCatalogClientGroup(String name) throws CumulusException
    {
        return new OpenCatalogClientGroup(createOpenCatalogClientGroup1(name));
    }

    /**
     * The copy is built from the source's serialized bytes, so it does not share a pack with the
     * source. If the save throws, the group created under newName stays with whatever the create
     * gave it, and the exception propagates.
     */
    public OpenCatalogClientGroup duplicate(String newName, OpenCatalogClientGroup openCatalogClientGroup) throws CumulusException
    {
        // create the group on the server first, then store a copy of the source settings under the new name
        createOpenCatalogClientGroup1(newName);
        OpenCatalogClientGroup result = new OpenCatalogClientGroup(new JPack(openCatalogClientGroup.getPack().getData()));
        result.setName(newName);
        saveOpenCatalogClientGroup(result);
        return result;
    }

    private native void renameOpenCatalogClientGroup1(String oldName, String newName) throws CumulusException;
    public void renameOpenCatalogClientGroup(String oldName, String newName) throws CumulusException
    {
        renameOpenCatalogClientGroup1(oldName, newName);
    }

    /**
     * Passes the JPack itself rather than its serialized bytes.
     */
    private native void saveOpenCatalogClientGroup1(String name, JPack pack) throws CumulusException;
    public void saveOpenCatalogClientGroup(OpenCatalogClientGroup openCatalogClientGroup) throws CumulusException
    {
        saveOpenCatalogClientGroup1(openCatalogClientGroup.getName(), openCatalogClientGroup.getPack());
    }

    private native void deleteOpenCatalogClientGroup1(String name) throws CumulusException;
    public void deleteOpenCatalogClientGroup(String name) throws CumulusException
    {
        deleteOpenCatalogClientGroup1(name);
    }

    private native String[] getOpenCatalogClientGroupNames1() throws CumulusException;
    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List getOpenCatalogClientGroupNames() throws CumulusException
    {
        return Arrays.asList(getOpenCatalogClientGroupNames1());
    }

    private native JPack getOpenCatalogClientGroupData(String name) throws CumulusException;
    /**
     * Each call fetches the named group's data again and returns a new object.
     */
    public OpenCatalogClientGroup getOpenCatalogClientGroup(String name) throws CumulusException
    {
        return new OpenCatalogClientGroup(getOpenCatalogClientGroupData(name));
    }

    /**
     * Copies the user on the native side and wraps the returned pack in a new User.
     */
    public User duplicateUser(String sOldName, String sNewname) throws CumulusException
    {
        return new User(this, duplicateUserN(sOldName, sNewname));
    }

    private native JPack duplicateUserN(String oldName, String newName) throws CumulusException;

    /**
     * Copies the role on the native side and wraps the returned pack in a new Role.
     */
    public Role duplicateRole(String sOldName, String sNewname) throws CumulusException
    {
        return new Role(this, duplicateRoleN(sOldName, sNewname));
    }

    private native JPack duplicateRoleN(String oldName, String newName) throws CumulusException;


    /**
     * Pack keys built from four-character tags, available to subclasses and classes in this
     * package.
     */
    protected static final int KEY_FIELD_UID = JPack.buildKey("GUID");
    protected static final int KEY_FIELD_VALUE = JPack.buildKey("Valu");
    protected static final int KEY_NAME = JPack.buildKey("LNam");
    protected static final int KEY_FIELD_VALUES = JPack.buildKey("FVal");

    // pointer to the native peer object; also used as the key for this instance's listeners
    private int m_native;
    /**
     * Static and shared by every instance. Entries are keyed by the peer pointer, and a listener
     * stays referenced here until it is removed.
     */
    private static EventListenerHashMap g_listeners = new EventListenerHashMap();
    /**
     * Null until the first getFieldDefinition call, and null again after
     * clearFieldDefinitionCache. It maps a GUID to a UserFieldDefinition.
     */
    protected Map userFieldDefinitionsCache;
}
