package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives changes of the front record collection in the application.
 */
public interface FrontCollectionListener extends EventListener
{
	/**
	 * Called when another record collection has come to the front.
	 */
	public void frontCollectionChanged(FrontCollectionEvent event);
}
