/*
 * Manages a list-type JPack whose child packs or child managers can be found both by string key
 * and by list position. Each child is stored in the BaseManager registry under the hash code of
 * its key, and two maps, position to id and id to position, tie that id to the child's index in
 * coreData. The move, insert, append and remove methods reorder coreData and then swap or shift
 * entries in both maps, so a key keeps finding the same child; when they act, they report a change
 * for this manager's path. savePack writes each registered child back into coreData at its mapped
 * position.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: ListPackManager.java </p>
 * <p>Description: String-keyed list transient manager class used for
 *                 base manager classes in PrefsAccess objects. </p>
 */

public abstract class ListPackManager extends BaseManager
{        
    /**
    * position to id (Integer, Integer) mapping
    */
    private Map pos2id = new HashMap(2);
    
        /**
         * id to position (Integer, Integer) mapping
         */
        private Map id2pos = new HashMap(2);
        
        /**
         * Passes null for path, preferences and change manager. The move, insert and remove
         * methods call the change manager, so those methods need the full constructor.
         */
        protected ListPackManager( JPack coreData, Saver saver )
        {
            this( coreData, saver, null, null, null );
        }

        protected ListPackManager( JPack coreData, Saver saver, 
                                   String path, PreferencesImpl preferences,
                                   ChangeManager changeManager )
        {
                super( coreData, saver, path, preferences, changeManager );
        }
        
        /**
         * Empties the position maps along with the superclass registry, so no position is left
         * pointing at an id that is no longer registered.
         */
        protected void clear()
        {
                super.clear();
                pos2id.clear();
                id2pos.clear();
        }
        
        /**
         * The position is taken as given and is not checked against coreData. pos must be the
         * index where the pack actually sits, such as the value returned by append.
         */
        protected synchronized final void register( String key, int pos, JPack pack )
        {
                int id = key.hashCode();
                
                // The same hash-code id is the registry key and the value in both maps, so lookups
                // by key, by id and by position all reach one entry.
                super.register( id, pack );
                
                Integer idInteger = new Integer( id );
                Integer posInteger = new Integer( pos );
                
                pos2id.put( posInteger, idInteger );
                id2pos.put( idInteger, posInteger );
        }
        
        /**
         * Works like the pack variant, but registers a child manager, so lookups by this position
         * reach the manager rather than a bare pack.
         */
        protected synchronized final void register( String key, int pos, BaseManager baseMgr )
        {
                int id = key.hashCode();
                
                super.register( id, baseMgr );
                
                Integer idInteger = new Integer( id );
                Integer posInteger = new Integer( pos );
                
                pos2id.put( posInteger, idInteger );
                id2pos.put( idInteger, posInteger );
        }
        
        protected synchronized final boolean isRegistered( String key )
        {
            // A key counts as registered when the superclass registry returns a non-null object
            // for its hash code.
            return super.get( key.hashCode() ) != null;
        }
        
        protected synchronized final void deregister( String key )
        {
                super.deregister( key.hashCode() );
                
                // id2pos.remove returns the old position, which is then removed from pos2id, so
                // both maps drop the pair. For an unregistered key both removals find nothing and
                // the maps stay unchanged.
                pos2id.remove( id2pos.remove( new Integer( key.hashCode() ) ) );
        }
        
        protected synchronized final void deregister( int pos )
        {
                // An unmapped position is ignored. Only the registry and the maps change here; the
                // list item stays in coreData until remove deletes it.
                Integer id = getKey( pos );
                
                if( id != null )
                {
                        super.deregister( id );
                        
                        Integer posInteger = new Integer( pos );
                        
                        // Removes the pair in the opposite order from deregister(String): first
                        // the position, then the id it named.
                        id2pos.remove( pos2id.remove( posInteger ) );
                }                
        }
        
        protected synchronized Object get( int pos )
        {
                // Resolves position to id, then id to object. The result is null both for an
                // unmapped position and for an id the superclass no longer holds.
                Integer id = getKey( pos );
                
                return get( id );
        }
        
