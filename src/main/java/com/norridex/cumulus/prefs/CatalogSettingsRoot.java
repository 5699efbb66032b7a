package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Holds the catalog-wide settings pack. Scalar options go through getOption/setOption, which
 * return the given default when the key is absent. The four sub-lists are wrapped on first access
 * and cached.
 */
public class CatalogSettingsRoot extends BaseManager {
    /**
     * These tag strings identify stored items. Changing one leaves previously saved values
     * unreachable, and the getter then falls back to its default.
     */
    private static final int KEY_TIMESTAMP = JPack.buildKey("Time");
    private static final int KEY_CATALOG_ID = JPack.buildKey("CUID");
    private static final int KEY_CATALOG_NAME = JPack.buildKey("CName");
    private static final int KEY_CATALOG_LOCATION = JPack.buildKey("CLoc");
    private static final int KEY_KEEP_DELETED_RECORDS_RECOVERABLE = JPack.buildKey("KDER");
    private static final int KEY_SHARE_CATALOG = JPack.buildKey("SHAR");
    private static final int KEY_PUBLISH_TO_INTERNET = JPack.buildKey("PCTI");
    private static final int KEY_CENTRAL_ASSET_LOCATION_SETTING = JPack.buildKey("CALS");
    private static final int KEY_CENTRAL_ASSET_LOCATION = JPack.buildKey("CALO");

    // PackLists:
    // RecordFieldList
    private static final int KEY_RECORD_FIELD_LIST = JPack.buildKey("ReFL");
    private static final int KEY_CATEGORY_FIELD_LIST = JPack.buildKey("CaFL");
    private static final int KEY_DELETED_RECORD_FIELD_LIST = JPack.buildKey("DRFL");
    private static final int KEY_DELETED_CATEGORY_FIELD_LIST = JPack.buildKey("DCFL");
    private static final int KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION = JPack.buildKey("DAAC");
    /**
     * Do not copy thumbnails and proxiefiles into the an central asset location
     */
    public static final int CENTRAL_ASSET_LOCATION_MODE_NEVER = 0;
    /**
     * Copy thumbnails and proxiefiles into an central asset location as set in
     * the AHS (global setting)
     */
    public static final int CENTRAL_ASSET_LOCATION_MODE_AS_SET_IN_AHS = 1;
    /**
     * Always copy thumbnails and proxiefiles into a user defined central asset
     * location
     */
    public static final int CENTRAL_ASSET_LOCATION_MODE_ALWAYS = 2;
    /**
     * Same as {@link #CENTRAL_ASSET_LOCATION_MODE_ALWAYS}, but with the
     * exception that the location is used exclusively by itself
     */
    public static final int CENTRAL_ASSET_LOCATION_MODE_ALWAYS_EXCLUSIVE = 3;

    public CatalogSettingsRoot(final JPack coreData, final Saver saver) {
        super(coreData, saver);
    }

    /**
     * Returns the Catalog ID
     *
     * @return Catalog ID
     */
    public int getCatalogID() {
        // -1 is returned when no ID is stored.
        return getOption(KEY_CATALOG_ID, -1);
    }

    /**
     * Returns the Catalog Name as shown in the application
     *
     * @return Catalog Name
     */
    public String getCatalogName() {
        return getOption(KEY_CATALOG_NAME, (String) null);
    }

    public void setCatalogName(final String value) {
        setOption(KEY_CATALOG_NAME, value);
    }

    public String getCatalogLocation() {
        return getOption(KEY_CATALOG_LOCATION, (String) null);
    }

    /**
     * Delete is done gradually, deleted records keep a pointer to their
     * category. When deleting a category without deleting the records, this
     * option keeps the references intact, making it possible to restore
     * categories from within the deleted records.<p>
     *
     * @return true by default. If false, references are cleaned up, category
     * assignment is lost after deletion and category references cannot be
     * restored.
     * @see #setKeepDeletedRecordsRecoverable(boolean)
     */
    public boolean getKeepDeletedRecordsRecoverable() {
        // Defaults to true when the option was never written.
        return getOption(KEY_KEEP_DELETED_RECORDS_RECOVERABLE, true);
    }

    /**
     * If set to false, when a category is purged, references from deleted
     * records are cleaned up and category assignments are lost.
     *
     * @param value true to allow deleted records to be recovered.
     */
    public void setKeepDeletedRecordsRecoverable(final boolean value) {
        setOption(KEY_KEEP_DELETED_RECORDS_RECOVERABLE, value);
    }

    /**
     * Have the catalog shared by the catalog server.
     *
     * @return true if the catalog is marked shared.
     */
    public boolean getShareCatalog() {
        return getOption(KEY_SHARE_CATALOG, false);
    }

    public void setShareCatalog(final boolean value) {
        setOption(KEY_SHARE_CATALOG, value);
    }

    public boolean getPublishToInternet() {
        return getOption(KEY_PUBLISH_TO_INTERNET, false);
    }

