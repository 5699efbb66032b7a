/*
 * Wraps a JPack of option items keyed by integer option codes. Typed getters return the caller's
 * default when an item is absent or its lookup throws, and setters write straight into the pack.
 * Child packs or other wrappers can be registered under an option code; getPack notifies listeners
 * around savePack, which writes those children back into the core pack and returns it. pushPack
 * and popPack snapshot and restore the pack bytes, the register and the listener set so edits can
 * be rolled back, while forgetPush discards the latest snapshot instead.
 */
package com.norridex.cumulus.utils;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.prefs.PackFallback;
import com.norridex.cumulus.prefs.PackListener;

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

/**
 * Base class of classes that wrap a JPack and access its options.
 */
public class RecordPackWrapper
{	
	/**
	 * Maps Integer option codes to ObjContainer entries; savePack writes every entry back into
	 * coreData under its code.
	 */
	protected Map objRegister = new HashMap();
	protected Set packListener = new HashSet(2);
	protected JPack coreData;
	/**
	 * Holds StackWrapper snapshots; each pushPack should be paired with a popPack or a forgetPush.
	 */
	protected Stack stack = new Stack();
		
	protected RecordPackWrapper(JPack pack)
	{
		coreData = pack;
	}
	
	protected int countOptions()
	{
		return coreData.countItems();
	}
	
	protected synchronized void pushPack()
	{
		// The register and listener set are copied into new collections so later register,
		// deregister or listener calls leave the snapshot unchanged; the registered objects
		// themselves are shared, not copied.
		stack.push(new StackWrapper(	coreData.getData(),
										new HashMap(objRegister), 
										new HashSet(packListener)
									)
				  );
	}
	
	protected synchronized void popPack()
	{
		// java.util.Stack.pop throws EmptyStackException when nothing was pushed. Contents are
		// replaced in place, so references handed out by getRegisteredObjects stay valid.
		StackWrapper pw = ( StackWrapper ) stack.pop();
		if ( pw != null )
		{
			coreData.initializeFromData( pw.getCoreData() );
			objRegister.clear();
			objRegister.putAll( pw.getObjRegister() );
			packListener.clear();
			packListener.addAll( pw.getPackListener() );
		}
	}
	
	protected synchronized void forgetPush()
	{
		try
		{	
			// Drops the latest snapshot without restoring it; an empty-stack exception is
			// swallowed, so a surplus call does nothing.
			stack.pop();
		}
		catch (Exception e) {}
	}
	
	protected Map getRegisteredObjects()
	{
		// Returns the live map, so changes made through it affect what savePack writes.
		return objRegister;
	}
	
	protected void clearRegisteredObjects()
	{
		objRegister.clear();
	}
	
	protected void register(int optcode, RecordPackWrapper manager)
	{
		// The false flag marks a wrapper; savePack always writes it back through its own getPack,
		// which recurses into its listeners and children.
		objRegister.put( new Integer ( optcode ), new ObjContainer(manager, false) );
	}
	
	protected void register(int optcode, JPack pack)
	{
		// The true flag makes ObjContainer keep a byte copy of the pack, so savePack writes it
		// back only when its bytes differ from that copy.
		objRegister.put( new Integer ( optcode ), new ObjContainer(pack, true) );
	}
	
	protected Object get(int optcode)
	{
		ObjContainer objC = ( ObjContainer ) objRegister.get(new Integer ( optcode ));
		if (objC != null)
			return objC.getCore();
		else
			return null;
	}
	
	protected JPack getPack(int optcode)
	{
		// Casts to JPack, so a code registered with a wrapper throws ClassCastException here.
		ObjContainer objC = ( ObjContainer ) objRegister.get(new Integer ( optcode ));
		if (objC != null)
			return objC.getPack();
		else
			return null;
	}
	
	protected RecordPackWrapper getPackWrapper(int optcode)
	{
		ObjContainer objC = ( ObjContainer ) objRegister.get(new Integer ( optcode ));
		if (objC != null)
			return objC.getPackWrapper();
		else
			return null;
	}
	
	protected void deregister(int optcode)
	{
		objRegister.remove(new Integer ( optcode ));
	}
	