        private synchronized Object get( Integer id )
        {
                if( id != null )
                        return super.get( id );
                
                return null;
        }
        
                protected synchronized Object get( String key )
                {
                        // A null key yields null instead of a NullPointerException from hashCode.
                        return key != null ? super.get( key.hashCode() ) : null;
                }
        
        protected synchronized JPack getPack( int pos )
        {
                // Follows the same position-to-id path as get(int), returning null when no id is
                // mapped.
                Integer id = getKey( pos );
                
                return getPack( id );
        }
        
                protected synchronized JPack getPack( String key )
                {
                        return key != null ? super.getPack( key.hashCode() ) : null;
                }
        
        private synchronized JPack getPack( Integer id )
        {
                if( id != null ) 
                        return super.getPack( id.intValue() );
                
                return null;
        }
        
        protected synchronized BaseManager getBaseManager( int pos )
        {
                // Follows the same position-to-id path as get(int), returning null when no id is
                // mapped.
                Integer id = getKey( pos );
                
                return getBaseManager( id );
        }
        
        private synchronized BaseManager getBaseManager( Integer id )
        {
                if( id != null )
                        return super.getBaseManager( id );
                
                return null;
        }
        
                protected synchronized BaseManager getBaseManager( String key )
                {
                        return key != null ? super.getBaseManager( key.hashCode() ) : null;
                }
        
