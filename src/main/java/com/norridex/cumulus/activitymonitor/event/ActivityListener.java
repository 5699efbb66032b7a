package com.norridex.cumulus.activitymonitor.event;

import java.util.EventListener;

/** This interface allows applications to receive activity events from an 
 * ActivityMonitor.  You implement this by creating a class which implements the 
 * ActivityListener interface.
 */

public interface ActivityListener extends EventListener {

/** Called when the activity changes.
 * @param event The ActivityEvent object containing both the ActivityMonitor 
 * object and the activity level.
 */

public void activityChanged(ActivityEvent event);

}
