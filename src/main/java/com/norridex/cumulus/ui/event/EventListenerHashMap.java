/*
 * Keeps, for each key object, two parallel lists: the listeners and the class each one was
 * registered under, in the order they were added. Lookups keep only entries whose class is exactly
 * the one asked for, and return a typed array in reverse registration order, so the most recently
 * added listener comes first. Removing the last listener for a key drops that key from both maps,
 * and an unknown key reads as an empty list.
 */
package com.norridex.cumulus.ui.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps event listeners and their listener classes per key.
 */
public class EventListenerHashMap
{
	/**
	 * For any key, this map and m_classes hold ArrayLists of equal length whose entries at the
	 * same index belong together; add and remove always change both in step.
	 */
	private HashMap	m_listeners;
	private HashMap m_classes;

	public EventListenerHashMap()
	{
		m_listeners = new HashMap();
		m_classes = new HashMap();
	}
	public synchronized Object[] getListenerList(Object source)
	{
		Object[]	returningArray = null;
		ArrayList myArrayList = (ArrayList)m_listeners.get(source);

		if(myArrayList != null)
			returningArray = myArrayList.toArray();

		// An unknown key yields an empty array, never null, so callers can loop over the result
		// without checking.
		return returningArray == null ? new Object [0] : returningArray;
	}
	public synchronized Object[] getClassesList(Object source)
	{
		Object[]	returningArray = null;
		ArrayList myArrayList = (ArrayList)m_classes.get(source);

		if(myArrayList != null)
			returningArray = myArrayList.toArray();

		return returningArray == null ? new Object [0] : returningArray;
	}

	public synchronized Object[] getListeners(Object source, Class myClass)
	{
		Object[]	returningList 		= null;
		Object[]	tmpList				= getListenerList(source);
		Object[]	tmpClassList		= getClassesList(source); 

		// Counting first sizes the result exactly; the loop then walks backwards, so listeners A
		// then B added under the same class come back as {B, A}.
		int totalListeners = countListeners(source, myClass);

		int j = 0;

		// Array.newInstance builds an array whose component type is myClass, which lets callers
		// cast the result to, for example, ActionHandler[].
		returningList = (Object[])Array.newInstance(myClass, totalListeners);

		for(int i = tmpList.length-1; i>=0;i--)
		{
			// Classes are compared by identity, so a listener registered under a superclass is not
			// returned when a subclass is queried.
			if( myClass == tmpClassList[i] )
				returningList[j++]=tmpList[i];
		}

		return returningList;		//size will exactely match
	} 
	public synchronized Class[] getClasses(Object source, Class myClass)
	{
		Class[] returningList = null;
		Object[]	tmpClassList		= getClassesList(source); 
	
		int totalListeners = countListeners(source, myClass);

		int j = 0;

		returningList = new Class[totalListeners];

		for(int i = tmpClassList.length-1;
			i>=0;
			i--)
		{
			if( myClass == tmpClassList[i] )
				returningList[j++]=(Class)tmpClassList[i];
		}
		return returningList;
	} 
	public int countListeners(Object source)
	{
		return getListenerList(source).length;
	}

	public synchronized int countListeners(Object source, Class myClass)
	{
		int ref_count = 0;
		Object[] tmpList = getListenerList(source);
		Object[] tmpClassList = getClassesList(source);

		for(int i=0;i<tmpList.length;i++)
			if(tmpClassList[i] == myClass)
				ref_count++;

		return ref_count;
	}
	public synchronized void add(Object source, Class myClass, Object listener)
	{
		ArrayList myList = null;
		ArrayList myClasses = null;
		if (listener == null || source == null) 
			return;

		// This check keeps the casts of getListeners results valid; a null listener or null key is
		// ignored instead.
		if (!myClass.isInstance(listener)) 
			throw new IllegalArgumentException("Listener "+ listener + " is not of type " + myClass);

		myList = (ArrayList)m_listeners.get(source);
		myClasses = (ArrayList)m_classes.get(source);

		if(myList == null)
		{
			myList = new ArrayList();
			m_listeners.put(source, myList);
		}
		if(myClasses == null)
		{
			myClasses = new ArrayList();
			m_classes.put(source, myClasses);
		}

		myList.add(listener);
		myClasses.add(myClass);
	}
	public synchronized void remove(Object source, Class myClass, Object listener)
	{
		if (listener == null) 
			return;

		if (!myClass.isInstance(listener)) 
			throw new IllegalArgumentException("Listener "+ listener + " is not of type " + myClass);

		ArrayList	listeners = (ArrayList)m_listeners.get(source);
		ArrayList 	classes	= (ArrayList)m_classes.get(source); 

		//	nothing registered for this key
		if (listeners == null)
			return;

		for (int i = 0; i < listeners.size(); i++) 
		{
			// Only the first entry equal to the listener is removed, so a listener added twice
			// needs two calls.
			if(listener.equals(listeners.get(i)) && myClass.equals(classes.get(i)))
			{
				listeners.remove(i);
				classes.remove(i);
				// Dropping an emptied key keeps getListenerList returning an empty array for it
				// and stops empty lists from building up.
				if(listeners.isEmpty())
				{
					m_listeners.remove(source);
					m_classes.remove(source);
				}
				break;
			}
		}
	}

	public synchronized void remove(Object source, Class myClass)
	{
		// Both arrays come from the same reverse walk, so entry i of each belongs to the same
		// registration; each listener is then removed one call at a time.
		Object[]	tmpList 		= getListeners(source, myClass);
		Class[]		tmpClassList	= getClasses(source, myClass);

		for(int i = tmpList.length-1; i >= 0; i--)
			if(tmpClassList[i] == myClass)
				remove(source, myClass, tmpList[i]);
	}
	public synchronized String toString()
	{
		String myResult = "EventListenerList: ";

		ArrayList listeners = new ArrayList();
		ArrayList classes = new ArrayList();
		for (Iterator i = m_listeners.keySet().iterator(); i.hasNext();)
		{
			Object source = i.next();
			// The flattened lists stay aligned because each key's listener and class lists have
			// the same length.
			listeners.addAll((ArrayList)m_listeners.get(source));
			classes.addAll((ArrayList)m_classes.get(source));
		}

		myResult += listeners.size() + " listeners: ";

		for(int i=0;i<listeners.size();i++)
		{
			myResult += " type " + ((Class)classes.get(i)).getName() + " listener " + listeners.get(i); 
		}

		return myResult;
	}
}