        /**
         * Moves a JPack up one position
         *
         * @param pos                               the index of the JPack to move. The JPack will be inserted at pos-1.
         *                                  If pos==0 nothing happens
         *
         * @throws NoSuchElementException   if pos does not denote a valid index
         */
        protected void moveUp( int pos ) throws JPack.NoSuchElementException
        {
                // Swaps the item at pos with the one above it. Taking out the item at pos-1 shifts
                // the item at pos up to pos-1, and the taken item is reinserted at pos. For
                // [A,B,C] and pos 2, B is taken, leaving [A,C], and the result is [A,C,B].
                if( pos > 0 )
                {
                        // move pack up or down one row
                        JPack p = coreData.getPackageAt( pos - 1 );
                        
                        // delete pack from old location
                        coreData.deleteItemAt( pos - 1 );
                        
                        // add pack back at new location
                        coreData.putPackageAt( p, pos );
                        
                        // update lookup hashes
                        Integer one = getKey( pos );
                        // Both ids are read before the maps change. The id from pos moves to
                        // pos-1, and the id from pos-1 moves to pos. If a slot had no id, its new
                        // position is removed from pos2id so it does not keep the other item's id.
                        Integer two = getKey( pos - 1 );
                        Integer idx1 = new Integer( pos-1);
                        Integer idx2 = new Integer( pos );
                        
                        if( one != null )
                        {
                                pos2id.put( idx1, one );
                                id2pos.put( one, idx1 );
                        } else pos2id.remove( idx1 );
                        
                        if( two != null )
                        {
                                pos2id.put( idx2, two );
                                id2pos.put( two, idx2 );
                        } else pos2id.remove( idx2 );
                        
                        // Reported only when the list actually changed; pos 0 leaves everything as
                        // it is.
                        changeManager.addChange( path, this );
                }
        }
        
        
        /**
         * Moves a JPack to the top position
         *
         * @param row   the index of the JPack to move. The JPack will be inserted at position 0.
         *              If row==0 nothing happens
         *
         * @throws NoSuchElementException   if row does not denote a valid index
         */
        protected void moveUpToTop( int row ) throws JPack.NoSuchElementException
        {
                // Removes the item at row and reinserts it at index 0, so the items at 0 to row-1
                // each move one index later. For [A,B,C] and row 2 the result is [C,A,B]: A goes
                // from 0 to 1, B from 1 to 2, and C to 0.
                if( row > 0 )
                {
                        JPack p = coreData.getPackageAt( row );
                        
                        coreData.deleteItemAt( row );
                        
                        // add pack back at new location
                        coreData.putPackageAt( p, 0 );
                        
                        // update lookup hashes
                        Integer idOfMovedElement = getKey( row );                
                        
                        // The moved item's old entry is dropped first. Otherwise row would be
                        // copied unchanged into the new maps and could keep naming the moved id
                        // after the item from row-1 shifts onto row.
                        pos2id.remove( new Integer( row ) );
                        
                        // New maps are built because changing keys inside pos2id while iterating
                        // over it would break the iteration and overwrite entries not yet visited.
                        Map id2PosTmp = new HashMap( id2pos.size() );
                        Map pos2IdTmp = new HashMap( id2pos.size() );
                        
                        Iterator it = pos2id.entrySet().iterator();
                        while( it.hasNext() )
                        {
                                Map.Entry e = (Map.Entry)it.next();
                                
                                Integer nextPos = (Integer)e.getKey();
                                Integer id = (Integer)e.getValue();
                                
                                // Only positions below the moved item's old index shift; keys at
                                // or above row keep their value.
                                if( nextPos.intValue() >= 0 && nextPos.intValue() < row )
                                        nextPos = new Integer( nextPos.intValue() + 1 );
                                
                                pos2IdTmp.put( nextPos, id );
                                id2PosTmp.put( id, nextPos );
                        }
                        
                        // An unregistered moved item gets no entry. Position 0 stays free, because
                        // every earlier key has already moved up by one.
                        if( idOfMovedElement != null )
                        {
                                Integer newPos = new Integer( 0 );
                                
                                id2PosTmp.put( idOfMovedElement, newPos );
                                pos2IdTmp.put( newPos, idOfMovedElement );
                        }
                        
                        // Replaces both maps together, so they stay inverses of each other.
                        id2pos = id2PosTmp;
                        pos2id = pos2IdTmp;
                        
                        changeManager.addChange( path, this );
                }
        }
        
        
        /**
         * Moves a JPack down one position
         *
         * @param pos                               the index of the JPack to move. The JPack will be inserted at pos+1.
         *                                  If pos==size-1 nothing happens
         *
         * @throws NoSuchElementException   if pos does not denote a valid index
         */
        protected void moveDown( int pos ) throws JPack.NoSuchElementException
        {
                // Valid indexes run from 0 to count-2; the last item cannot move down, and a
                // negative index is ignored. For [A,B,C] and pos 0, taking A out gives [B,C], and
                // reinserting it at 1 gives [B,A,C].
                if( pos > -1 && pos < coreData.countItems() - 1)
                {
                        JPack p = coreData.getPackageAt( pos );
                        coreData.deleteItemAt( pos );
                        coreData.putPackageAt( p, pos + 1 );
                        
                        // update lookup hashes
                        
                        Integer one = getKey( pos );
                        // The id from pos moves to pos+1, and the id from pos+1 moves to pos. As
                        // in moveUp, an empty slot has its new position removed from pos2id.
                        Integer two = getKey( pos + 1 );
                        Integer idx1 = new Integer( pos + 1 );
                        Integer idx2 = new Integer( pos );
                        
                        if( one != null )
                        {
                                pos2id.put( idx1, one );
                                id2pos.put( one, idx1 );
                        } else pos2id.remove( idx1 );
                        
                        if( two != null )
                        {
                                pos2id.put( idx2, two );
                                id2pos.put( two, idx2 );
                        } else pos2id.remove( idx2 );
                
                        changeManager.addChange( path, this );
                }
        }
        