    public void setPublishToInternet(final boolean value) {
        setOption(KEY_PUBLISH_TO_INTERNET, value);
    }

    /**
     * Contains one of the CENTRAL_ASSET_LOCATION_MODE_* constants
     *
     * @return An interger value
     */
    public int getCentralAssetLocationSetting() {
        // Stored values are not range-checked. The setter writes any int, so readers can see
        // values outside 0..3.
        return getOption(KEY_CENTRAL_ASSET_LOCATION_SETTING, CENTRAL_ASSET_LOCATION_MODE_NEVER);
    }

    /**
     * Callers must pass one of the CENTRAL_ASSET_LOCATION_MODE_* constants. No check is made here.
     */
    public void setCentralAssetLocationSetting(final int value) {
        setOption(KEY_CENTRAL_ASSET_LOCATION_SETTING, value);
    }

    /**
     * Contains the pathname for the central asset location as a VCPathname
     * byte-array
     */
    public byte[] getCentralAssetLocation() {
        // Returns null when no location has been stored.
        return getOption(KEY_CENTRAL_ASSET_LOCATION, (byte[]) null);
    }

    public void setCentralAssetLocation(final byte[] value) {
        setOption(KEY_CENTRAL_ASSET_LOCATION, value);
    }

    /**
     * Deletes the original asset after a copy operation to the central storage
     * has been performed. This setting does
     * nothing, if the {@link #getCentralAssetLocationSetting ()} is set to
     * {@link #CENTRAL_ASSET_LOCATION_MODE_NEVER}.
     */
    public boolean deleteOriginalAssetAfterCopyToCentralAssetLocation() {
        return getOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, false);
    }

    public void setDeleteOriginalAssetAfterCopyToCentralAssetLocation(final boolean value) {
        setOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, value);
    }

    /**
     * Wrapped once and registered, so later calls return the same instance. If the settings pack
     * has no such list, a new empty list pack is wrapped instead of failing.
     */
    public CatalogFieldList getCatalogRecordFieldList() {
        CatalogFieldList catalogRecordFieldList = (CatalogFieldList) getBaseManager(KEY_RECORD_FIELD_LIST);
        if (catalogRecordFieldList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_RECORD_FIELD_LIST);
            } catch (final JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            catalogRecordFieldList = new CatalogFieldList(core, saver);
            register(KEY_RECORD_FIELD_LIST, catalogRecordFieldList);
        }
        return catalogRecordFieldList;
    }

    /**
     * Same lazy wrap-and-register pattern as the record field list, under its own key.
     */
    public CatalogFieldList getCatalogCategoryFieldList() {
        CatalogFieldList catalogCategoryFieldList = (CatalogFieldList) getBaseManager(KEY_CATEGORY_FIELD_LIST);
        if (catalogCategoryFieldList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_CATEGORY_FIELD_LIST);
            } catch (final JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            catalogCategoryFieldList = new CatalogFieldList(core, saver);
            register(KEY_CATEGORY_FIELD_LIST, catalogCategoryFieldList);
        }
        return catalogCategoryFieldList;
    }

    /**
     * Deleted lists are wrapped as CatalogGUIDList rather than CatalogFieldList. An absent list
     * again yields a new empty list pack.
     */
    public CatalogGUIDList getDeletedCatalogCategoryFieldList() {
        CatalogGUIDList catalogGUIDList = (CatalogGUIDList) getBaseManager(KEY_DELETED_CATEGORY_FIELD_LIST);
        if (catalogGUIDList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_DELETED_CATEGORY_FIELD_LIST);
            } catch (final JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            catalogGUIDList = new CatalogGUIDList(core, saver);
            register(KEY_DELETED_CATEGORY_FIELD_LIST, catalogGUIDList);
        }
        return catalogGUIDList;
    }

    public CatalogGUIDList getDeletedCatalogRecordFieldList() {
        CatalogGUIDList catalogGUIDList = (CatalogGUIDList) getBaseManager(KEY_DELETED_RECORD_FIELD_LIST);
        if (catalogGUIDList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_DELETED_RECORD_FIELD_LIST);
            } catch (final JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            catalogGUIDList = new CatalogGUIDList(core, saver);
            register(KEY_DELETED_RECORD_FIELD_LIST, catalogGUIDList);
        }
        return catalogGUIDList;
    }

    /**
     * The base save runs first. The timestamp is then bumped in coreData only when the item
     * already exists, so a pack without one never gains it. Example: 41 becomes 42. At
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    @Override
    public void save() {
        super.save();
        if (coreData.hasItem(KEY_TIMESTAMP)) {
            try {
                final int oldTimeStamp = coreData.getInt(KEY_TIMESTAMP);
                coreData.putInt(KEY_TIMESTAMP, oldTimeStamp + 1);
            } catch (final JPack.NoSuchElementException e) {
                // ignore
            }
        }
    }

}
