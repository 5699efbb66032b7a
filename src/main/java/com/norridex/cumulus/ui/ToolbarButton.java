package com.norridex.cumulus.ui;

import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;
import com.norridex.cumulus.ui.event.ActionHandler;
import com.norridex.cumulus.ui.event.EventListenerHashMap;

import java.awt.event.ActionEvent;

/** A toolbar button backed by a native object.
  *	It can show a pixmap for each picture mode and passes clicks to an
  *	ActionHandler, which is kept per command in a shared map.
  */

public class ToolbarButton
{
	/**
	 * Shared by every ToolbarButton and keyed by the Integer value of getCommand(), so buttons
	 * with the same command share one handler. Integer compares by value, so a fresh Integer finds
	 * the same entry.
	 */
	private	static EventListenerHashMap actionHandlers = new EventListenerHashMap();
	private int		nativePointer = 0;

	//
	//         Picture Modes
	//         =============
	/** Normal mode
	 */
	public static final int	PICTURE_MODE_NORMAL		= 0; 
	/** Disabled mode
	 */
	public static final int	PICTURE_MODE_DISABLED	= 1; 
	/** Selected mode
	 */
	public static final int	PICTURE_MODE_SELECTED	= 2; 
	/** Pressed mode
	 */
	public static final int	PICTURE_MODE_PRESSED	= 3; 

	// ---------------------------------
	// Object lifecycle
	// ---------------------------------

	private ToolbarButton(int ptr) {
		nativePointer = ptr;
	}
	/**
	 * Releases the native side first, then runs the superclass finalizer; anything that finalizer
	 * throws is swallowed.
	 */
	protected void finalize(){
		finalizeNative();
		try {super.finalize();}catch(Throwable e){};
	}
	private native void finalizeNative();

	// ---------------------------------
	// Native methods
	// ---------------------------------
	private native void initNative(Pack pixmapPack);

	// ---------------------------------
	// ctor
	// ---------------------------------
	/** Create a new instance of Toolbar Button with the given pixmap.
	  */
	public ToolbarButton(Pixmap pixmap) {
		// pixmap must not be null, since getPack() is called on it.
		initNative(pixmap.getPack());
	}

	// ---------------------------------
	// equals
	// ---------------------------------

	/**
	 * Override equals(). Compare value with another ToolbarButton
	 * @see #hashCode()
	 */
	public boolean equals(Object o)
	{  
		// Identity short cut. Otherwise the classes must match exactly, so a subclass instance
		// never equals a plain ToolbarButton; the native side decides the rest.
		if (this == o) return true;
		if (o == null) return false;
		if (o.getClass() != this.getClass()) return false;

		return isEqual((ToolbarButton)o);
	}
	private native boolean isEqual(ToolbarButton o);

	// ---------------------------------
	// hashCode
	// ---------------------------------
	/**
	 * Override hashCode(). We must do this since we override equals()
	 * @see #equals(Object)
	 */
	public native int hashCode();

	// ---------------------------------
	// getParent
	// ---------------------------------
	/**
	  * Get this entry's parent control
	  */
	public native Object getParent();

	// ---------------------------------
	// Command
	// ---------------------------------
	/** Get this item's unique command. 
	  * @see #getActionCommand
	  */
	public native int getCommand();	

	// ---------------------------------
	// isSeparator
	// ---------------------------------
	/** Get whether this entry is a separator 
	  */
	public native boolean isSeparator();

	// ---------------------------------
	// isText
	// ---------------------------------
	/** Get whether this entry is a text-only toolbar entry. 
	  */
	public native boolean isText();

	// ---------------------------------
	// Pictures
	// ---------------------------------
	/** Return the Pixmap for the normal picture mode.
	  *
	  * @see #setPixmap(Pixmap)
	  */
	public Pixmap getPixmap() {
		// Each call wraps the pack in a new Pixmap.
		return new Pixmap(getPixmapPack(PICTURE_MODE_NORMAL));
	}

	/** Return the Pixmap for the specified picture mode.
	  *
	  *	@param pictureMode
	  *				One of the PICTURE_MODE_ constants.
	  */
	public Pixmap getPixmap(int pictureMode) {
		return new Pixmap(getPixmapPack(pictureMode));
	}

	private native Pack getPixmapPack(int pictureMode);

	/** Set the picture for the normal picture mode.
	  *
	  *	@param pixmap
	  *				The Pixmap to use for the entry.
	  *
	  * @see ToolbarButton#getPixmap
	  */
	public void setPixmap(Pixmap pixmap) {
		// A null pixmap throws NullPointerException before the native side is called.
		setPixmapPack(PICTURE_MODE_NORMAL, pixmap.getPack());
	}

	/** Set the picture for the specified picture mode.
	  *
	  *	@param pictureMode
	  *				One of the PICTURE_MODE_ constants.
	  *
	  *	@param pixmap
	  *				The Pixmap to use for the entry.
	  */
	public void setPixmap(int pictureMode, Pixmap pixmap) {
		setPixmapPack(pictureMode, pixmap.getPack());
	}
	private native void setPixmapPack(int pictureMode, Pack pixmapPack);