        /**
         * Moves a JPack to the last position
         *
         * @param row   the index of the JPack to move. The JPack will be appended at the end.
         *              If row==size-1 nothing happens
         *
         * @throws NoSuchElementException   if row does not denote a valid index
         */
        protected void moveDownToEnd( int row ) throws JPack.NoSuchElementException
        {
                // Removes the item at row and appends it, so every item after row moves one index
                // earlier. For [A,B,C] and row 0 the result is [B,C,A]: B goes from 1 to 0, C from
                // 2 to 1, and A to 2.
                if( row > -1 && row < coreData.countItems() - 1)
                {
                        JPack p = coreData.getPackageAt( row );
                        
                        coreData.deleteItemAt( row );
                        
                        // add pack back at new location
                        coreData.putPackageAt( p );
                        
                        // update lookup hashes
                        Integer idOfMovedElement = getKey( row );
                        
                        // As in moveUpToTop, the old entry goes first, so row does not keep
                        // pointing at the moved id once row+1 shifts onto it.
                        pos2id.remove( new Integer( row ) );
                        
                        Map id2PosTmp = new HashMap( id2pos.size() );
                        Map pos2IdTmp = new HashMap( id2pos.size() );
                        
                        Iterator it = pos2id.entrySet().iterator();
                        while( it.hasNext() )
                        {
                                Map.Entry e = (Map.Entry)it.next();
                                
                                Integer nextPos = (Integer)e.getKey();
                                Integer id = (Integer)e.getValue();
                                
                                // Only items after row shift back by one; earlier items keep their
                                // index.
                                if( nextPos.intValue() > row )
                                                nextPos = new Integer( nextPos.intValue() - 1 );
                                
                                pos2IdTmp.put( nextPos, id );
                                id2PosTmp.put( id, nextPos );
                        }
                        
                        if( idOfMovedElement != null )
                        {
                                // After the delete and the append, the count equals the original
                                // count, so count-1 is the last index: 2 in the three-item
                                // example.
                                Integer newPos = new Integer( coreData.countItems() - 1 );
                                
                                id2PosTmp.put( idOfMovedElement, newPos );
                                pos2IdTmp.put( newPos, idOfMovedElement );
                        }
                        
                        id2pos = id2PosTmp;
                        pos2id = pos2IdTmp;
                        
                        changeManager.addChange( path, this );
                }
        }
        
        public synchronized JPack savePack()
        {
                // objRegister is keyed by the hash-code ids, so each entry's key has to be turned
                // into a list position before its pack can be written.
                Iterator it = objRegister.entrySet().iterator();
                
                while( it.hasNext() )
                {
                        Map.Entry e = (Map.Entry)it.next();
                        
                        int idx = ( (Integer)e.getKey() ).intValue();
                        ObjContainer cnt = (ObjContainer)e.getValue();
                        
                        // getPos unboxes the stored position, so every id in objRegister needs an
                        // id2pos entry at this point; both register methods add the two together.
                        idx = getPos( idx );
                        
                        // delete old pack
                        try {
                                // Deleting and then putting at the same index replaces the item in
                                // place and keeps the order. When nothing is there yet, the delete
                                // fails quietly and the put adds the item.
                                coreData.deleteItemAt( idx );
                        } catch( JPack.NoSuchElementException ex )
                        {
                                // not previously saved, will now be saved for the first time
                        }

                        if( cnt.isPack() )
                        {
                                coreData.putPackageAt( cnt.getPack(), idx );
                                // A plain pack is reported to the change manager only when its
                                // container marks it as changed. A child manager's pack is put
                                // back without a report here.
                                if( cnt.hasChanged() )
                                {
                                        changeManager.addChange( path, this );                       
                                }
                        }
                        else
                        {
                                BaseManager m = cnt.getBaseManager();
                                JPack p = m.getPack();
                                coreData.putPackageAt( p, idx );
                        }
                }
                // Returns coreData itself, holding the rewritten items, so the parent can store it
                // as this list's pack.
                return coreData;
        }
        
