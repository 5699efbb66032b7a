/*
 * Wraps one linked-field record and exposes its module GUID and name, field GUID and name, a
 * categories target string and an active flag as keyed options of the inherited pack. The two
 * static readers fetch the GUIDs from a raw pack without wrapping it. createKey joins two GUID
 * strings into one composite key.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

public class CatalogLinkedField extends BaseManager
{

    private static final int KEY_MODULE_NAME = JPack.buildKey("MNam");
    private static final int KEY_MODULE_GUID = JPack.buildKey("fCls");
    private static final int KEY_FIELD_NAME = JPack.buildKey("FNam");
    private static final int KEY_FIELD_GUID = JPack.buildKey("fFid");
    private static final int KEY_CATEGORIES_TARGET = JPack.buildKey("fCtT");
    private static final int KEY_ACTIVE = JPack.buildKey("fAct");

    protected CatalogLinkedField(JPack coreData, Saver saver)
    {
        super(coreData, saver);
    }

    public GUID getModuleGUID()
    {
        return getOption(KEY_MODULE_GUID, (GUID) null);
    }

    void setModuleGUID(GUID guid)
    {
        setOption(KEY_MODULE_GUID, guid);
    }

    public GUID getFieldGUID()
    {
        return getOption(KEY_FIELD_GUID, (GUID) null);
    }

    void setFieldGUID(GUID guid)
    {
        setOption(KEY_FIELD_GUID, guid);
    }

    public String getModuleName()
    {
        return getOption(KEY_MODULE_NAME, (String) null);
    }

    void setModuleName(String value)
    {
        setOption(KEY_MODULE_NAME, value);
    }

    public String getFieldName()
    {
        return getOption(KEY_FIELD_NAME, (String) null);
    }

    void setFieldName(String value)
    {
        setOption(KEY_FIELD_NAME, value);
    }

    public String getCategoriesTarget()
    {
        return getOption(KEY_CATEGORIES_TARGET, (String) null);
    }

    public void setCategoriesTarget(String value)
    {
        setOption(KEY_CATEGORIES_TARGET, value);
    }

    public boolean isActive()
    {
        // A record without the active key counts as active.
        return getOption(KEY_ACTIVE, true);
    }

    public void setActive(boolean value)
    {
        setOption(KEY_ACTIVE, value);
    }

    /**
     * Returns null when the module GUID key is absent or the lookup throws, so callers must handle
     * a record that has no GUID.
     */
    static GUID readModuleUID(JPack core)
    {
        try {
            if (core.hasItem(KEY_MODULE_GUID)) {
                return core.getGUID(KEY_MODULE_GUID);
            }
        }
        catch (JPack.NoSuchElementException e) { /* ignore and return null below */
        }
        return null;
    }

    /**
     * Same pattern as readModuleUID, but for the field GUID key.
     */
    static GUID readFieldUID(JPack core)
    {
        try {
            if (core.hasItem(KEY_FIELD_GUID)) {
                return core.getGUID(KEY_FIELD_GUID);
            }
        }
        catch (JPack.NoSuchElementException e) { /* ignore and return null below */
        }
        return null;
    }

    /**
     * Joins the two strings with a colon, so createKey("m1", "f1") gives "m1:f1"; StringBuffer
     * appends a null argument as the text null.
     */
    static String createKey(String moduleGuid, String fieldGuid)
    {
        return new StringBuffer().append(moduleGuid).append(":")
                .append(fieldGuid).toString();
    }
}
