/*
 * Keeps the sub-packs of coreData as an ordered list and lets subclasses reach each one either by
 * position or by a string key. The key's hash code serves as the registration ID in the
 * superclass. pos2id and id2pos mirror each other: each register adds both directions, and every
 * method that moves, inserts or removes an item in coreData rebuilds or swaps entries so mapped
 * positions follow the items. savePack then writes each registered pack or wrapper back into
 * coreData at its mapped position.
 */
package com.norridex.cumulus.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ListPackWrapper extends RecordPackWrapper
{

	/**
	 * Maps a position to a key hash. A position with no registered object has no entry.
	 */
	private Map pos2id = new HashMap(2);

	/**
	 * Maps a key hash to a position, the inverse of pos2id.
	 */
	private Map id2pos = new HashMap(2);

	protected ListPackWrapper(JPack coreData)
	{
		super(coreData);
	}

	/**
	 * Clears both maps together with the superclass register, so no position outlives its object.
	 */
	protected void clearRegisteredObjects()
	{
		super.clearRegisteredObjects();
		pos2id.clear();
		id2pos.clear();
	}

	/**
	 * The key's String hash code is the ID, so two different keys with equal hash codes share one
	 * entry in these maps. Registering does not add the pack to coreData; pos must already point
	 * at its item.
	 */
	protected final synchronized void register(String key, int pos, JPack pack)
	{
		int hashCode = key.hashCode();

		super.register(hashCode, pack);

		Integer keyHash = new Integer(hashCode);
		Integer posObj = new Integer(pos);
		pos2id.put(posObj, keyHash);
		id2pos.put(keyHash, posObj);
	}

	/**
	 * Same bookkeeping as the overload above, for a wrapper instead of a pack.
	 */
	protected final synchronized void register(String key, int pos, RecordPackWrapper baseMgr)
	{
		int hashCode = key.hashCode();

		super.register(hashCode, baseMgr);

		Integer keyHash = new Integer(hashCode);
		Integer posObj = new Integer(pos);
		pos2id.put(posObj, keyHash);
		id2pos.put(keyHash, posObj);
	}

	protected final synchronized boolean isRegistered(String key)
	{
		return super.get(key.hashCode()) != null;
	}

	/**
	 * An unknown key removes nothing: id2pos.remove yields null, and pos2id never holds a null
	 * key.
	 */
	protected final synchronized void deregister(String key)
	{
		super.deregister(key.hashCode());
		pos2id.remove(id2pos.remove(new Integer(key.hashCode())));
	}

	/**
	 * Works from the position; a position with no key is ignored.
	 */
	protected final synchronized void deregister(int pos)
	{
		Integer key = getKey(pos);
		if (key != null)
		{
			super.deregister(key);
			Integer posObj = new Integer(pos);
			id2pos.remove(pos2id.remove(posObj));
		}
	}

	/**
	 * Returns null when no key is mapped to pos.
	 */
	protected synchronized Object get(int pos)
	{
		Integer key = getKey(pos);
		return get(key);
	}

	private synchronized Object get(Integer key)
	{
		if (key != null)
			return super.get(key);
		else
			return null;
	}

	protected synchronized Object get(String key)
	{
		if (key != null)
			return super.get(key.hashCode());
		return null;
	}

	protected synchronized JPack getPack(int pos)
	{
		Integer key = getKey(pos);
		return getPack(key);
	}

	protected synchronized JPack getPack(String key)
	{
		if (key != null)
			return super.getPack(key.hashCode());
		return null;
	}

	private synchronized JPack getPack(Integer key)
	{
		if (key != null)
			return super.getPack(key.intValue());
		else
			return null;
	}

	protected synchronized RecordPackWrapper getPackWrapper(int pos)
	{
		Integer key = getKey(pos);
		return getPackWrapper(key);
	}

	private synchronized RecordPackWrapper getPackWrapper(Integer key)
	{
		if (key != null)
			return super.getPackWrapper(key);
		else
			return null;
	}

	protected synchronized RecordPackWrapper getPackWrapper(String key)
	{
		if (key != null)
			return super.getPackWrapper(key.hashCode());
		return null;
	}

	/**
	 * Walks coreData directly, not the registered objects. It rereads countItems on each hasNext,
	 * so items added during iteration are visited. remove is unsupported.
	 */
	protected Iterator getSubPackagesIterator()
	{
		return new Iterator()
		{
			int i = 0;

			public void remove()
			{
				throw new UnsupportedOperationException();
			}

			public boolean hasNext()
			{
				return i < coreData.countItems();
			}

			public Object next()
			{
				try
				{
					JPack packageAt = coreData.getPackageAt(i);
					i++;
					return packageAt;
				}
				catch (JPack.NoSuchElementException e)
				{
					throw new java.util.NoSuchElementException();
				}
			}
		};

	}


	/**
	 * Deleting the pack at pos-1 and reinserting it at pos swaps the two items: A,B,C with pos 2
	 * becomes A,C,B. The map entries of the two positions are then swapped, and a side with no key
	 * leaves the other position unmapped. Position 0 is ignored.
	 */
	protected void moveUp(int pos) throws JPack.NoSuchElementException
	{
		if (pos > 0)
		{
			JPack toMove = coreData.getPackageAt(pos - 1);
			coreData.deleteItemAt(pos - 1);
			coreData.putPackageAt(toMove, pos);

			Integer keyToMove = getKey(pos);
			Integer keyToReplace = getKey(pos - 1);
			Integer posToMoveObj = new Integer(pos - 1);
			Integer posObj = new Integer(pos);
			if (keyToMove != null)
			{
				pos2id.put(posToMoveObj, keyToMove);
				id2pos.put(keyToMove, posToMoveObj);
			}
			else
				pos2id.remove(posToMoveObj);

			if (keyToReplace != null)
			{
				pos2id.put(posObj, keyToReplace);
				id2pos.put(keyToReplace, posObj);
			}
			else
				pos2id.remove(posObj);
		}
	}
	
	/**
	 * Example: A,B,C with row 2 becomes C,A,B. Mapped positions 0 and 1 shift to 1 and 2, and the
	 * moved key, if any, goes to 0. Both maps are rebuilt as new HashMaps and replaced whole.
	 */
	protected void moveUpToTop(int row) throws JPack.NoSuchElementException
	{
		if (row > 0)
		{
			JPack toMove = coreData.getPackageAt(row);
			coreData.deleteItemAt(row);
			coreData.putPackageAt(toMove, 0);

			Integer idToMove = getKey(row);
			// Dropping the old entry first keeps it from being copied back at row alongside the
			// moved key at 0.
			pos2id.remove(new Integer(row));

			Map tempId2Pos = new HashMap(id2pos.size());
			Map tempPos2Id = new HashMap(id2pos.size());
			Iterator iterator = pos2id.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Integer pos = (Integer) entry.getKey();
				Integer id = (Integer) entry.getValue();
				if (pos.intValue() >= 0 && pos.intValue() < row)
					pos = new Integer(pos.intValue() + 1);
				tempPos2Id.put(pos, id);
				tempId2Pos.put(id, pos);
			}
			if (idToMove != null)
			{
				Integer newPos = new Integer(0);
				tempId2Pos.put(idToMove, newPos);
				tempPos2Id.put(newPos, idToMove);
			}
			id2pos = tempId2Pos;
			pos2id = tempPos2Id;
		}
	}

	/**
	 * Mirror of moveUp: swaps pos with pos+1 in coreData and in the maps. The last item and
	 * negative positions are ignored.
	 */
	protected void moveDown(int pos) throws JPack.NoSuchElementException
	{
		if (pos > -1 && pos < coreData.countItems() - 1)
		{
			JPack toMove = coreData.getPackageAt(pos);
			coreData.deleteItemAt(pos);
			coreData.putPackageAt(toMove, pos + 1);

			Integer keyToMove = getKey(pos);
			Integer keyToReplace = getKey(pos + 1);
			Integer posToMoveObj = new Integer(pos + 1);
			Integer posObj = new Integer(pos);
			if (keyToMove != null)
			{
				pos2id.put(posToMoveObj, keyToMove);
				id2pos.put(keyToMove, posToMoveObj);
			}
			else
				pos2id.remove(posToMoveObj);

			if (keyToReplace != null)
			{
				pos2id.put(posObj, keyToReplace);
				id2pos.put(keyToReplace, posObj);
			}
			else
				pos2id.remove(posObj);
		}

	}
	
	/**
	 * The moved item goes to the end, and its key is mapped to countItems()-1. Positions above row
	 * shift down by one. Example: A,B,C with row 0 becomes B,C,A.
	 */
	protected void moveDownToEnd(int row) throws JPack.NoSuchElementException
	{
		if (row > -1 && row < coreData.countItems() - 1)
		{
			JPack toMove = coreData.getPackageAt(row);
			coreData.deleteItemAt(row);
			coreData.putPackageAt(toMove);

			Integer idToMove = getKey(row);
			pos2id.remove(new Integer(row));

			Map tempId2Pos = new HashMap(id2pos.size());
			Map tempPos2Id = new HashMap(id2pos.size());
			Iterator iterator = pos2id.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Integer pos = (Integer) entry.getKey();
				Integer id = (Integer) entry.getValue();
				if (pos.intValue() > row)
					pos = new Integer(pos.intValue() - 1);
				tempPos2Id.put(pos, id);
				tempId2Pos.put(id, pos);
			}
			if (idToMove != null)
			{
				Integer newPos = new Integer(coreData.countItems() - 1);
				tempId2Pos.put(idToMove, newPos);
				tempPos2Id.put(newPos, idToMove);
			}
			id2pos = tempId2Pos;
			pos2id = tempPos2Id;
		}
	}
	

	/**
	 * For each registered object, replaces the item at its mapped position with the object's
	 * current pack, taken from the wrapper's getPack when the object is not a pack. If no item
	 * exists at that position, the exception is ignored and the pack is simply inserted. Every
	 * registered key needs a position, because getPos fails on an unknown one.
	 */
	protected synchronized JPack savePack()
	{
		Iterator iterator = objRegister.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			int hashKey = ((Integer) entry.getKey()).intValue();
			ObjContainer objContainer = (ListPackWrapper.ObjContainer) entry.getValue();
			
			int pos = getPos(hashKey);

			try
			{
			    coreData.deleteItemAt(pos);
			}
			catch (JPack.NoSuchElementException e)
			{
			    // Do nothing
			}
			if (objContainer.isPack())
			{
				coreData.putPackageAt(objContainer.getPack(), pos);
			}
			else
			{
				RecordPackWrapper packWrapper = objContainer.getPackWrapper();
				JPack core = packWrapper.getPack();
				coreData.putPackageAt(core, pos);

			}
		}//while
		return coreData;
	}
	
    /**
     * Returns the index given to the new pack, which is the item count before the insert.
     */
    protected int append(JPack pack)
    {
        int newPos = coreData.countItems();
        insert(pack, newPos);
        return newPos;
    }
    
    /**
     * newPos may range from 0 to the item count; any other value changes nothing. Mapped positions
     * at or after newPos move up by one, and the new pack itself is not registered. Example:
     * inserting at 1 into A,B moves B's mapping from 1 to 2.
     */
    protected void insert(JPack pack, int newPos)
    {
        if (newPos > -1 && newPos <= coreData.countItems())
        {
            coreData.putPackageAt(pack, newPos);
            
            Map tempId2Pos = new HashMap(id2pos.size());
            Map tempPos2Id = new HashMap(id2pos.size());
            Iterator iterator = pos2id.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                Integer pos = (Integer) entry.getKey();
                Integer id = (Integer) entry.getValue();
                if (pos.intValue() >= newPos)
                    pos = new Integer(pos.intValue() + 1);
                tempPos2Id.put(pos, id);
                tempId2Pos.put(id, pos);
            }
            id2pos = tempId2Pos;
            pos2id = tempPos2Id;
        }
    }
	
	/**
	 * Returns null when no object is registered at pos.
	 */
	protected synchronized Integer getKey(int pos)
	{
		Integer posObj = new Integer(pos);
		return (Integer) pos2id.get(posObj);
	}

	protected synchronized int getPos(String key)
	{
		return getPos(key.hashCode());
	}

	/**
	 * An unknown key makes the map lookup return null, and the intValue call then throws
	 * NullPointerException.
	 */
	protected synchronized int getPos(int key)
	{
		Integer k = new Integer(key);
		return ((Integer) id2pos.get(k)).intValue();
	}

	/**
	 * Does nothing for an unregistered key. Otherwise it deregisters the object, deletes its item
	 * from coreData and moves every mapped position above it down by one: removing position 1 of
	 * four moves 2 and 3 to 1 and 2.
	 */
	protected synchronized void remove(String itsItemID)
	{
		Integer objKey = new Integer(itsItemID.hashCode());
		Integer posValue = (Integer) id2pos.get(objKey);
		if (posValue != null)
		{
			int pos = posValue.intValue();

			// Deregistering before the rebuild removes the key from pos2id, so the loop below
			// copies only the remaining entries.
			deregister(pos);
			try
			{
				coreData.deleteItemAt(pos);
			}
			catch (JPack.NoSuchElementException e)
			{
			}
			Map newPos2Id = new HashMap(pos2id.size());
			Map newId2Pos = new HashMap(pos2id.size());
			Iterator iterator = pos2id.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Integer posI = (Integer) entry.getKey();
				Integer idI = (Integer) entry.getValue();
				if (posI.intValue() > pos)
					posI = new Integer(posI.intValue() - 1);
				newPos2Id.put(posI, idI);
				newId2Pos.put(idI, posI);
			}
			pos2id = newPos2Id;
			id2pos = newId2Pos;
		}
	}

}