	/**
	 * Add a new PackListener.
	 * PackListener can use the optional callback to signal changes.
	 * 
	 * prepareToSavePack is used to activate this callback behaviour.
	 * packSaved is used to deactivate this callback behaviour and should reset
	 * the PackListener for upcoming calls of prepareToSavePack.
	 * 
	 * @param listener	An implementation of the PackListener interface.
	 */
	protected void addPackListener(PackListener listener)
	{
		if (listener == null)
			throw new NullPointerException("Listener must be not null.");
		packListener.add(listener);
	}
	
	/**
	 * Remove a PackListener.
	 * 
	 * @param listener	An implementation of the PackListener interface.
	 */
	protected void removePackListener(PackListener listener)
	{
		packListener.remove(listener);
	}
	
	protected void firePreparePackSave()
	{
		Iterator iter = packListener.iterator();
		while(iter.hasNext())
		{
			PackListener listener = (PackListener)iter.next();
			listener.prepareToSavePack();
		}
	}
	protected void firePackSaved()
	{
		Iterator iter = packListener.iterator();
		while(iter.hasNext())
		{
			PackListener listener = (PackListener)iter.next();
			listener.packSaved();
		}
	}
	
	/**
	 * Listeners are prepared before savePack and told packSaved afterwards. The result is coreData
	 * itself, not a copy.
	 */
	protected JPack getPack()
	{		
		firePreparePackSave();
		JPack newPack = savePack();
		firePackSaved();
		return newPack;	
	}
	
