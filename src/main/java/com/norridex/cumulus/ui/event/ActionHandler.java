package com.norridex.cumulus.ui.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Handles the action command of a MenuItem or ToolbarButton in place of the built-in action.
 */
public interface ActionHandler extends EventListener
{
	/**
	 * Called when the action command is invoked.
	 *
	 * @param e The event; its source is the menu item or toolbar button
	 */
	public void handleAction(ActionEvent e);
}
