package com.norridex.cumulus.activitymonitor;

import com.norridex.cumulus.Server;
import com.norridex.cumulus.activitymonitor.event.ActivityEvent;
import com.norridex.cumulus.activitymonitor.event.ActivityListener;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.utils.JPack;

/** The <tt>ActivityMonitor</tt> class contains methods to handle server activity or to disconnect 
 * other clients from the server.
 */



public class ActivityMonitor {

/**
 * Shared by every monitor; each monitor's listeners are stored and looked up under its own
 * instance as key.
 */
private static EventListenerHashMap g_listeners = new EventListenerHashMap();

/**
 * Only ever set to 0 from Java; the native methods are the ones that use it.
 */
private int m_native = 0;

/** Release the resources allocated for this class. */

protected void finalize()
	{
	// Native resources are released first; anything thrown by super.finalize is swallowed.
	finalizeNative();
	try {
		super.finalize();
		}
	catch (Throwable tr)
		{
		}
	}

private native void finalizeNative();

private native boolean initNative(Server server);

/** Creates a new activity monitor. */

public ActivityMonitor(Server server)
	{
	m_native = 0;
	initNative(server);
	}

/** Returns the server object from which this ActivityMonitor object was obtained. */

public Server getServer()
	{
	return getServerN();
	}

private native Server getServerN();

/** Registers a listener for activity changes. */

public void addActivityListener(ActivityListener l)
	{
	// The native registration call runs on every add, not only the first.
	g_listeners.add(this, ActivityListener.class, l);
	registerActivityListenerN();
	}

/** Removes an activity listener; the native registration is dropped when no listeners are left. */

public void removeActivityListener(ActivityListener l)
	{
	g_listeners.remove(this, ActivityListener.class, l);
	// The native registration is dropped only once the last listener of this monitor is gone.
	if (g_listeners.countListeners(this) == 0)
		unregisterActivityListenerN();
	}

/** Returns the registered activity listeners. */

public ActivityListener[] getActivityListeners()
	{
	return (ActivityListener[])g_listeners.getListeners(this, ActivityListener.class);
	}

private native void registerActivityListenerN();

private native void unregisterActivityListenerN();

/** Returns the users currently connected to the given catalog.
 * @return An array of the connected users.  The array will be of length 0 
 * if there are no connected clients.
 */

public UserInfo[] getConnectedUsers(int catalogID)
	{
	UserInfo userInfos[] = null;
	JPack packs[] = getConnectedUsersN(catalogID);
	// A null from the native side becomes an empty array, so callers never get null.
	if (packs != null)
		userInfos = new UserInfo[packs.length];
	else
		userInfos = new UserInfo[0];
	for (int i=0; i<userInfos.length; i++)
		userInfos[i] = new UserInfo(packs[i]);
	return userInfos;
	}

private native JPack[] getConnectedUsersN(int catalogID);

/** This function disconnects a user from the server.  
 * @param catalogID The catalog the user is connected to.
 * @param sUser The user to disconnect.
 * @param timeout The timeout for the disconnection.
 * @param sMessage The disconnection message sent to the client.
 */

public void disconnectUser(int catalogID, String sUser, int timeout, String sMessage)
	{
	disconnectUserN(catalogID, sUser, timeout, sMessage);
	}

private native void disconnectUserN(int catalogID, String sUser, int timeout, String sMessage);

/** Disconnects the user with the given connection ID.
 * @param catalogID The catalog the user is connected to.
 * @param connectionID The connection ID of the user to disconnect
 * @param timeout The timeout for the disconnection.
 * @param sMessage The disconnection message sent to the client.
 */
 
public void disconnectUser(int catalogID, int connectionID, int timeout, String sMessage)
	{
	disconnectUser1N(catalogID, connectionID, timeout, sMessage);
	}
	
private native void disconnectUser1N(int catalogID, int connectionID, int timeout, String sMessage);

/** Returns the current activity level of the given catalog. */

public float getCatalogActivity(int catalogID)
	{
	return getCatalogActivityN(catalogID);
	}

private native float getCatalogActivityN(int catalogID);

/** Sends new activity to listeners. */

	

protected void fireActivityChanged(float activity)
	{
	ActivityListener listeners[] = (ActivityListener[])g_listeners.getListeners(this, ActivityListener.class);
	ActivityEvent e = new ActivityEvent(this, activity);
	// Listeners are notified in reverse order, the most recently added first.
	for (	int i = listeners.length-1; i>=0; --i)
		listeners[i].activityChanged(e);
	}

}
