/*
 * Finds the modules loaded on the native side and the record and category fields they offer, and
 * caches both. getInstance hands out one shared registry. On its first call, getModules builds one
 * wrapper list per module type from the native module list; later calls copy from those lists by
 * bitmask. The field getters fill their lists lazily under the registry lock. The asset format
 * methods copy preference packs into Pack wrappers for the native calls and then write the result
 * back.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.prefs.AssetFormatsList;
import com.norridex.cumulus.prefs.ModulePreferencesList;
import com.norridex.cumulus.utils.JPack;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ModuleRegistry {


    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static ModuleRegistry instance = null;

    /**
     * Seven wrapper lists, one per Module type bit, all created together by the first getModules
     * call.
     */
    private List modulesCacheForFilters = null;
    private List modulesCacheForAS = null;
    private List modulesCacheForAP = null;
    private List modulesCacheForMD = null;
    private List modulesCacheForAssetActionsProcessors = null;
    private List modulesCacheForAssetActionsPacker = null;
    private List modulesCacheForAssetActionsSaver = null;
    
    // Volatile: the getters read them without the lock that initRecordFieldCaches and
    // initCategoryFieldCaches fill them under.
    private volatile List availableRecordFields;
    private volatile List availableDistinctNamedRecordFields;
    private volatile List availableDistinctNamedSortableRecordFields;
    private volatile List availableCategoryFields;
    private volatile List availableDistinctNamedCategoryFields;
    private volatile List availableDistinctNamedSortableCategoryFields;

    
    private ModuleRegistry() {}
    
    /**
     * Synchronized, so two threads calling at the same time still get the same registry.
     */
    public static synchronized ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }
    
    // ModuleRegistry
    
    private native NativeModules getNativeModules(CumulusSession session);
        
    /**
     * Each of the four type getters passes one bit; the asset action types are reached only
     * through getModules with their own mask.
     */
    public Collection getAssetStorageModules(CumulusSession session) {
        return getModules(session, Module.MODULE_ASSET_STORAGE);
    }
    
    public Collection getAssetProcessorModules(CumulusSession session) {
        return getModules(session, Module.MODULE_ASSET_PROCESSOR);
    }
    
    public Collection getAssetMetadataModules(CumulusSession session) {
        return getModules(session, Module.MODULE_ASSET_METADATA);
    }
    
    public Collection getFilterModules(CumulusSession session) {
        return getModules(session, Module.MODULE_FILTER);
    }
    
    /**
     * Both the cache build and the copy run under the registry lock. The session is used only for
     * the first build, so later calls made with another session get the modules found then. The
     * result is a new ArrayList that callers can change without touching the cache, although the
     * module objects in it are shared.
     */
    public synchronized Collection getModules(CumulusSession session, int typeMask) {

        // The null check on this one list stands for all seven, since they are always assigned
        // together.
        if (modulesCacheForFilters == null) {
            // create cache lists
            modulesCacheForFilters = new ArrayList();
            modulesCacheForAS = new ArrayList();
            modulesCacheForAP = new ArrayList();
            modulesCacheForMD = new ArrayList();
            modulesCacheForAssetActionsProcessors = new ArrayList();
            modulesCacheForAssetActionsPacker = new ArrayList();
            modulesCacheForAssetActionsSaver = new ArrayList();
            
            NativeModules nativeModules = getNativeModules(session);
            int modulesCounter = nativeModules.countNativeModules();
            // A native module that supports several types gets one wrapper per type, and all of
            // them share the same NativeModule. For example, a module that supports storage and
            // filter ends up in both modulesCacheForAS and modulesCacheForFilters.
            for (int i = 0; i < modulesCounter; i++) {
                NativeModule nativeModule = nativeModules.getNativeModule(i);
               
                if (nativeModule.supportsType(Module.MODULE_ASSET_STORAGE)) {
                    modulesCacheForAS.add(new AssetStorageModuleImpl(nativeModule, Module.MODULE_ASSET_STORAGE));
                }
                
                if (nativeModule.supportsType(Module.MODULE_ASSET_PROCESSOR)) {
                    modulesCacheForAP.add(new ModuleImpl(nativeModule, Module.MODULE_ASSET_PROCESSOR));
                }
                
                if (nativeModule.supportsType(Module.MODULE_ASSET_METADATA)) {
                    modulesCacheForMD.add(new AssetMetadataModuleImpl(nativeModule, Module.MODULE_ASSET_METADATA));
                }

                if (nativeModule.supportsType(Module.MODULE_FILTER)) {
                    modulesCacheForFilters.add(new FilterModuleImpl(nativeModule, Module.MODULE_FILTER));
                }
                
                if (nativeModule.supportsType(Module.MODULE_ASSET_ACTION_PROCESSOR)) {
                	modulesCacheForAssetActionsProcessors.add(new AssetActionProcessorModuleImpl(nativeModule, Module.MODULE_ASSET_ACTION_PROCESSOR));
                }
                
                if (nativeModule.supportsType(Module.MODULE_ASSET_ACTION_PACKER)) {
                	modulesCacheForAssetActionsPacker.add(new AssetActionPackerModuleImpl(nativeModule, Module.MODULE_ASSET_ACTION_PACKER));
                }
                
                if (nativeModule.supportsType(Module.MODULE_ASSET_ACTION_SAVER)) {
                	modulesCacheForAssetActionsSaver.add(new AssetActionSaverModuleImpl(nativeModule, Module.MODULE_ASSET_ACTION_SAVER));
                }
            }
        }
        
        // return copy of modules of requested types
        ArrayList list = new ArrayList();
        
        // Lists are appended in a fixed order: storage, processor, metadata, filter, action
        // processor, packer, saver. The order of bits in typeMask does not change this. A mask of
        // 0x09 returns the asset storage wrappers followed by the filter wrappers, and a module in
        // both appears twice as two distinct objects.
        if ((typeMask & Module.MODULE_ASSET_STORAGE) != 0) {
            list.addAll(modulesCacheForAS);
        }
        if ((typeMask & Module.MODULE_ASSET_PROCESSOR) != 0) {
            list.addAll(modulesCacheForAP);
        }
        if ((typeMask & Module.MODULE_ASSET_METADATA) != 0) {
            list.addAll(modulesCacheForMD);
        }
        if ((typeMask & Module.MODULE_FILTER) != 0) {
            list.addAll(modulesCacheForFilters);
        }
        if ((typeMask & Module.MODULE_ASSET_ACTION_PROCESSOR) != 0) {
            list.addAll(modulesCacheForAssetActionsProcessors);
        }
        if ((typeMask & Module.MODULE_ASSET_ACTION_PACKER) != 0) {
            list.addAll(modulesCacheForAssetActionsPacker);
        }
        if ((typeMask & Module.MODULE_ASSET_ACTION_SAVER) != 0) {
            list.addAll(modulesCacheForAssetActionsSaver);
        }
        
        return list;
    }

    /**
     * Unlike getModules, this asks the native side again on each call and returns a new wrapper
     * rather than a cached one.
     */
    public Module findModuleByID(CumulusSession session, String guid, int type) {
        NativeModules nativeModules = getNativeModules(session);

        for (int i = 0; i < nativeModules.countNativeModules(); i++) {
            NativeModule nativeModule = nativeModules.getNativeModule(i);
            // type must be a single type bit; a combined mask such as 0x03 matches no case below,
            // so the loop moves on and the method ends by returning null.
            if (nativeModule.getGUID().toString().equalsIgnoreCase(guid) && nativeModule.supportsType(type)) {
                switch (type) {
                case Module.MODULE_ASSET_STORAGE:
                    return new AssetStorageModuleImpl(nativeModule, type);
                case Module.MODULE_FILTER:
                    return new FilterModuleImpl(nativeModule, type);
                // Every other listed type gets a plain ModuleImpl, which carries only the base
                // Module methods.
                case Module.MODULE_ASSET_PROCESSOR:
                case Module.MODULE_ASSET_METADATA:
                case Module.MODULE_ASSET_ACTION_PROCESSOR:
                case Module.MODULE_ASSET_ACTION_PACKER:
                case Module.MODULE_ASSET_ACTION_SAVER:
                    return new ModuleImpl(nativeModule, type);
                }
            }
        }
        // Also reached when no module has the GUID or the matching module lacks the type.
        return null;
    }

    /**
     * Each list is copied into a new Pack built from its packed bytes. The native call edits the
     * formats Pack, and its bytes are then loaded back into the list's JPack. Only the formats
     * list is written back; any change to the preferences copy is dropped.
     */
    public void updateAssetFormatsList(CumulusSession session, 
            AssetFormatsList assetFormatsList, 
            boolean addNewFormatsAutomatically, 
            ModulePreferencesList modulePreferencesList) {
        JPack aflPack = assetFormatsList.getPack();
        Pack aflWrapper = new Pack(aflPack.getData());

        JPack mplPack = modulePreferencesList.getPack();
        Pack mplWrapper = new Pack(mplPack.getData());
        
        updateAssetFormatsList(session, aflWrapper, addNewFormatsAutomatically, mplWrapper);
        
        aflPack.initializeFromData(aflWrapper.getData());
    }
    private native void updateAssetFormatsList(CumulusSession session, Pack assetFormatsPack, boolean addNewFormatsAutomatically, 
    		Pack modulePreferencesPack);

    /**
     * Uses the same copy, native call and write-back steps as updateAssetFormatsList, without the
     * addNewFormatsAutomatically flag.
     */
    public void getAvailableAssetFormats(CumulusSession session, 
            AssetFormatsList assetFormatsList, 
            ModulePreferencesList modulePreferencesList) {
        JPack aflPack = assetFormatsList.getPack();
        Pack aflWrapper = new Pack(aflPack.getData());

        JPack mplPack = modulePreferencesList.getPack();
        Pack mplWrapper = new Pack(mplPack.getData());
        
        getAvailableAssetFormats(session, aflWrapper, mplWrapper);
        
        aflPack.initializeFromData(aflWrapper.getData());
    }
    
    private native void getAvailableAssetFormats(CumulusSession session, Pack assetFormatsPack, Pack modulePreferencesPack);
    public native FieldList getAvailableRecordFields(CumulusSession session);
    
    /**
     * The six list getters read their field without the lock and call the init method only while
     * it is still null; the init method checks again under the lock.
     */
    public List getAvailableRecordFieldsAsList(CumulusSession session) {
        if (availableRecordFields == null) {
            initRecordFieldCaches(session);
        }
        // This is the ArrayList built by initRecordFieldCaches, holding every entry in native
        // order, repeated names included.
        return availableRecordFields;
    }

    public List getAvailableDistinctNamedRecordFieldsAsList(CumulusSession session) {
        if (availableDistinctNamedRecordFields == null) {
            initRecordFieldCaches(session);
        }
        return availableDistinctNamedRecordFields;
    }

    public List getAvailableDistinctNamedSortableRecordFieldsAsList(CumulusSession session) {
        if (availableDistinctNamedSortableRecordFields == null) {
            initRecordFieldCaches(session);
        }
        return availableDistinctNamedSortableRecordFields;
    }
    
    public List getAvailableCategoryFieldsAsList(CumulusSession session) {
        if (availableCategoryFields == null) {
            initCategoryFieldCaches(session);
        }
        return availableCategoryFields;
    }
    
    public List getAvailableDistinctNamedCategoryFieldsAsList(CumulusSession session) {
        if (availableDistinctNamedCategoryFields == null) {
            initCategoryFieldCaches(session);
        }
        return availableDistinctNamedCategoryFields;
    }

    public List getAvailableDistinctNamedSortableCategoryFieldsAsList(CumulusSession session) {
        if (availableDistinctNamedSortableCategoryFields == null) {
            initCategoryFieldCaches(session);
        }
        return availableDistinctNamedSortableCategoryFields;
    }

    /**
     * Walks the native record field list once and fills three lists: every entry in native order,
     * the entries sorted by name and then field UID, and the sorted subset whose type is string,
     * bool, integer, double, date or enum. The TreeSets use FieldListEntryComparator, so two
     * entries collapse into one only when both name and UID compare equal. Two fields named Title
     * with different UIDs both stay, ordered by the UID text.
     */
    private synchronized void initRecordFieldCaches(CumulusSession session) {
        if (availableDistinctNamedRecordFields == null) { // double-checked locking
            FieldList fl = getAvailableRecordFields(session);
            int fieldListLength = fl.countFieldListEntries();
            Set setOfDistinctNamesOfFields = new TreeSet(new FieldListEntryComparator());
            Set tempSort = new TreeSet(new FieldListEntryComparator());
            List availableRecordFieldsTemp = new ArrayList(fieldListLength);
            for (int i = 0; i < fieldListLength; i++) {
                FieldListEntry f = fl.getFieldListEntry(i);
                setOfDistinctNamesOfFields.add(f);
                availableRecordFieldsTemp.add(f);
                // field types that can be sorted
                switch (f.getFieldType()) {
                case Cumulus.FieldTypeString:
                case Cumulus.FieldTypeBool:
                case Cumulus.FieldTypeInteger:
                case Cumulus.FieldTypeDouble:
                case Cumulus.FieldTypeDate:
                case Cumulus.FieldTypeEnum:
                    tempSort.add(f);
                    break;
                }
            }
            // The three fields are assigned only after the loop, so a reader that sees a non-null
            // field sees a finished list.
            availableRecordFields = availableRecordFieldsTemp;
            availableDistinctNamedRecordFields           = 
                Collections.unmodifiableList(new ArrayList(setOfDistinctNamesOfFields));
            availableDistinctNamedSortableRecordFields   = 
                Collections.unmodifiableList(new ArrayList(tempSort));
        }
    }
    
    /**
     * Applies the same steps as initRecordFieldCaches to the native category field list.
     */
    private synchronized void initCategoryFieldCaches(CumulusSession session) {
        if (availableDistinctNamedCategoryFields == null) { // double-checked locking
            FieldList fl = getAvailableCategoryFields(session);
            int fieldListLength = fl.countFieldListEntries();
            Set setOfDistinctNamesOfFields = new TreeSet(new FieldListEntryComparator());
            Set tempSort = new TreeSet(new FieldListEntryComparator());
            List availableCategoryFieldsTemp = new ArrayList(fieldListLength);
            for (int i = 0; i < fieldListLength; i++) {
                FieldListEntry f = fl.getFieldListEntry(i);
                setOfDistinctNamesOfFields.add(f);
                availableCategoryFieldsTemp.add(f);
                // field types that can be sorted
                switch (f.getFieldType()) {
                case Cumulus.FieldTypeString:
                case Cumulus.FieldTypeBool:
                case Cumulus.FieldTypeInteger:
                case Cumulus.FieldTypeDouble:
                case Cumulus.FieldTypeDate:
                case Cumulus.FieldTypeEnum:
                    tempSort.add(f);
                    break;
                }
            }           
            availableCategoryFields = availableCategoryFieldsTemp;
            availableDistinctNamedCategoryFields         = 
                Collections.unmodifiableList(new ArrayList(setOfDistinctNamesOfFields));
            availableDistinctNamedSortableCategoryFields = 
                Collections.unmodifiableList(new ArrayList(tempSort));
        }
    }

    public native FieldList getAvailableCategoryFields(CumulusSession session);
    
    /**
     * Allocation and release are separate native calls for the given type, and pairing them is
     * left to the caller.
     */
    public native boolean allocateModuleLicense(CumulusSession session, int type);
    public native void releaseModuleLicense(CumulusSession session, int type);
    
    /**
     * Orders FieldListEntry objects for the TreeSets above by name, using the default-locale
     * Collator, so the order follows language rules rather than char codes.
     */
    protected class FieldListEntryComparator implements Comparator {
        
        /**
         * Each comparator has its own Collator, and each TreeSet is given a comparator of its own.
         */
        Collator coll = Collator.getInstance();
        
        public int compare(Object o1, Object o2) {
            FieldListEntry f1 = (FieldListEntry)o1;
            FieldListEntry f2 = (FieldListEntry)o2;
            int result = coll.compare(f1.getName(), f2.getName());
            // A tie on name falls back to comparing the UIDs as strings. The result is therefore 0
            // only when both match, and that is what lets the TreeSet drop an entry.
            if (result == 0) { // same name: order by field UID
                result = coll.compare(f1.getFieldUID().toString(), f2.getFieldUID().toString());
            }
            return result;
        }
    }
}
