/*
 * Wraps one user's stored record and reads its name, field values and role names from keyed
 * entries. Field values and role names are built on first use from their sub-package, or from an
 * empty list pack if the entry is missing. They are then registered under their key, so later
 * calls get the same object and its edits. Saving hands the whole user to the authentication
 * manager.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class User
    extends BaseManager {

    /**
     * These keys pick entries out of the user's record; the sub-managers are registered under the
     * same keys.
     */
    private static final int KEY_NAME = JPack.buildKey("LNam");
    private static final int KEY_FIELD_VALUES = JPack.buildKey("FVal");
    private static final int KEY_ROLES = JPack.buildKey("Rols");

    /**
     * Cleared by setName and refilled lazily by getName; an empty result is cached as well,
     * because "" is not null.
     */
    private String name = null; // cached name

    private AuthenticationManager authenticationManager;

    User(AuthenticationManager mgr, byte[] data) {
        super(new JPack(data), null);
        authenticationManager = mgr;
    }

    User(AuthenticationManager mgr, JPack data) {
        super(data, null);
        authenticationManager = mgr;
    }

    public String getName() {
        // A stored name missing from the record comes back as "" and is then cached like any other
        // value.
        if (name == null) {
            name = getOption(KEY_NAME, "");
        }
        return name;
    }

    void setName(String value) throws CumulusException {
        // Clearing first makes the next getName reread the value just stored instead of returning
        // the old cached name.
        name = null;
        setOption(KEY_NAME, value);
        // keep the login name field value in sync with the name
        getFieldValues().getFieldValue(UserContext.FID_LOGIN_NAME).setFieldValue(value);
    }

    /**
     * Returns false when the active field is missing or its value is null; a non-Boolean value
     * would throw ClassCastException at the cast.
     */
    public boolean isActive() {
        boolean result = false;
        FieldValues fieldValues = getFieldValues();
        FieldValue fieldValue = fieldValues.getFieldValue(UserContext.FID_LOGIN_ACTIVE);
        if (fieldValue != null) {
            Boolean bool = (Boolean) fieldValue.getValue();
            if (bool != null)
                result = bool.booleanValue();
        }
        return result;
    }

    public FieldValues getFieldValues() {
        // A registered manager already holds any unsaved edits, so reusing it keeps them instead
        // of rereading the raw package.
        FieldValues fieldValues = (FieldValues) getBaseManager(KEY_FIELD_VALUES);
        if (fieldValues == null) {
            JPack values = null;
            try {
                values = coreData.getPackage(KEY_FIELD_VALUES);
            } catch (JPack.NoSuchElementException e) {
                // A user without stored field values gets an empty list, so callers never see
                // null.
                values = JPack.newListPack();
            }
            fieldValues = new FieldValues(values, authenticationManager);
            register(KEY_FIELD_VALUES, fieldValues);
        }
        return fieldValues;
    }

    public RoleNames getRoleNames() {
        // Let's use a convention here: delegate all resource handling to the
        // resource's get...() method. Let's not do any resource handling here.
        return getRoleNamesManager();
    }

    private RoleNames getRoleNamesManager() {
        // Same lazy pattern as getFieldValues; every role method goes through here, so they all
        // share one RoleNames instance.
        RoleNames roleNames = (RoleNames) getBaseManager(KEY_ROLES);
        if (roleNames == null) {
            JPack values = null;
            try {
                values = coreData.getPackage(KEY_ROLES);
            } catch (JPack.NoSuchElementException e) {
                values = JPack.newListPack();
            }
            roleNames = new RoleNames(values, authenticationManager);
            register(KEY_ROLES, roleNames);
        }
        return roleNames;

    }

    public void addRole(Role role) {
        RoleNames roleNames = getRoleNamesManager();
        // Only the role's name is kept; a null role throws NullPointerException.
        roleNames.addRole(role.getName());
    }

    public void removeRole(String roleName) {
        RoleNames roleNames = getRoleNamesManager();
        // Removing a name that is not present changes nothing.
        roleNames.removeRole(roleName);
    }

    /**
     * A save failure reaches the caller as the cause of a RuntimeException (this overrides a
     * save() that declares no checked exception): the user was not stored.
     */
    public void save() {
        try {
            authenticationManager.saveUser(this);
        } catch (CumulusException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds role names as a set, so adding a name twice keeps one entry and the stored order is
     * not preserved.
     */
    public static class RoleNames
        extends ListPackManager {

        /**
         * Filled once from the list pack in the constructor; after that, only this set is edited,
         * not the pack.
         */
        Set/* String */ names = null;
        private AuthenticationManager authenticationManager;

        public RoleNames(JPack coreData, AuthenticationManager authenticationManager) {
            super(coreData, null);
            this.authenticationManager = authenticationManager;
            names = new HashSet();
            int count = coreData.countItems();
            // Entries are read by index, and an entry that cannot be read as a string is skipped;
            // for example, the stored list "A", "B", "A" loads as the two names A and B.
            for (int i = 0; i < count; i++) {
                // key is meaningless!
                try {
                    names.add(coreData.getStringAt(i));
                } catch (JPack.NoSuchElementException e) {
                }
            }
        }

        public Set getNames() {
            // Returns the live set, so changes made by callers reach the next savePack.
            return names;
        }

        public void addRole(String roleName) {
            names.add(roleName);
        }

        public void removeRole(String roleName) {
            names.remove(roleName);
        }

        public synchronized JPack savePack() {
            // The pack is rebuilt from scratch on every save, so names removed from the set
            // disappear from the stored list; the entry order follows the HashSet's iteration
            // order.
            coreData = JPack.newListPack();
            for (Iterator iterator = names.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                coreData.putStringAt(name);
            }
            return coreData;
        }
    }
}