        protected int append( JPack pack )
        {
                // Appending is an insert at the current count. No existing position is at or above
                // that index, so no entry shifts. The returned index is where the new pack now
                // sits, ready to be passed to register.
                int idx = coreData.countItems();
                insert( pack, idx );
                return idx; 
        }
        
        
        protected void insert( JPack pack, int pos )
        {
                // Indexes 0 through count are accepted, with count meaning the end. Any other
                // index is ignored, with no error and no change report.
                if( pos > -1 && pos <= coreData.countItems() )
                {
                        coreData.putPackageAt( pack, pos );
                        
                        // The new pack is not registered here; only the existing entries move, and
                        // the new position stays unmapped until register is called with it.
                        Map id2PosTmp = new HashMap( id2pos.size() );
                        Map pos2IdTmp = new HashMap( id2pos.size() );
                        
                        // reset index of all BaseManagers coming after inserted JPack
                        
                        Iterator it = pos2id.entrySet().iterator();
                        while( it.hasNext() )
                        {
                                Map.Entry e = (Map.Entry)it.next();
                                
                                Integer nextPos = (Integer)e.getKey();
                                Integer id = (Integer)e.getValue();
                                
                                // Every entry at or after pos moves one index later, because the
                                // new pack took that slot. Inserting into [A,B] at 1 moves B from
                                // 1 to 2.
                                if( nextPos.intValue() >= pos ) nextPos = new Integer( nextPos.intValue() + 1 );
                                
                                pos2IdTmp.put( nextPos, id );
                                id2PosTmp.put( id, nextPos );
                        }
                        
                        id2pos = id2PosTmp;
                        pos2id = pos2IdTmp;
                        
                        changeManager.addChange( path, this );
                }
        }
        
        /** returns key corresponding to a given position in list
         *
         * @return  key registered at the given position, or null
         */
        protected synchronized Integer getKey( int pos )
        {
                Integer posInt = new Integer( pos );
                
                // Returns null for a position with no registered id. The get, getPack,
                // getBaseManager and move methods treat such a position as empty.
                return (Integer)pos2id.get( posInt );
        }
        
        /** returns position in list corresponding to a given key 
         *
         * @return  position in list that matches given key
         */
        protected synchronized int getPos( String key )
        {
                // Uses the same key.hashCode() id that register stored.
                return getPos( key.hashCode() );
        }
        
        /** returns position in list corresponding to a given key 
         *
         * @return  position in list that matches given key
         */
        protected synchronized int getPos( int key )
        {
                Integer keyInt = new Integer( key );
                
                // The stored position is unboxed directly, so the id must be registered; an
                // unknown id raises a NullPointerException rather than returning a marker value.
                return ( (Integer)id2pos.get( keyInt ) ).intValue();
        }
        
                /**
                 * removes and unregisters BaseManager
                 */
                protected synchronized void remove( String key )
                {
                        remove( new Integer( key.hashCode() ) );
                }

                /**
                 * removes and unregisters the BaseManager registered under the given id
                 */
                protected synchronized void remove( Integer keyInt )
                {
                        // An id with no position is ignored, so removing an unknown key changes
                        // nothing and reports nothing.
                        Integer posI = (Integer)id2pos.get( keyInt );
                        
                        if( posI != null )
                        {
                                int pos = posI.intValue();
                        
                            // Deregistering first clears the pair while pos still names this item.
                            // The list item is deleted afterwards, and a missing item does not
                            // stop the rest of the update.
                            deregister( pos );
                            
                            try {
                                    coreData.deleteItemAt( pos );
                            } catch( JPack.NoSuchElementException ex ) {}
                            
                            Map id2PosTmp = new HashMap( pos2id.size() );
                            Map pos2IdTmp = new HashMap( pos2id.size() );
                            
                            Iterator it = pos2id.entrySet().iterator();
                            while( it.hasNext() )
                            {
                                Map.Entry e = (Map.Entry)it.next();
                                
                                Integer nextPos = (Integer)e.getKey();
                                Integer id = (Integer)e.getValue();
                                
                                // Items after the removed one move up one index: removing B from
                                // [A,B,C] moves C from 2 to 1. The removed position is no longer
                                // in pos2id at this point.
                                if( nextPos.intValue() > pos ) nextPos = new Integer( nextPos.intValue() - 1 );
                                
                                pos2IdTmp.put( nextPos, id );
                                id2PosTmp.put( id, nextPos );
                            }
                            
                            pos2id = pos2IdTmp;
                            id2pos = id2PosTmp;
                            
                            changeManager.addChange( path, this );
                    }
                }  
        
        
    protected static void checkType( PathEntry pathEntry )
    {
        // List managers accept only list-type path entries; a record entry fails with
        // InvalidParameterException, and any other entry passes.
        if( pathEntry.isRecord() ) throw new InvalidParameterException( "Given path entry is not the expected type list" );
    }  
}
