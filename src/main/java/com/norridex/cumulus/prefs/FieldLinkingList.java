package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a method to create a new CatalogLinkedField.
 */
public class FieldLinkingList extends ListPackManager {
    protected FieldLinkingList(final JPack coreData, final Saver saver) {
        super(coreData, saver);
    }

    /* public */

    /**
     * Creates a record for a field linked to a module within a catalog.
     * 
     * @param moduleGUID
     *            GUID of the module with which the field is linked
     * @param moduleName
     *            name of the module with which the field is linked
     * @param fieldGUID
     *            GUID of a field which is linked to a field in another catalog
     * @param fieldName
     *            name of a field which is linked to a field in another catalog
     * @return a CatalogLinkedField
     */
    public CatalogLinkedField createCatalogLinkedField(final GUID moduleGUID,
            final String moduleName, final GUID fieldGUID,
            final String fieldName) {
        // An entry already linking this module and field is returned as is. Its stored names are
        // not updated.
        final String moduleGuid = moduleGUID.toString();
        final String fieldGuid = fieldGUID.toString();
        CatalogLinkedField catalogLinkedField = getCatalogLinkedField(moduleGuid,
                fieldGuid);
        if (catalogLinkedField == null) {
            final JPack pack = JPack.newRecordPack();
            catalogLinkedField = new CatalogLinkedField(pack, saver);
            catalogLinkedField.setModuleGUID(moduleGUID);
            catalogLinkedField.setModuleName(moduleName);
            catalogLinkedField.setFieldGUID(fieldGUID);
            catalogLinkedField.setFieldName(fieldName);
            // The new entry is appended and registered under the combined module and field key at
            // its index.
            final int pos = append(pack);
            register(CatalogLinkedField.createKey(moduleGuid, fieldGuid), pos, catalogLinkedField);
        }
        return catalogLinkedField;
    }

    /**
     * Returns the catalog linked fields in this field linking list
     * 
     * @return the catalog linked fields
     */
    public List getCatalogLinkedFields() {
        // Each item is wrapped only to read its GUIDs, and the registered instance is what gets
        // returned. Items the lookup cannot resolve are left out, so the result can be shorter
        // than countItems().
        final int maxSize = coreData.countItems();
        final List result = new ArrayList(maxSize);
        for (int i = 0; i < maxSize; i++) {
            JPack corePack = null;
            try {
                corePack = coreData.getPackageAt(i);
            } catch (final JPack.NoSuchElementException e) {
            }
            final CatalogLinkedField catalogLinkedField = new CatalogLinkedField(
                    corePack, saver);
            final CatalogLinkedField catalogLinkedFieldRegistered = getCatalogLinkedField(
                    catalogLinkedField.getModuleGUID().toString(),
                    catalogLinkedField.getFieldGUID().toString());
            if (catalogLinkedFieldRegistered != null) {
                result.add(catalogLinkedFieldRegistered);
            }
        }
        return result;
    }

    /**
     * On a cache miss, one pass registers every unregistered item that has both GUIDs. Items
     * lacking either GUID are skipped and never registered. Keys are compared ignoring case, and
     * null is returned when nothing matches.
     */
    public CatalogLinkedField getCatalogLinkedField(final String moduleGuid, final String fieldGuid) {
        final String catalogLinkedFieldKey = CatalogLinkedField.createKey(moduleGuid, fieldGuid);
        CatalogLinkedField catalogLinkedField = (CatalogLinkedField) getBaseManager(catalogLinkedFieldKey);
        if (catalogLinkedField == null) {
            final int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack corePack = null;
                try {
                    corePack = coreData.getPackageAt(i);
                } catch (final JPack.NoSuchElementException e) {
                }
                final GUID fmguid = CatalogLinkedField.readModuleUID(corePack);
                final GUID ffguid = CatalogLinkedField.readFieldUID(corePack);
                if ((fmguid != null) && (ffguid != null)) {
                    final String foundModuleUID = fmguid.toString();
                    final String foundFieldUID = ffguid.toString();
                    final String foundKey = CatalogLinkedField.createKey(foundModuleUID, foundFieldUID);
                    if (!isRegistered(foundKey)) {
                        final CatalogLinkedField catalogLinkedFieldTemp = new CatalogLinkedField(corePack, saver);
                        register(foundKey, i, catalogLinkedFieldTemp);
                        if ((catalogLinkedField == null) && catalogLinkedFieldKey.equalsIgnoreCase(foundKey)) {
                            catalogLinkedField = catalogLinkedFieldTemp;
                        }
                    }
                }
            }
            return catalogLinkedField;
        } else {
            return catalogLinkedField;
        }
    }

    /**
     * Removes the CatalogLinkedField with the GUIDs of <code>catalogLinkedField</code> from
     * this field linking list
     * 
     * @param catalogLinkedField
     *            CatalogLinkedField to be removed
     */
    public void remove(CatalogLinkedField catalogLinkedField) {
        // The entry is found by the key built from the passed object's two GUIDs. Any instance
        // with the same pair removes the stored entry.
        super.remove(CatalogLinkedField.createKey(catalogLinkedField.getModuleGUID().toString(),
                catalogLinkedField.getFieldGUID().toString()));
    }
}
