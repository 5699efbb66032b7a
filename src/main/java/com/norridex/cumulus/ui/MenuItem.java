package com.norridex.cumulus.ui;

import com.norridex.cumulus.ui.event.ActionHandler;
import com.norridex.cumulus.ui.event.EventListenerHashMap;

import java.awt.event.ActionEvent;

/**
 * This class represents an item in the menu bar
 */
public class MenuItem extends BaseUIObject {

	/**
	 * Handle of the native menu item. The int constructor stores it directly, while the public
	 * constructors go through initNative or initNativeSep.
	 */
	private int m_native = 0;

	/**
	 * The key modifier when no key modifiers are used
	 */
	final public static int MODIFIER_NONE = 0;

	/**
	 * The key modifier for the shift key
	 */
	final public static int MODIFIER_SHIFT = 1;

	/**
	 * The key modifier for the alt key
	 */
	final public static int MODIFIER_ALT = 2;

	/**
	 * The key modifier for the ctrl key
	 */
	final public static int MODIFIER_CTRL = 4;

	private MenuItem (int nativeObj) {
		m_native = nativeObj;
	}

	/**
	 * Releases the native side first, then runs Object.finalize, swallowing any Throwable so that
	 * a failure there cannot mask the release.
	 */
	protected void finalize () {
		finalizeNative();
		try {super.finalize();} catch (Throwable e) {}
	}

	private native void initNative (String name);
	private native void initNativeSep ();
	private native void finalizeNative ();

	public boolean equals (Object obj)	{
		if (this == obj)
			return true;
		// Uses exact class comparison instead of instanceof, so a subclass instance never equals a
		// MenuItem. Identity is decided natively by isEqual.
		if (obj != null && obj.getClass() == getClass())
			return isEqual((MenuItem) obj);
		return false;
		}

	private native boolean isEqual (MenuItem obj);
	public native int hashCode ();

	/**
	 * Get the Menu that this menu item belongs to
	 * @return the menu
	 */
	public native Object getParent ();

	/**
	 * Construct a new MenuItem
	 * @param name the item name
	 */
	public MenuItem (String name) {
		initNative(name);
	}

	/**
	 * Create and return a menu separator.
	 */
	public MenuItem () {
		initNativeSep();
	}

	/**
	 * Set the action command string for this MenuItem
	 * @param cmd the new action command
	 */
	native public void setActionCommand (String cmd);

	/**
	 * Get the action command string for this MenuItem
	 * @return the action command or null if one has not be assigned
	 */
	native public String getActionCommand ();

	/**
	 * Shared by all menu items and keyed by command number, so items with the same command share
	 * one handler.
	 */
	static private EventListenerHashMap g_handlers = new EventListenerHashMap ();

	/**
	 * Set the handler that runs in the case that the action command is invoked
	 * @param handler the handler to execute when the action command is invoked, specify
	 * <code>null</code> to have Cumulus support the action command
	 * @return the old handler
	 */
	public ActionHandler setActionHandler (ActionHandler handler) {
		ActionHandler retval = null;
		// Only handlers[0] is ever used. The remove below keeps at most one handler per command.
		ActionHandler handlers [] = (ActionHandler []) g_handlers.getListeners(new Integer(getCommand()), ActionHandler.class);
		if (handlers.length > 0) {
			g_handlers.remove(new Integer(getCommand()), ActionHandler.class);
			retval = handlers[0];
		}

		if (handler != null)
			g_handlers.add(new Integer(getCommand()), ActionHandler.class, handler);
		// Tells the native side whether to call back into Java. With null, the built-in action
		// runs.
		useCustomActionHandler(handler != null);
		// With no previous handler, the caller gets a wrapper around the built-in action, so the
		// return value is never null.
		if (handlers.length == 0) {
			retval = new ActionHandler () {
				public void handleAction (ActionEvent e) {defaultActionHandler();}
				};
			}
		return retval;
		}

	/**
	 * Get the action handler that is registered for this menu
	 * @return the registered action handler or the built in action handler
	 */
	public ActionHandler getActionHandler () {
		ActionHandler handlers [] = (ActionHandler []) g_handlers.getListeners(new Integer(getCommand()), ActionHandler.class);
		if (handlers.length > 0)
			return handlers[0];
		else
			return new ActionHandler () {
				public void handleAction (ActionEvent e) {defaultActionHandler();}
				};
		}

	/**
	 * Pass an action event to the registered action handler, if there is one
	 */
	protected void fireHandleAction () {
		// With no registered handler, no event is built here.
		ActionHandler [] handlers = (ActionHandler []) g_handlers.getListeners(new Integer(getCommand()), ActionHandler.class);

		if (handlers.length > 0) {
			ActionEvent actionEvent = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, getActionCommand());
			handlers[0].handleAction(actionEvent);
			}
		}

	private native void useCustomActionHandler (boolean custom);
	private native void defaultActionHandler ();

	native public Menu getMenu ();
	native public Menu getSubMenu ();
	native public String getName ();
	native public void setName (String str);
	native public int getCommand ();
	native public void setEnabled (boolean enabled);
	native public boolean isEnabled ();
	native public boolean isSeparator ();
	native public boolean hasSubMenu ();

	public void beforeShutdown () {
		// g_handlers is static, so this drops the handlers of every item at once. Any later
		// handler call would dereference null.
		g_handlers = null;
		}

	/**
	 * Get the shortcut character
	 * @return the character
	 */
	public native char getShortcut ();

	/**
	 * Get the shortcut character modifiers
	 * @return the modifier key states OR'ed together
	 */
	public native int getShortcutModifier ();

	/**
	 * Set the shortcut character
	 * @param key key to set
	 * @param mod modifier
	 */
	public native void setShortcut (char key, int mod);

}