	protected JPack savePack()
	{
		Iterator iter = objRegister.entrySet().iterator();
		
		while (iter.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) iter.next();
			int key = ((Integer) entry.getKey()).intValue();
			ObjContainer objC = (ObjContainer) entry.getValue();
			
			// Example: a child pack registered and never edited keeps equal bytes, so the put is
			// skipped and coreData keeps whatever item it already holds under that key.
			if (objC.isPack())
			{
				if (objC.hasChanged())
					coreData.putPackage(key, objC.getPack());
			}
			else
			{
				coreData.putPackage(key, objC.getPackWrapper().getPack());
			}
		}
		return coreData;
	}
	
	protected long getOption(int optcode, long def)
	{
		try {
			// Checking hasItem first lets an absent code return def without an exception; a
			// NoSuchElementException also falls back to def.
			if (coreData.hasItem(optcode))
				return coreData.getLong(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
	}
	
	protected boolean hasOption(int optcode)
	{
		return coreData.hasItem(optcode);
	}
	
	protected double getOption(int optcode, double def)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getDouble(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
	}
	
	protected int getOption(int optcode, int def)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getInt(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
	}
	
	protected void setOption(int optcode, long value)
	{
		coreData.putLong(optcode, value);
	}
	
	protected void setOption(int optcode, int value)
	{
		coreData.putInt(optcode, value);
	}
	
	protected void setOption(int optcode, double value)
	{
		coreData.putDouble(optcode, value);
	}
	
	/**
	 * With stored true a native boolean is read; otherwise an int item counts as true only when
	 * above 0, e.g. 2 gives true and -1 gives false.
	 */
	protected boolean getOption(int optcode, boolean def, boolean stored)
	{
		try {
			if (coreData.hasItem(optcode))
				if (stored)
					return coreData.getBoolean(optcode);
				else
					return coreData.getInt(optcode) > 0;
		} catch (JPack.NoSuchElementException e) {}
		return def;
	}
	
	protected boolean getOption(int optcode, boolean def)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getInt(optcode) > 0;
		} catch (JPack.NoSuchElementException e) {}
		return def;
	}
	
	protected void setOption(int optcode, boolean value)
	{
		// Writes 1 or 0 so the two-argument boolean getter reads the value back.
		coreData.putInt(optcode, value ? 1 : 0);
	}
	
	protected void setOption(int optcode, boolean value, boolean stored)
	{
		if (stored)
			coreData.putBoolean(optcode, value);
		else
			coreData.putInt(optcode, value ? 1 : 0);
	}
	
	protected JPack getOption(int optcode, PackFallback lFB)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getPackage(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		// A fallback pack is generated only when the item is absent or its lookup throws.
		return lFB.generatePack();
	}
	
	protected JPack getOption(int optcode, JPack def)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getPackage(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
	}
	
	protected void setOption(int optcode, JPack value)
	{
		coreData.putPackage(optcode, value);
	}
	
	protected byte[] getOption(int optcode, byte[] def)
	{
		if(coreData.hasItem(optcode))
		{
			try {
				// InvalidTypeException, thrown when the item exists but has another type, also
				// falls back to def.
				return coreData.getItemData(optcode, JPack.PACK_TYPE_BYTE);
			}  catch (JPack.NoSuchElementException e) {	}
			catch (InvalidTypeException e) {}
		}
		return def;
	}
	
	protected void setOption(int optcode, byte[] value)
	{
		coreData.putItemData(optcode, JPack.PACK_TYPE_BYTE, value);
	}
	
	protected int[] getOption(int optcode, int[] def)
	{
		if (coreData.hasItem(optcode))
		{
			try {
				return coreData.getIntArray(optcode);
			} catch (JPack.NoSuchElementException e) {}
		}
		return def;
	}
	
	protected void setOption(int optcode, int[] value)
	{
		coreData.putIntArray(optcode, value);
	}
	
	protected GUID getOption(int optcode, GUID def)
	{		
		try {
			if (coreData.hasItem(optcode))
				return coreData.getGUID(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
	}
	
	protected void setOption(int optcode, GUID value)
	{
		coreData.putGUID(optcode, value);
	}
	
	protected String getOption(int optcode, String def)
	{
		try {
			if (coreData.hasItem(optcode))
				return coreData.getString(optcode);
		} catch (JPack.NoSuchElementException e)	{}
		return def;
		
	}
	
	protected void setOption(int optcode, String value)
	{
		coreData.putString(optcode, value);
	}
	
	protected static class ObjContainer
	{
		private Object core = null;
		private boolean isPack = false;
		private JPack original = null;
		
		public ObjContainer(Object core, boolean isPack)
		{
			this.core = core;
			this.isPack = isPack;
			// The byte copy is taken once at registration and never refreshed, so hasChanged
			// compares against the registration state, not the last save.
			if (isPack)
				if (core instanceof JPack)
					original = new JPack(((JPack)core).getData()); 
		}
		
		public boolean isPack()
		{
			return isPack;
		}
		
		public JPack getPack()
		{
			return (JPack) core;
		}
		
		public RecordPackWrapper getPackWrapper()
		{
			return (RecordPackWrapper) core;
		}
		
		public Object getCore()
		{
			return core;
		}
		
		public boolean hasChanged()
		{
			// Without a copy, as for a core that is not a JPack, the entry always counts as
			// changed.
			if(original == null)
				return true;
				
			return !Arrays.equals( original.getData(), ((JPack)core).getData() );
		}
	}
	
	protected void writeAsXML(Writer writer) throws IOException
	{
		// The XML text is the toString of a Pack built from the core pack's bytes.
		writer.write((new Pack(coreData.getData())).toString());
	}
	
	protected String toXMLString()
	{
		CharArrayWriter cawriter = new CharArrayWriter();
		try {
			this.writeAsXML(cawriter);
		} catch (IOException e) {}
		return cawriter.toString();
	}
	
	protected static class StackWrapper
	{
		/**
		 * Snapshot bytes of the core pack taken by pushPack and fed back to initializeFromData by
		 * popPack.
		 */
		private byte[] coreData;
		private Map objRegister = new HashMap();
		private Set packListener;
		
		public StackWrapper(byte[] coreData, Map objRegister, Set packListener)
		{
			this.coreData = coreData;
			this.objRegister = objRegister;
			this.packListener = packListener;
		}
		
		/**
		 * @return Returns the coreData.
		 */
		public byte[] getCoreData() {
			return coreData;
		}
		/**
		 * @param coreData The coreData to set.
		 */
		public void setCoreData(byte[] coreData) {
			this.coreData = coreData;
		}
		/**
		 * @return Returns the objRegister.
		 */
		public Map getObjRegister() {
			return objRegister;
		}
		/**
		 * @param objRegister The objRegister to set.
		 */
		public void setObjRegister(Map objRegister) {
			this.objRegister = objRegister;
		}
		/**
		 * @return Returns the packListener.
		 */
		public Set getPackListener() {
			return packListener;
		}
		/**
		 * @param packListener The packListener to set.
		 */
		public void setPackListener(Set packListener) {
			this.packListener = packListener;
		}
	}
}
