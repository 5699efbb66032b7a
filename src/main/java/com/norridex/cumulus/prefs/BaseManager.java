/*
 * Stores one set of preference options as a JPack, read and written as typed values by integer
 * key, with a caller-supplied fallback for missing keys. Each setOption overload records this
 * manager's path in a ChangeManager, which collects pending paths until a save hands them to the
 * Saver. Child packs and child managers can be registered under integer keys; getPack fires the
 * listeners' prepare step, lets savePack copy changed packs and every child manager's pack back
 * into coreData, then fires the saved step. pushPack, popPack and forgetPush keep a stack of
 * snapshots of the data, the register and the listeners.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class BaseManager {
    public final static int TYPE_NATIVE = 0;
    public final static int TYPE_EJP = 1;

    /**
     * Integer key to ObjContainer; savePack writes each entry back into coreData under that key.
     */
    protected Map objRegister = new HashMap();
    /**
     * Notified around each savePack run made through getPack or ChangeManagerImpl.save; being a
     * set, a listener added twice is called once.
     */
    protected Set packListener = new HashSet(2);
    protected JPack coreData;
    protected Saver saver;
    protected String path;
    protected PreferencesImpl preferences;
    /**
     * Holds one StackWrapper per pushPack not yet popped or forgotten.
     */
    protected Stack stack = new Stack();
    /**
     * Never null after construction: the constructor picks a default when none is given.
     */
    protected ChangeManager changeManager = null;

    /**
     * Used when the manager has no path: recorded changes and clears are ignored, and save writes
     * this manager's own path with the pack of the manager passed in.
     */
    class EmptyChangeManagerImpl implements ChangeManager {

        public void addChange(String path, BaseManager changed) {
        }

        public void save(String pathToSave, BaseManager baseManager) {
            saver.save(BaseManager.this.path, baseManager.getPack());
        }

        public void clear(String path) {
        }
    }

    class ChangeManagerImpl implements ChangeManager{
        private Map changes = new HashMap();

        /**
         * Keeps only paths that are not prefixes of one another: with "/a" recorded, "/a/b" is
         * ignored; recording "/a" while "/a/b" and "/a/c" are pending drops both and keeps "/a".
         * The test is a plain string prefix, so "/ab" also counts as covered by "/a".
         */
        public synchronized void addChange(String path, BaseManager changed) {

            if(path == null)
                return;

            if(changes.containsKey(path))
                return;

            for(Iterator iter  = changes.keySet().iterator(); iter.hasNext();){
                String alreadyChangedPath = (String)iter.next();
                if(path.startsWith(alreadyChangedPath))
                    return;
            }

            for(Iterator iter = changes.keySet().iterator(); iter.hasNext();){
                String changedPath = (String)iter.next();
                if(changedPath.startsWith(path))
                    iter.remove();
            }

            changes.put(path, changed);
        }

        /**
         * savePack runs before the loop because flushing changed packs can call addChange, so that
         * new entry is included in this save. Because no two pending paths are prefixes of each
         * other, at most one entry can take the else branch; if no entry is above or below
         * pathToSave, nothing is written.
         */
        public void save(String pathToSave, BaseManager baseManager) {
            firePreparePackSave();
            savePack();
            firePackSaved();

            for(Iterator iter = changes.entrySet().iterator(); iter.hasNext();){
                Map.Entry entry = (Map.Entry)iter.next();
                String path = (String)entry.getKey();
                // Only entries under pathToSave are written and forgotten; all other entries stay
                // pending. An entry above pathToSave covers its changes, so pathToSave itself is
                // written and the entry stays pending.
                if(path.startsWith(pathToSave)) {
                    BaseManager baseManagerFound = (BaseManager)entry.getValue();
                    saver.save(path, baseManagerFound.getPack());
                    iter.remove();
                } else if(pathToSave.startsWith(path))
                    saver.save(pathToSave, baseManager.getPack());
            }
        }

        /**
         * Drops pending entries at or below pathToClear without writing them; a forced save calls
         * this after writing the whole pack.
         */
        public void clear(String pathToClear) {

            for(Iterator iter = changes.entrySet().iterator(); iter.hasNext();){
                Map.Entry entry = (Map.Entry)iter.next();
                String path = (String)entry.getKey();
                if(path.startsWith(pathToClear)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Creates a manager without path and preferences.
     */
    protected BaseManager(JPack coreData, Saver saver) {
        // A null path makes the constructor choose the no-op change manager.
        this(coreData, saver, null, null, null);
    }

    protected BaseManager(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        this.coreData = coreData;
        this.saver = saver;
        this.path = path;
        this.preferences = preferences;

        // A given change manager is shared, as list managers pass theirs to the entries they
        // create, so one save can write the paths of several managers.
        if(changeManager == null){
            if(path != null)
                this.changeManager = new ChangeManagerImpl();
            else
                this.changeManager = new EmptyChangeManagerImpl();
        }else
            this.changeManager = changeManager;

    }

    protected int countOptions() {
        return coreData.countItems();
    }

    /**
     * Push current coreData on an internal stack.
     *
     * It is allowed to nest calls to pushPack().
     */
    public synchronized void pushPack() {
        // The map and set are new collections holding the same containers, child managers and
        // listeners, so later edits made inside a registered child manager are not undone by
        // popPack.
        stack.push(new StackWrapper(coreData.getData(), new HashMap(objRegister), new HashSet(packListener)));
    }

    /**
     * Pop last pushed coreData from internal stack.
     *
     * It is allowed to nest calls to popPack().
     */
    public synchronized void popPack() {
        // Must follow a matching pushPack: Stack.pop throws EmptyStackException on an empty stack
        // rather than returning null.
        StackWrapper data = (StackWrapper)stack.pop();

        if(data != null){
            // Refills the existing coreData object instead of replacing it, so anyone holding this
            // JPack sees the restored content.
            coreData.initializeFromData(data.getCoreData());

            objRegister.clear();
            objRegister.putAll(data.getObjRegister());

            packListener.clear();
            packListener.addAll(data.getPackListener());
        }
    }

    /**
     * Forgets last pushed coreData
     */
    public synchronized void forgetPush() {
        // The exception from an empty stack is swallowed, so an unmatched call does nothing.
        try {
            stack.pop();
        }catch (Exception e) {
        }
    }

    /**
     * Moves this manager and its registered child managers from path to newPath, as a rename of a
     * named set needs, so later saves write under the new name.
     */
    void setPath(String newPath) {
        // Only child managers have paths; plain packs are skipped. Each child's path keeps its
        // suffix past the old prefix: child "/s/old/x" under "/s/old" renamed to "/s/new" becomes
        // "/s/new/x". This needs every child path to start with this manager's path.
        for(Iterator i = objRegister.values().iterator(); i.hasNext(); ) {
            ObjContainer objContainer = (ObjContainer)i.next();
            if(!objContainer.isPack())
                objContainer.getBaseManager().setPath(newPath + objContainer.getBaseManager().path.substring(path.length()));
        }
        path = newPath;
    }

    protected Map getObjects(){
        return objRegister;
    }

    protected void clear() {
        objRegister.clear();
    }

    public void save() {
        save(false);
    }

    /**
     * A forced save writes the full pack at path and then forgets pending changes below it;
     * otherwise the change manager decides what is written, and the no-op one always writes this
     * path.
     */
    public void save(boolean forceSave) {
        if(forceSave) {
            saver.save(path, getPack());
            changeManager.clear(path);
        }else {
            changeManager.save(path, this);
        }
    }

    protected void register(int key, BaseManager baseMgr) {
        // false marks a child manager, whose pack is rebuilt on every savePack.
        objRegister.put(new Integer(key), new ObjContainer(baseMgr, false));
    }

    protected void register(int key, JPack pack) {
        // true marks a plain pack; the container snapshots its bytes so savePack writes it only
        // after it changes.
        objRegister.put(new Integer(key), new ObjContainer(pack, true));
    }

    /**
     * Returns the stored JPack or BaseManager as is, or null for an unregistered key.
     */
    protected Object get(int key) {
        ObjContainer objContainer = (ObjContainer)objRegister.get(new Integer(key));
        if(objContainer != null){
            return objContainer.getCore();
        }else
            return null;
    }

    protected JPack getPack(int key) {
        ObjContainer objContainer = (ObjContainer)objRegister.get(new Integer(key));
        if(objContainer != null){
            return objContainer.getPack();
        }else
            return null;
    }

    protected BaseManager getBaseManager(int key) {
        ObjContainer objContainer = (ObjContainer)objRegister.get(new Integer(key));
        if(objContainer != null){
            return objContainer.getBaseManager();
        }else
            return null;
    }

    protected void deregister(int key) {
        objRegister.remove(new Integer(key));
    }

    public void addPackListener(PackListener listener) {
        // Rejecting null here lets the fire methods call every listener without a check.
        if(listener == null)
            throw new NullPointerException("Listener must be not null.");

        packListener.add(listener);
    }

    public void removePackListener(PackListener listener) {
        packListener.remove(listener);
    }

    protected void firePreparePackSave() {
        for(Iterator i = packListener.iterator(); i.hasNext(); ) {
            PackListener packListener = (PackListener)i.next();
            packListener.prepareToSavePack();
        }
    }

    protected void firePackSaved() {
        for(Iterator i = packListener.iterator(); i.hasNext(); ) {
            PackListener packListener = (PackListener)i.next();
            packListener.packSaved();
        }
    }

    /**
     * Returns coreData itself after the register has been flushed into it.
     */
    public JPack getPack() {
        firePreparePackSave();
        //savePack has to be after the firePreparePackSave and before the firePackSaved calls.
        JPack pack = savePack();
        firePackSaved();
        return pack;
    }

    /**
     * A child manager's pack is written unconditionally, and its getPack flushes its own register
     * and fires its own listeners first.
     */
    protected JPack savePack() {
        for(Iterator i = objRegister.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            int key = ((Integer)entry.getKey()).intValue();
            ObjContainer objContainer = (ObjContainer)entry.getValue();
            if(objContainer.isPack()) {
                if(objContainer.hasChanged()){
                    coreData.putPackage(key, objContainer.getPack());
                    changeManager.addChange(path, this);

                    objContainer.resetPackState();
                }
            } else {
                coreData.putPackage(key, objContainer.getBaseManager().getPack());
            }
        }

        return coreData;
    }

    /**
     * Each getter checks hasItem before reading and turns NoSuchElementException into the
     * fallback, so a missing key never throws.
     */
    protected long getOption(int key, long fallback) {
        try {
            if ( coreData.hasItem(key)) {
                return coreData.getLong(key);
            }
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected double getOption(int key, double fallback) {
        try {
            if ( coreData.hasItem(key)) {
                return coreData.getDouble(key);
            }
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected int getOption(int key, int fallback) {
        try {
            if ( coreData.hasItem(key)) {
                return coreData.getInt(key);
            }
        } catch ( JPack.NoSuchElementException e ) {
        }

        return fallback;
    }

    protected void setOption(int key, long value) {
        coreData.putLong(key, value);
        changeManager.addChange(path, this);
    }

    protected void setOption(int key, int value) {
        coreData.putInt(key, value);
        changeManager.addChange(path, this);
    }

    protected void setOption(int key, double value) {
        coreData.putDouble(key, value);
        changeManager.addChange(path, this);
    }

    /**
     * Must match the flag used when writing: true reads a stored boolean, false reads an int where
     * 1 gives true and 0 or a negative value gives false.
     */
    protected boolean getOption(int key, boolean fallback, boolean forceBoolean) {
        try {
            if ( coreData.hasItem(key))
                if(forceBoolean) {
                    return coreData.getBoolean(key);
                } else {
                    return coreData.getInt(key) > 0;
                }
        } catch ( JPack.NoSuchElementException e ) {
        }

        return fallback;
    }

    /**
     * Same int encoding as the forceBoolean-false variant: any value above 0 is true.
     */
    protected boolean getOption(int key, boolean fallback) {
        try {
            if ( coreData.hasItem(key) ) {
                   return coreData.getInt(key) > 0;
            }
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected void setOption(int key, boolean value) {
            // Stored as int 1 or 0, which getOption(int, boolean) reads back.
            coreData.putInt(key, ( value ? 1 : 0 ));
            changeManager.addChange(path, this);
    }

    protected void setOption(int key, boolean value, boolean forceBoolean) {
        if(forceBoolean) {
            coreData.putBoolean(key, value);
        } else {
            coreData.putInt(key, ( value ? 1 : 0 ));
        }
        changeManager.addChange(path, this);
    }

    /**
     * The fallback pack is generated only when the key is missing and is not stored in coreData.
     */
    protected JPack getOption(int key, PackFallback lazyFallback) {
        try {
            if ( coreData.hasItem(key))
                return coreData.getPackage(key);
        } catch ( JPack.NoSuchElementException e ) {
        }
        return lazyFallback.generatePack();
    }

    protected JPack getOption(int key, JPack fallback) {
        try {
            if ( coreData.hasItem(key))
                return coreData.getPackage(key);
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected void setOption(int key, JPack value) {
            coreData.putPackage(key, value);
            changeManager.addChange(path, this);
    }

    protected byte[] getOption(int key, byte[] fallback) {
        // An InvalidTypeException, when the item has another type, also yields the fallback.
        if(coreData.hasItem(key)) {
            try {
                return coreData.getItemData(key, JPack.PACK_TYPE_BYTE);
            } catch ( JPack.NoSuchElementException e ) {
            } catch ( InvalidTypeException e1 ) {
            }
        }
        return fallback;
    }

    protected void setOption(int key, byte[] value) {
            coreData.putItemData(key, JPack.PACK_TYPE_BYTE, value);
            changeManager.addChange(path, this);
    }

    protected int[] getOption(int key, int[] fallback) {
        if ( coreData.hasItem(key) ) {
            try {
                return coreData.getIntArray(key);
            } catch ( JPack.NoSuchElementException e ) {
            }
        }
        return fallback;
    }

    protected void setOption(int key, int[] value) {
        coreData.putIntArray(key, value);
        changeManager.addChange(path, this);
    }

    protected GUID getOption(int key, GUID fallback) {
        try {
            if ( coreData.hasItem(key))
                return coreData.getGUID(key);
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected void setOption(int key, GUID value) {
        coreData.putGUID(key, value);
        changeManager.addChange(path, this);
    }

    protected String getOption(int key, String fallback) {
        try {
            if ( coreData.hasItem(key) )
                return coreData.getString(key);
        } catch ( JPack.NoSuchElementException e ) {
        }
        return fallback;
    }

    protected void setOption(int key, String value) {
        coreData.putString(key, value);
        changeManager.addChange(path, this);
    }

    /**
     * Wraps either a JPack or a BaseManager; getPack and getBaseManager cast without checking, so
     * calling the one that does not match isPack throws ClassCastException.
     */
    protected static class ObjContainer {
        private Object core = null;
        private boolean isPack = false;
        /**
         * Snapshot of the pack bytes at registration or after the last flush; left null for child
         * managers.
         */
        private JPack original = null;

        public ObjContainer (Object core, boolean pack) {
            this.core = core;
            isPack = pack;
            resetPackState();
        }

        public void resetPackState() {
            if(isPack && (core instanceof JPack))
                original = new JPack(((JPack)core).getData());
        }

        public boolean isPack() {
            return isPack;
        }

        public JPack getPack() {
            return (JPack)core;
        }

        public BaseManager getBaseManager() {
            return (BaseManager)core;
        }

        public Object getCore() {
            return core;
        }

        public boolean hasChanged() {
            // Byte comparison: editing a registered pack and then restoring its old bytes counts
            // as unchanged, and no snapshot counts as changed.
            return original == null || !Arrays.equals(original.getData(), ((JPack)core).getData());
        }
    }

    interface ChangeManager {

        void addChange(String path, BaseManager changed);

        void save(String pathToSave, BaseManager baseManager);

        void clear(String path);
    }

    /**
     * One pushPack snapshot: coreData bytes, register and listener set.
     */
    protected static class StackWrapper {
        private byte[] coreData;
        private Map objRegister = new HashMap();
        private Set packListener;

        public StackWrapper(byte[] coreData, Map objRegister, Set packListener) {
            this.coreData = coreData;
            this.objRegister = objRegister;
            this.packListener = packListener;
        }

        public byte[] getCoreData() {
            return coreData;
        }

        public void setCoreData(byte[] coreData) {
            this.coreData = coreData;
        }

        public Map getObjRegister() {
            return objRegister;
        }

        public void setObjRegister(Map objRegister) {
            this.objRegister = objRegister;
        }

        public Set getPackListener() {
            return packListener;
        }

        public void setPackListener(Set packListener) {
            this.packListener = packListener;
        }
    }

    protected static void checkType(PathEntry pathEntry) {
        // Only record entries pass; a list entry throws, which getChildClass in the list
        // subclasses relies on.
        if(pathEntry.isList())
            throw new InvalidParameterException("Given path entry is not the expected type record");
    }

    /**
     * Adds exactly one slash: path "/a" or "/a/" with child "b" both give "/a/b" when escaping
     * leaves "b" unchanged.
     */
    protected String buildPath(final String childKey) {
        String escapedChildKey = Str.escapePathItem(childKey);
        StringBuffer stringBuffer = new StringBuffer(path.length() + 1 + escapedChildKey.length());
        stringBuffer.append(path);
        if(!path.endsWith("/"))
            stringBuffer.append('/');
        stringBuffer.append(escapedChildKey);
        return stringBuffer.toString();
    }

    /**
     * Build the path of a record.
     *
     * @param parentPath
     * The path of the list the record belongs to.
     * @param keys
     * The primary key fields of the record.
     * @param values
     * The values for the primary key fields.
     */
    protected String buildPath(final String parentPath, final String[] keys, final String[] values) {
        // Keys and values are each joined with ':' inside brackets: parent "/q", keys {"a","b"},
        // values {"1","2"} give "/q/[a:b]:[1:2]" when escaping leaves them unchanged.
        StringBuffer result = new StringBuffer(parentPath);
        if(parentPath.endsWith("/")) {
            result.append("[");
        }else {
            result.append("/[");
        }

        for(int i = 0; i < keys.length; i++){
            String key = keys[i];
            result.append(Str.escapePathItem(key));
            if(i+1 < keys.length)
                result.append(':');
        }

        result.append("]:[");

        for(int i = 0; i < values.length; i++){
            String value = values[i];
            result.append(Str.escapePathItem(value));
            if(i+1 < values.length)
                result.append(':');
        }

        result.append("]");

        return result.toString();
    }

    public void writeAsXML(Writer writer) throws IOException {
        // Writes the text that Pack.toString produces for the current coreData bytes, without
        // flushing the register first.
        writer.write(new Pack(coreData.getData()).toString());
    }

    public String toString() {
        // The IOException is ignored, so a failed write gives an empty or partial string.
        CharArrayWriter charArrayWriter = new CharArrayWriter();

        try {
            writeAsXML(charArrayWriter);
        } catch (IOException e) {
        }

        return charArrayWriter.toString();
    }
}
