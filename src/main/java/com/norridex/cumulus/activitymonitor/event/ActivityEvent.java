package com.norridex.cumulus.activitymonitor.event;

import java.util.EventObject;

/** All objects which register as ActivityListeners are sent this object.  You get the 
 * <tt>ActivityMonitor</tt> object by calling getSource().
 */

public class ActivityEvent extends EventObject {

private float m_activity;

/** Constructs an <tt>ActivityEvent</tt> object. */

public ActivityEvent(Object source, float activity)
	{
	super(source);
	// The activity level is fixed at construction; the class has no setter.
	m_activity = activity;
	}

/** Returns the current activity level. */

public float getActivity()
	{
	return m_activity;
	}
}
