/*
 * Holds server-wide permission names in the generic object store. There is no catalog variant
 * here. The three public methods all pass no catalog, and this class also overrides initObjectIDs
 * to do nothing.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class ServerPermissions extends GenericObjects {
    public ServerPermissions(AuthenticationManager authenticationManager,
        JPack data) {
        super(authenticationManager, data);
    }

    public void addServerPermission(String sPermission) {
        this.addObject(sPermission);
    }
    
    public void removeServerPermission(String sPermission) {
        removeObject(sPermission);
    }

    public List getServerPermissions() {
        // Null stands for "no catalog", the same as in the add and remove methods above.
        return getObjectNames(getIDsForObject(null));
    }
    
    /**
     * Won't apply.
     */
    protected void initObjectIDs() {
    }
}
