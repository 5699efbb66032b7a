/*
 * Keeps a role's permission names on top of the generic object store. Each permission is a string
 * that is either global or tied to one catalog. The one-argument methods pass no catalog, and the
 * two-argument methods pass a catalog name. Listing resolves the matching IDs and then turns them
 * back into names.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class RolePermissions extends GenericObjects {
    public RolePermissions(AuthenticationManager authenticationManager,
        JPack data) {
        super(authenticationManager, data);
    }

    public List getObjectNames() {
        return super.getObjectNames();
    }

    public void addPermission(String sPermission) {
        addObject(sPermission);
    }
    
    public void removePermission(String sPermission) {
        removeObject(sPermission);
    }

    public List getPermissions() {
        // Passes null as the catalog, so the list comes from the same no-catalog lookup that the
        // one-argument add and remove methods use.
        return getObjectNames(getIDsForObject(null));
    }
    
    public void addPermission(String catalogName, String sPermission) {
        addObject(catalogName, sPermission);
    }
    
    public void removePermission(String catalogName, String sPermission) {
        removeObject(catalogName, sPermission);
    }

    public List getPermissions(String catalogName) {
        return getObjectNames(getIDsForObject(catalogName));
    }
}