	//  -----------------------------------------------------------
	//  Action command
	//  -----------------------------------------------------------
	/** Set the action command for this entry   
	  * @see ToolbarButton#getActionCommand
	  */
	public native void setActionCommand(String cmdStr);

	/** Get the action command for this this entry   
	  * @see ToolbarButton#setActionCommand
	  */
	public native String getActionCommand();

	//  -----------------------------------------------------------
	//  Enable
	//  -----------------------------------------------------------

	/** Set a toolbar entry as enabled/disabled
	  *
	  *	@param enable
	  *				If 'true', enable the entry.
	  *				If 'false', disble the entry.
	  *
	  *	@see #isEnabled
	  */
	public native void setEnabled(boolean enable);

	/** Get the enable state of a toolbar entry
	  *
	  *	@see #setEnabled
	  */
	public native boolean isEnabled();

	//  -----------------------------------------------------------
	//  Tooltips.
	//  -----------------------------------------------------------
	/** Get the tooltip text of this entry.
	  *
	  * @see #setTooltip
	  */
	public native String getTooltip();

	/** Set the tooltip text of this entry.
	  *
	  *	@param tipStr
	  *				The tooltip text.
	  *
	  * @see #getTooltip
	  */
	public native void setTooltip(String tipStr);

	//  -----------------------------------------------------------
	//  Get text string
	//  -----------------------------------------------------------

	/** Get the Text string for the specified toolbar entry
	  */
	public native String getText();
	//  -----------------------------------------------------------
	//  Action Handlers
	//  ---------------
	//
	//  Handlers are kept per command in a shared map. At most one custom
	//  handler is registered for a command; without one the native default
	//  handler is used.
	//  -----------------------------------------------------------
	/**	
	  * Set an ActionHandler for this control.
	  * @see #getActionHandler
	  */
	public synchronized ActionHandler setActionHandler(ActionHandler actionHandler)
	{
		//	Save the previous action handlers.
		ActionHandler[] previousActionHandlerArray = 
			(ActionHandler[])actionHandlers.getListeners(new Integer(getCommand()), 
			ActionHandler.class);

		//	Remove previous action handlers. Add new action handler if specified.
		if(previousActionHandlerArray.length >0 )
		actionHandlers.remove(new Integer(getCommand()), 
			ActionHandler.class);
		
		// Passing null only clears the custom handler, and useCustomActionHandler(false) hands
		// clicks back to the native default.
		if(actionHandler != null)
		//	add new action handler to eventlistener
		actionHandlers.add(new Integer(getCommand()), 
			ActionHandler.class,
		actionHandler);

		//	update toolbar buttons
		useCustomActionHandler(actionHandler != null);

		//	prepare return value. previous action handler
		ActionHandler prevActionHandler = null;

		// With no earlier custom handler, the return value is a new wrapper around the native
		// default, so callers never get null.
		if(previousActionHandlerArray.length == 0)
			prevActionHandler = new ActionHandler(){
				public void handleAction(ActionEvent e){
														defaultActionHandler();
				}
			};
		else
			prevActionHandler = previousActionHandlerArray[0];

		return prevActionHandler;	//	return previous action handler
	}
	/**	
	  * Retrieve this control's ActionHandler.  
	  * @see #setActionHandler
	  */
	public  ActionHandler getActionHandler()
	{
		// Never returns null: with no registered handler it returns a new wrapper that runs the
		// native default.
		ActionHandler[] actionHandlerArray = 
			(ActionHandler[])actionHandlers.getListeners(new Integer(getCommand()), 
					ActionHandler.class);

		if(actionHandlerArray.length > 0)	//	is there an action handler to return?
			return actionHandlerArray[0];

		//	there's no action handler attached for this button. create a place holder for it
		ActionHandler actionHandler = new ActionHandler()
		{
			public void handleAction(ActionEvent e)
			{
				defaultActionHandler();
			}
		};
		return actionHandler;
	}
	
	/**
	 * Does nothing when no custom handler is registered. The event's source is this button and its
	 * command string is getActionCommand().
	 */
	protected void fireHandleAction()
	{
		//	is there an action handler installed?
		ActionHandler[] actionHandlerArray = 
		(ActionHandler[])actionHandlers.getListeners(new Integer(getCommand()), 
				ActionHandler.class);

		if(actionHandlerArray.length > 0)	//	only the first handler is called
			{
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand());
				actionHandlerArray[0].handleAction(event);

		}
	}
	/**	
	  * Retrieve this control's default ActionHandler.
	  * Use this whenever you want to have a custom Action Handler and still have access to the default Action Handler
	  * @see #setActionHandler
	  */
	public  ActionHandler getDefaultActionHandler()
	{
		// Each call returns a new anonymous instance. These use identity equality, so two results
		// never compare equal.
		ActionHandler actionHandler = new ActionHandler()
		{
			public void handleAction(ActionEvent e)
			{
				defaultActionHandler();
			}
		};
		return actionHandler;
	}
	private native void defaultActionHandler();
	private native void useCustomActionHandler(boolean flag);

}
