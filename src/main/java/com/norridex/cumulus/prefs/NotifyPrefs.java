package com.norridex.cumulus.prefs;

/**
 *  Native bridge for registering and removing preferences change listeners.
 */
public class NotifyPrefs
{
	/**
	 * Pointer to the native counterpart, held in an int. Only the native code sets it, through the
	 * private constructor.
	 */
	private int m_native = 0;
	/**
	 * Created from native code with the pointer to the native counterpart.
	 */
	private NotifyPrefs(int native_ptr) { m_native = native_ptr; }
	/** make sure the native resources are released */
	protected void finalize()
	{
		// Native resources are released before the superclass finalizer runs. Errors from the
		// superclass finalizer are ignored.
		finalizeNative();
		try
		{
			super.finalize();
		} catch ( Throwable thr )
		{
		}
	}

	/** start listening for changes on the given key path */
	void addPreferencesChangeListener( String keyPath ) { addPreferencesChangeListener1(keyPath); } // jump in native call
	/**
	 * Implementation of addPreferencesChangeListenenr
	 * @param keyPath identifies what to listen to
	 */
	private native void addPreferencesChangeListener1( String keyPath );

	/**
	 * Stop listening for changes on the given key path.
	 */
	void removePreferencesChangeListener( String keyPath ) { removePreferencesChangeListener1(keyPath); } // jump in native call
	/**
	 * Implements interface of removePreferencesChangeListener
	 */
	private native void removePreferencesChangeListener1( String keyPath );

	/**
	 * Makes certain this object is correctly
	 * recycled and freed
	 */
	private native void finalizeNative();

}
