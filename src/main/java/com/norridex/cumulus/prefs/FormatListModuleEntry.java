package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * <p>Description: The transient data structure for a file format entry
 *                 of a filter module in the Cumulus preferences. </p>
 */
public class FormatListModuleEntry extends BaseManager
{    
        /**
         * Sets the key values for identifying a FormatListModuleEntry instance.
         * Used in this class's superclass BaseManager to quickly create
         * Identification keys.
         *
         * @return  String[] an array of key values of the FormatListModuleEntry
         *          instance
         */
        protected static String[] getPKKeys()
        {
                return keys;
        }
        
        /**
         * An entry is identified by the pair of UID and file format name, in this order.
         * getPKValues must return its values in the same order.
         */
        private static String[] keys = { FormatListModuleEntry.KEY_UID_STRING, FormatListModuleEntry.KEY_FILTER_FILE_FORMAT_NAME_STRING };


        /**
         * Sets the key's values for identifying a FormatListModuleEntry instance.
         * Used in this class's superclass BaseManager to quickly create identification
         * keys.
         *
         * @return          a String array of values for the given Keys
         *
         */
        protected static String[] getPKValues( String uid, String filterFileFormatName )
        {
                return new String[] { uid, filterFileFormatName };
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
                // Either value is null when it is missing from the pack.
                return new String[] { readUID( core ), readFileFormatName( core ) };
        }
        
        protected FormatListModuleEntry( JPack coreData, Saver saver,
                                   String path, PreferencesImpl preferences,
                                   ChangeManager changeManager )
        {
                super( coreData, saver, path, preferences, changeManager );
        }
        
        /**
        * return Text Key "UID " ("Filters:Module:Entry:UID") of Filter File. 
        */
        public String getUID()
        {
                // Unlike FilterListModuleEntry.getUID, this returns the UID as stored, without
                // changing its case.
                return getOption( KEY_UID, (String)null );
        }

        /**
        *  set Text Key "UID " ("Filters:Modules:Entry:UID") of Filter File.
        */
        void setUID( String uid)
        {
                setOption( KEY_UID, uid );
        }
        
        /**
        * return Text Key "FFFN" ("Filters:Modules:FilterList:Entry:Key FFFN") of FormatList.
        */
        public String getFileFormatName()
        {
                return getOption( KEY_FILTER_FILE_FORMAT_NAME, (String)null );
        }

        /**
        *  set Text Key "FFFN" ("Filters:Modules:Entry:Key FFFN") of Filter File.
        */
        void setFileFormatName( String fileFormat )
        {
                setOption( KEY_FILTER_FILE_FORMAT_NAME, fileFormat );
        }

        /**
        *  return Text Key "FFFE" ("Filters:Module:List File Format Entry:Record Key FFFE") of FormatList.
        */
        public String getFileFormatExtension()
        {
                return getOption( KEY_FILTER_FILE_FORMAT_EXTENSION, (String)null );
        }
                
        /**
        * set Text Key "FFFE" ("Filters:Modules:File Format Entry:Extensions") of Filter File.
        */
        void setFileFormatExtensions( String extensions )
        {
                // All extensions are stored as one Text value under FFFE.
                setOption( KEY_FILTER_FILE_FORMAT_EXTENSION, extensions );
        }

        /**
        * return Key "FFMT" ("Filters:Module:List File Format Entry:Mac File Type") of FilterList.
        */
        public String getFileFormatMacFiletype()
        {
                return getOption( KEY_FILTER_FILE_MAC_TYPE, (String)null );
        }
        
        /**
        *  set Key "FFMT" ("Filters:Module List:File Format Entry:Mac File Type") of Filter File.
        */
        void setFileFormatMacFiletype( String type )
        {
                setOption( KEY_FILTER_FILE_MAC_TYPE, type );
        }
        
        /**
        *  return Key "FAct" ("Filters:Module List:File Format Entry:Active") 
        */
        public boolean getIsActive()
        {
                // false when FAct is not stored.
                return getOption( KEY_FORMAT_IS_ACTIVE, false );
        }

        /**
        * set activeState of Key "FAct" ("Filters:Modules:File Format Entry:Active") 
        */
        public void setActive( boolean active )
        {
                setOption( KEY_FORMAT_IS_ACTIVE, active ); 
        }
        
        /**
        * return Key "FIDX" ("Filters:Module:List File Format Entry:Index within Filter") 
        */
        public int getFilterPosition()
        {
                // -1 when no index within the filter is stored.
                return getOption( KEY_IDX_WITHIN_FILTER, -1 );
        }
        
        /**
        * set Key "FIDX" ("Filters:Module List:File Format Entry:Index within Filter") 
        */
        void setFilterPosition( int position )
        {
                setOption( KEY_IDX_WITHIN_FILTER, position );
        }
        
        /**
        *  int Key "FSta" ("FormatList File Format Entry File Status") is true if file format is available on system
        */
        public boolean getFormatIsAvailable()
        {
                // FSta is a bit set: bit 1 marks the format as available and bit 2 the setup. For
                // example, status 3 makes both getters true, and status 2 makes only
                // getSetupIsAvailable true. A missing FSta reads as the default 0, so both report
                // false.
                return (getOption( KEY_FORMAT_STATUS, 0) & STATUS_FORMAT_IS_AVAILABLE) > 0;
        }

