/*
 * Manages the list pack of category view sets, each keyed by its name. copy, rename and delete
 * first call PreferencesImpl and only then change the local list pack and the name registry, so an
 * exception from preferences leaves the local list untouched. getCategoryViewSet wraps packs in
 * CategoryViewSet managers on demand and caches them by name with their list index. setAsDefault
 * clears the default flag on each set it can look up by name before setting it on the chosen one.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;

public class CategoryViewSetList extends ListPackManager {
    protected CategoryViewSetList(final JPack coreData, final Saver saver,
            final String path, final PreferencesImpl preferences,
            final BaseManager.ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }
    
    /*public*/
    
    public synchronized CategoryViewSet copy(final String newName, final boolean shared,
            final CategoryViewSet copySource) throws CumulusException,
            InvalidNameException {
        // NullPointerException is thrown when either argument is null. An empty name is
        // rejected before preferences are touched.
        if (copySource == null || newName == null) {
            throw new NullPointerException("source or name is null");
        }
        if (Str.isEmpty(newName)) {
            throw new InvalidNameException("Empty name not allowed.");
        }
        // Preferences are updated first; if this throws, nothing has been appended or registered
        // locally.
        preferences.createCategoryViewSet(
                newName, shared, copySource);
        // copy the raw pack data of the source set
        final JPack binary = new JPack(copySource.getPack().getData());
        // create settingsfield according to values
        final CategoryViewSet newSet = new CategoryViewSet(binary, saver,
                buildPath(path, CategoryViewSet.getPKKeys(), CategoryViewSet
                        .getPKValues(newName)), preferences, changeManager);
        // The copied pack still carries the source's name and default flag, so both are
        // overwritten before the pack is appended.
        newSet.setName(newName);
        newSet.setIsDefault(false);
        // append returns the new index, which is registered together with the set so later
        // position lookups find it.
        final int pos = append(newSet.getPack());
        register (newName, pos, newSet);
        return newSet;
    }
    
    public void setAsDefault(final CategoryViewSet newDefaultSet) {
        // Looking sets up by name registers all of them on the first miss; unnamed sets are never
        // found and keep their flag.
        List names = getCategoryViewSetNames();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            CategoryViewSet unsetDefault = getCategoryViewSet(s);
            if (unsetDefault != null)
                unsetDefault.setIsDefault(false);
        }
        newDefaultSet.setIsDefault(true);
    }

    public synchronized void rename(final String newName,
            final CategoryViewSet setToRename) throws CumulusException,
            InvalidNameException {
        final String oldName = setToRename.getName();
        // The old position is read before anything changes, so the renamed set returns to the same
        // slot: a set "A" at index 2 renamed to "B" is removed, reinserted at 2 and registered as
        // "B" at 2.
        final int pos = getPos(oldName);
        preferences.renameCategoryViewSet(oldName, newName);
        setToRename.setName(newName);
        // The path is rebuilt from the new name because child paths are derived from the name key.
        setToRename.setPath(buildPath(path, CategoryViewSet.getPKKeys(), CategoryViewSet.getPKValues(newName)));
        remove(oldName);
        insert (setToRename.getPack(), pos);
        register (newName, pos, setToRename);
    }
    
    /**
     * The preferences entry is deleted first, then the local entry is removed by its current name.
     */
    public void delete(final CategoryViewSet setToDelete) throws CumulusException {
        preferences.deleteCategoryViewSet(setToDelete.getName());
        remove (setToDelete.getName());
    }

    public List getCategoryViewSetNames() {
        final List result = new ArrayList();
        final int maxSize = coreData.countItems();
        for (int i = 0; i < maxSize; i++) {
            JPack core = null;
            try {
                core = coreData.getPackageAt(i);
            } catch (final JPack.NoSuchElementException e) {
            }
            // Sets without a stored name add a null entry, so indexes still line up with the pack
            // list.
            result.add(CategoryViewSet.readName(core));
        }
        return result;
    }

    /**
     * Unlike CategoryFieldList, the name match here is case-sensitive. A cache miss still wraps
     * and registers every unregistered named set in one pass.
     */
    public CategoryViewSet getCategoryViewSet(final String name) {
        CategoryViewSet categoryViewSet = (CategoryViewSet) getBaseManager(name);
        if (categoryViewSet == null) {
            final int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (final JPack.NoSuchElementException e) {
                }
                final String foundName = CategoryViewSet
                        .readName(core);
                // Unnamed entries are skipped and never registered, so they cannot be found by
                // name.
                if (foundName != null && !isRegistered(foundName)) {
                    final CategoryViewSet categoryViewSetTemp = new CategoryViewSet(
                            core, saver, buildPath(path, CategoryViewSet.getPKKeys(),
                                    CategoryViewSet.getPKValues(foundName)),
                            preferences, changeManager);
                    register(foundName, i, categoryViewSetTemp);
                    if ((categoryViewSet == null) && !Str.isEmpty(foundName)
                            && foundName.equals(name)) {
                        categoryViewSet = categoryViewSetTemp;
                    }
                }
            }
            return categoryViewSet;
        } else {
            return categoryViewSet;
        }
    }

    /**
     * Every child path entry below this list resolves to CategoryViewSet once checkType accepts
     * it.
     */
    protected static Class getChildClass(final PathEntry pathEntry) {
        checkType(pathEntry);
        return CategoryViewSet.class;
    }

    protected static boolean hasChildClasses() {
        return true;
    }
}
