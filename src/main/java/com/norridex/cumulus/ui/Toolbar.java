package com.norridex.cumulus.ui;

import com.norridex.cumulus.CumulusException;

/**
 * This class represents Toolbar in the user interface
 */
public class Toolbar {

	/**
	 * Handle of the native toolbar, stored by the private constructor.
	 */
	private int m_native = 0;

	private Toolbar (int nativeObj) {
		m_native = nativeObj;
		}

	/**
	 * Native release first, then Object.finalize, with any Throwable swallowed.
	 */
	protected void finalize () {
		finalizeNative();
		try {super.finalize();} catch (Throwable e) {}
		}

	private native void finalizeNative ();

	public boolean equals (Object obj)	{
		if (this == obj)
			return true;
		// Exact class match, so subclasses never compare equal. Equality is decided natively.
		if (obj != null && obj.getClass() == getClass())
			return isEqual((Toolbar) obj);
		return false;
		}

	private native boolean isEqual (Toolbar obj);
	public native int hashCode ();

	/**
	 * Get the parent of the Toolbar object
	 * @return the parent
	 */
	public native Object getParent ();

	/**
	 * Get the number of buttons contained in the Toolbar object
	 * @return the number of buttons
	 */
	public native int countButtons ();

	/**
	 * Get the button at the specified index
	 * @param index the button index
	 * @return the button at the specified index
	 */
	public native ToolbarButton getButton (int index);

	/**
	 * Get the first button found that matches the button ID
	 * @param id the button ID
	 * @return the first matching button object
	 * @throws CumulusException if the button cannot be retrieved
	 */
	public native ToolbarButton getButtonByID (int id) throws CumulusException;

	/**
	 * Add a button object at the specified index
	 * @param index the index to add the button at
	 * @param buttonObj the button to add
	 */
	public native void addButton (int index, ToolbarButton buttonObj);

	/**
	 * Add a button object to the end of the button list
	 * @param buttonObj the button to add
	 */
	public void addButton (ToolbarButton buttonObj) {
		// Appends by inserting at index countButtons(). For example, with 3 buttons the new one
		// goes to index 3.
		addButton(countButtons(), buttonObj);
		}

	/**
	 * Remove a button from the button list  given the index to remove
	 * @param index the button index to remove
	 */
	public native void removeButtonAt (int index);

	/**
	 * Add a separator to this Toolbar
	 * @param index the index to add the separator at
	 */
	public native void addSeparator (int index);

	/**
	 * Add a separator to this Toolbar. The separator will be put at the end of the Toolbar
	 */
	public void addSeparator () {
		// Appends the separator by inserting at index countButtons(), the position after the last
		// entry.
		addSeparator(countButtons());
		}
}