        /**
        * int Key "FSta" ("FormatList File Format Entry File Status") is true if setup is available on system
        */
        public boolean getSetupIsAvailable()
        {
                // Reads the same FSta value as getFormatIsAvailable, testing bit 2.
                return (getOption( KEY_FORMAT_STATUS, 0) & STATUS_SETUP_IS_AVAILABLE) > 0;
        }
        
        /**
        * clear status by deleting Key "FSta"
        */
        public void clearStatus()
        {
                try {
                        // Deletes FSta directly from coreData. A missing key is ignored, so
                        // clearing twice is harmless. Once FSta is gone, the availability getters
                        // fall back to their default 0.
                        coreData.deleteItem( KEY_FORMAT_STATUS );
                }
                catch( JPack.NoSuchElementException ex ) {}
        }

    
        /**
         *  Calculates keys for this class's <code>JPack</code> object. Intended for
         *  internal use.
         *
         *  @param  core
         *          a list type <code>JPack</code> object with preferences information
         *  @return key holding the UID (unique identifier) for the object
         *  @see    #createKey(String, String)
         */
        static String readUID( JPack core )
        {
                String uid = null;
                try {
                        // uid stays null both when UID is absent and when reading it throws
                        // NoSuchElementException.
                        if( core.hasItem( KEY_UID ) )
                                uid = core.getString( KEY_UID );
                } catch( JPack.NoSuchElementException ex ) {}
                
                return uid;
        }      

        /**
         *  Calculates keys for this class's <code>JPack</code> object. Intended for
         *  internal use.
         *
         *  @param  core
         *          a list type <code>JPack</code> object with preferences information
         *  @return key holding the fileFormatName for the object
         *  @see    #createKey(String, String)
         */
        static String readFileFormatName( JPack core )
        {
                String fileFormatName = null;
                try {
                        // fileFormatName stays null when FFFN is absent or cannot be read.
                        if( core.hasItem( KEY_FILTER_FILE_FORMAT_NAME ) )
                                fileFormatName = core.getString( KEY_FILTER_FILE_FORMAT_NAME );
                } catch( JPack.NoSuchElementException ex ) {}
                
                return fileFormatName;
        }      

        /**
         *  Calculates keys for this class's <code>JPack</code> object. Intended for
         *  internal use.
         *
         *  @param  core
         *          a list type <code>JPack</code> object with preferences information
         *  @return key holding the UID (unique identifier) for the object
         *  @see    #createKey(String, String)
         */
        static String createKey( JPack core )
        {
            String uid = null;
            try {
                if( core.hasItem( KEY_UID ) )
                    uid = core.getString( KEY_UID );
            } catch( JPack.NoSuchElementException ex ) {}
                
            String fileFormatName = null;
            try {
                if( core.hasItem( KEY_FILTER_FILE_FORMAT_NAME ) )
                    fileFormatName = core.getString( KEY_FILTER_FILE_FORMAT_NAME );
            } catch( JPack.NoSuchElementException ex ) {}
            
            // Reads the same two values as readUID and readFileFormatName and joins them with
            // createKey.
            return createKey( uid, fileFormatName );
        }      

        /**
        *  Creates a key for identifying a <code>FormatListModuleEntry</code> object run
        *  contained within the Cumulus Preferences file.
        *
        *  @param      uniqueFilterID
        *              a unique identifier for this <code>FormatListModuleEntry</code>
        *              in the Cumulus Preferences file.
        *  @param      fileFormatName
        *              File Format Name of <code>FormatListModuleEntry</code>
        *  @return     Key (string) of this class's <code>JPack</code> object in the Preferences
        */
        static String createKey( String uniqueFilterID , String fileFormatName )
        {
            // Joins the values as "uid:name", so "abc" and "JPEG" give "abc:JPEG". StringBuffer
            // writes a null argument as "null", so a missing UID gives "null:JPEG" rather than
            // failing.
            return new StringBuffer().append( uniqueFilterID ).append( ":" ).append( fileFormatName ).toString();
        }

        protected static boolean hasChildClasses()
        {
                return false;
        }

    /*
    * constants for work with Formats        
    */
        public static final String KEY_UID_STRING = "UID ";
        /**
         * The trailing space in "UID " belongs to the four-character key.
         */
        public static final int KEY_UID = JPack.buildKey( KEY_UID_STRING );
            
        public static final int KEY_FORMAT_IS_ACTIVE = JPack.buildKey( "FAct" );
        
        public static final String KEY_FILTER_FILE_FORMAT_NAME_STRING = "FFFN";
        public static final int KEY_FILTER_FILE_FORMAT_NAME = JPack.buildKey( KEY_FILTER_FILE_FORMAT_NAME_STRING );
        
        public static final int KEY_FILTER_FILE_FORMAT_EXTENSION = JPack.buildKey( "FFFE" );
        
        public static final int KEY_FILTER_FILE_MAC_TYPE = JPack.buildKey( "FFMT" );
        
        public static final int KEY_IDX_WITHIN_FILTER = JPack.buildKey( "FIDX" );
            
        public static final int KEY_FORMAT_STATUS = JPack.buildKey( "FSta" );
        private static final int STATUS_FORMAT_IS_AVAILABLE = 1;
        private static final int STATUS_SETUP_IS_AVAILABLE = 2;
}
