/*
 * Holds one step of a preferences path as parallel key and value lists. A step with no values
 * counts as a record, and one with values counts as a list.
 */
package com.norridex.cumulus.prefs;

import java.util.ArrayList;
import java.util.List;

class PathEntry { 
    protected List keys = new ArrayList();
    protected List values = new ArrayList();

    protected PathEntry() {
    }
    
    protected boolean isRecord() {
        // isRecord and isList are exact opposites, both decided only by whether any value was
        // added.
        return values.isEmpty();
    }

    protected boolean isList() {
        return !values.isEmpty();
    }

    protected String getRecordKey() {
        // Fails with an index error if no key was added.
        return (String) keys.get(0);
    }

    protected List getKeys() {
        return keys;
    }
    
    protected List getValues() {
        return values;
    }
    
    protected void addKey (String key) {
        keys.add(key);
    }
    
    protected void addValue(String value) {
        values.add(value);
    }

    public String toString () {
        return new StringBuffer()
            .append("PathEntry [")
            .append(isRecord())
            .append(", ")
            .append(keys)
            .append(", ")
            .append(values)
            .append("]")
            .toString();
    }
}
