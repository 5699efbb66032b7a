package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: MetadataTemplate.java </p>
 * <p>Description: The transient data structure for saving a
 *                 Cumulus preferences ".pwf" metadata template
 *                 file.  If you want to read and modify the entries
 *                 programmatically rather than through the
 *                 Cumulus UI, this is the class to use. </p>
 */
public class MetadataTemplate extends BaseManager 
{
    /*
    ----------------------------
    Keys of Metadata_Template
    ----------------------------
    
    SNam   "Metadata_Template:Metadata_Template_Entries:Name" Preference
            Key to Value - Text - that holds template name.
            
    IDEF   "Metadata_Template:Metadata_Template_Entries:Default". Preference
            Key to boolean Value that marks the default template
            
    Enty  " Metadata_Template:Metadata_Template_Entries:TML_Template_Entry_list" Preference
            list of template entries
            
    -----------------------
    End of Keys of Metadata_Template
    -----------------------
    */
    
    /**
    * mapping keys that hold "Enty"
    */
    protected static Map pathEntryToClass = new HashMap();
                  
    /**
    * Registers the child class for the entry list key
    */
    static
    {
        // Maps the "Enty" record key to the class that handles the template entry list.
        // pathEntryToClass has to stay declared above this block, which reads it.
        pathEntryToClass.put( MetadataTemplate.KEY_ENTRY_LIST_STRING, MetadataTemplateEntryList.class );
    }
    
        /**
         * Sets the key values for identifying a MetadataTemplate instance.
         * Used in this class's superclass BaseManager to quickly create
         * Identification keys.
         *
         * @return  String[] an array of key values of the MetadataTemplate
         *          instance
         */
        protected static String[] getPKKeys()
        {
                return keys;
        }
        
        /**
         * A template is identified by its name alone. KEY_NAME_STRING is a constant expression, so
         * it is set here despite being declared below.
         */
        private static String[] keys = { MetadataTemplate.KEY_NAME_STRING };


        /**
         * Sets a key's values for identifying a MetadataTemplate instance.
         * Used in this class's superclass BaseManager to quickly create identification
         * keys.
         *
         * @return          a String array of values for the given Keys
         *
         */
        protected static String[] getPKValues( String name )
        {
                return new String[] { name };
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
                return new String[] { readName( core ) };
        }
        
        protected MetadataTemplate( JPack coreData, Saver saver,
                                   String path, PreferencesImpl preferences,
                                   ChangeManager changeManager )
        {
                super( coreData, saver, path, preferences, changeManager );
        }
        
        /**
         * return Text Value "Metadata_Template:Metadata_Template_Entry:Name" of TML_Template_Entry.
         */
        public String getName()
        {
                return getOption( KEY_NAME, (String)null );
        }
        
        /**
         * return boolean Value "Metadata_Template:Metadata_Template_Entry:Is Default" of TML_Template_Entry.
         */
        public boolean getIsDefault()
        {
                // false when IDEF is not stored.
                return getOption( KEY_DEFAULT, false );
        }
        
        /**
         * set Text Value "Metadata_Template:Metadata_Template_Entry:Name" of TML_Template_Entry.
         */
        void setName( String name )
        {
                setOption( KEY_NAME, name );
        }
        
        /**
        * return Entry of TML Template Entry           
        *
        */
        public MetadataTemplateEntryList getMetadataTemplateEntryList()
        {
                // The entry list manager is created once and registered, so later calls return the
                // same instance.
                MetadataTemplateEntryList ret = (MetadataTemplateEntryList)getBaseManager( KEY_ENTRY_LIST );
        
                if( ret == null )
                {
                        JPack pack = null;
                        
                        try {
                                pack = coreData.getPackage( KEY_ENTRY_LIST );
                        } catch( JPack.NoSuchElementException ex )
                        {
                                // A template without an entry list gets a new empty list pack.
                                pack = JPack.newListPack();
                        }
                        
                        // The child's path is built from "Enty", the same key the static block
                        // maps to its class.
                        ret = new MetadataTemplateEntryList( pack, saver, buildPath( KEY_ENTRY_LIST_STRING ), preferences, changeManager );
                        
                        register( KEY_ENTRY_LIST, ret );
                }
                
                return ret;
        }
        
        /**
         * Calculates keys for this class's <code>JPack</code> object. Intended for
         * internal use.
         *
         * @param       core
         *                      a list type <code>JPack</code> object with preferences information.
         * @return      key holding the name of the <code>MetadataTemplate</code> object. The method uses 
         *              information from the given <code>JPack</code> to do this.
         */
        static String readName( JPack core )
        {
            try {
                // A missing name or a NoSuchElementException yields null, so the primary key value
                // may be null.
                return core.hasItem( KEY_NAME ) ? core.getString( KEY_NAME ) : null;
            } catch( JPack.NoSuchElementException ex ) {
                return null;
            }
        }      

        /**
         * Gets the class used by this class to manipulate data.
         *
         * @param       pathEntry
         *                      a <code>PathEntry</code> object that contains the path to the
         *                      needed <code>JPack</code> object.
         * @return      class used to manipulate data.
         */
        protected static Class getChildClass( PathEntry pathEntry )
        {
                checkType( pathEntry );
                
                // Only "Enty" is mapped, so any other record key gives null.
                return (Class)pathEntryToClass.get( pathEntry.getRecordKey() );
        }
        
        
        /**
         * For each <code>JPack</code> in this class there exists a containing object.
         * This method temporarily stores the containing objects.
         *
         * @return true 
         */
        protected static boolean hasChildClasses()
        {
                // true because getChildClass supplies the class for the entry list.
                return true;
        }
                
        
        /**
        * set boolean Value "Metadata_Template:Metadata_Template_Entry:Is Default" of TML_Template_Entry.
        */
        public void setIsDefault( boolean isDefault )
        {
                setOption( KEY_DEFAULT, isDefault );
        }
        
        /**
         *  Static constant key for TML Template Name.
         */
        private static final String KEY_NAME_STRING = "SNam";
        private static final int KEY_NAME = JPack.buildKey( KEY_NAME_STRING );
        
        /**
        *  Static constant key for TML Template Default.
        */
        private static final String KEY_DEFAULT_STRING = "IDEF";
        private static final int KEY_DEFAULT = JPack.buildKey( KEY_DEFAULT_STRING );
        
        /**
        *  Static constant key for Entry_List of TML Template.
        */
        private static final String KEY_ENTRY_LIST_STRING = "Enty";
        private static final int KEY_ENTRY_LIST = JPack.buildKey( KEY_ENTRY_LIST_STRING );
}
