package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * <p>Description: The transient data structure for a filter module entry
 *                 of the Cumulus preferences. </p>
 */
public class FilterListModuleEntry extends BaseManager {
    /*
    -----------------
    Keys of the entry
    -----------------
     MNam Preference "Modules:Entry:Name"
            Key to Text Value that holds the module name
            
     MTyp Preference "Modules:Entry:Type"
            Key to int Type
            
     SOpG Preference "Modules:Entry:Options" (record)
                    
     UID  Preference "Modules:Entry:UID" Key to UID Value
    */
    
    /**
     * Sets the key values for identifying a FilterListModuleEntry instance.
     * Used in this class's superclass BaseManager to quickly create
     * Identification keys.
     *
     * @return  String[] an array of key values of the FilterListModuleEntry
     *          instance
     */
    protected static String[] getPKKeys()
    {
        return keys;
    }
    
    /**
     * The UID is the only primary key of a filter module entry. KEY_UID_STRING is a constant
     * expression, so it is already set here even though it is declared further down. A computed
     * value would still be null at this point.
     */
    private static String[] keys = { FilterListModuleEntry.KEY_UID_STRING };


    /**
     * Sets the key's values for identifying a FilterListModuleEntry instance.
     * Used in this class's superclass BaseManager to quickly create identification
     * keys.
     *
     * @return          a String array of values for the given Keys
     *
     */
    protected static String[] getPKValues( String uid )
    {
        return new String[] { uid };
    }

    
    /**
     * Gets the Key string values that identify the <code>JPack</code> object. Used
     * when creating certain <code>BaseManager</code> objects.
     *
     * @param   core
     *          a list type <code>JPack</code> object with Preferences information
     * @return  a String array that identifies the <code>JPack</code> listed key
     *          values (contained in this class) values identifying it.
     * @see     BaseManager
     */
    protected static String[] getPKValues( JPack core )
    {
        return new String[] { readUID( core ) };
    }
            
    protected FilterListModuleEntry( JPack coreData, Saver saver,
                                   String path, PreferencesImpl preferences,
                                   ChangeManager changeManager )
    {
            super( coreData, saver, path, preferences, changeManager );
    }
    
        /**
         *  return Text Key "MNam" ("Modules:Entry:Name") of FilterListModuleEntry
         */
        public String getName()
        {
                return getOption( KEY_FILTER_NAME, (String)null );
        }

        /**
         *  set Text Key "MNam" ("Filters:Module:Entry:Name") of FilterListModuleEntry
         */
        void setName( String value )
        {
                setOption( KEY_FILTER_NAME, value );
        }
    
    /*
        *  return Text Key "UID "  of FilterList in lower case
        */
        public String getUID()
        {
                String res = getOption( KEY_UID, (String)null );
                
                // The UID is returned in lower case, and null when unset. readUID and
                // getPKValues(JPack) return it as stored, so an identifying key built from them
                // can differ in case from this value.
                return res != null ? res.toLowerCase() : res;
        }
        
        /**
        *  set Text Key "UID "  ("Modules:Entry:UID") of FilterList  
        */
        void setUID( String uid )
        {
                setOption( KEY_UID, uid );
        }
        
        /**
        *  return int Key "MTyp" ("Modules:Entry:Type") of FilterList  
        */
        public int getType()
        {
                // -1 is returned when no type is stored.
                return getOption( KEY_TYPE, -1 );
        }
        
        /**
        *  set int Key "MTyp"  ("Modules:Entry:Type") of FilterList  
        */
        void setType( int type )
        {
                setOption( KEY_TYPE, type );
        }
        
        /**
        *  return JPack of Entry
        */
        public JPack getModuleOptions()
        {
                // The options record is looked up among the registered packs first, so every call
                // after the first returns the same pack instance.
                JPack ret = getPack( KEY_MODULE_OPTIONS );
                
                if( ret == null )
                {
                        try {
                                ret = coreData.getPackage( KEY_MODULE_OPTIONS );
                        } catch( JPack.NoSuchElementException ex )
                        {
                                // A missing options record yields a new empty record pack instead
                                // of null.
                                ret = JPack.newRecordPack(); 
                        }
                        
                        // Registering the pack, whether read or newly created, lets the next call
                        // find it through getPack.
                        register( KEY_MODULE_OPTIONS, ret );
                }
                
                return ret;
        }
        
        /**
         *  Calculates keys for this class's <code>JPack</code> object. Intended for
         *  internal use.
         *
         *  @param  core
         *          a list type <code>JPack</code> object with preferences information
         *  @return key holding the UID (unique identifier) for the object
         */
        static String readUID( JPack core )
        {
            try {
                // A missing UID and a NoSuchElementException both give null, so callers must allow
                // a null primary key value.
                return core.hasItem( KEY_UID ) ? core.getString( KEY_UID ) : null;
            } catch( JPack.NoSuchElementException ex ) {
                return null;
            }
        }      

        protected static boolean hasChildClasses()
        {
                return false;
        }
                
        /**
        * Key of "Filters:Module:Entry:Options" record
        */
        private static final int KEY_MODULE_OPTIONS = JPack.buildKey( "SOpG" );
        
        /**
        * Key of "Filters:Module:Entry:Name"
        */
        private static final int KEY_FILTER_NAME = JPack.buildKey( "MNam" );
        
        /**
        * Key of "Filters:Module:Entry:UID" (UID identify Filter in filter file)        
        */
        private static final String KEY_UID_STRING = "UID ";
        /**
         * The trailing space in "UID " is part of the four-character key and has to stay.
         */
        private static final int KEY_UID = JPack.buildKey( KEY_UID_STRING );
        
        
        /**
        * Key of "Filters:Module:Entry::Type"        
        */
        private static final int KEY_TYPE = JPack.buildKey( "MTyp" );
}
