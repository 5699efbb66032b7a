/*
 * Wraps a native collection of categories, and nearly every operation runs in native methods on
 * the object. The Java side holds only an integer handle, which is set through a private
 * constructor, so no outside Java code can create an instance. The overloads that take a path name
 * forward to private native variants ending in 1 or N. Equality and hashing are decided natively.
 * Finalization releases the native side before running the superclass finalizer.
 */
package com.norridex.cumulus;

public class Categories {

	  /**
	   * Integer handle stored by the constructor; no Java method in this class reads it.
	   */
	  private int m_native = 0;

	  private Categories (int _native) {
		m_native = _native;
	  }

	  /**
	   * Releases the native side first, then calls the superclass finalizer. Any Throwable from
	   * that call is swallowed, so finalization never propagates an error.
	   */
	  @Override
	protected void finalize () {
		finalizeNative ();
		try {
			super.finalize ();
		}
		catch (Throwable th) { }
	  }

	  private native void finalizeNative ();

	  /**
	   * Returns true at once for the same reference. It returns false for null or any other
	   * runtime class, so subclasses never compare equal. Otherwise the native isEqual decides,
	   * and the cast cannot fail because the classes match.
	   */
	  @Override
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass () != getClass ()))
			return false;
		return isEqual ((Categories) obj);
	  }

	  private native boolean isEqual (Categories obj);

	  /**
	   * Native, and under the equals contract it must give equal values for objects that isEqual
	   * reports as equal.
	   */
	  @Override
	public native int hashCode ();

	  public native Object getParent ();
	  public native CumulusSession getCumulusSession ();

	  public native int countCategories ();
	  public native Category addCategory (Category category);
	  public native void addRecordCategory (int categoryID);

	  public native void exportCategories (String pathName, boolean overwrite) throws CumulusException;
	  /**
	   * Convenience overload that passes false for overwrite.
	   */
	  public void exportCategories (String pathName) throws CumulusException {
		  exportCategories(pathName, false);
	  }

	  public native Category getCategory (int index);
	  /**
	   * The String overload forwards to the private native getCategory1, while the int overload
	   * above goes straight to native code.
	   */
	  public Category getCategory (String pathName) throws CumulusException { return getCategory1(pathName); }
	  private native Category getCategory1 (String pathName) throws CumulusException;

	  public native Category getCategoryByID (int categoryID) throws CumulusException;

	  public native Category newCategory () throws CumulusException;
	  public Category newCategory (String pathName) throws CumulusException { return newCategory1(pathName); }
	  private native Category newCategory1 (String pathName);
	  public native Category newWindowsDirectoryCategory (String pathName, String directoryName) throws CumulusException;
	  public native Category newMacOSDirectoryCategory (String pathName, int volumeId, int directoryId) throws CumulusException;
	  public native Category newURLDirectoryCategory (String pathName, String url) throws CumulusException;

	  public native Category findWindowsDirectoryCategory (String directoryName) throws CumulusException;
	  public native Category findMacOSDirectoryCategory (int volumeId, int directoryId);
	  public native Category findURLDirectoryCategory (String url);
	  public native int[] findURLSubCategoryIDs (String subUrl);

	  public native void removeCategory (int index);
	  /**
	   * Forwards the path-name form to removeCategory1, keeping it apart from the native int
	   * overload.
	   */
	  public void removeCategory (String pathName) throws CumulusException { removeCategory1(pathName); }
	  private native void removeCategory1 (String pathName) throws CumulusException;
	  public native void removeCategoryByID (int categoryID) throws CumulusException;

	  /**
	   * Forwards to the private native newRelatedCategoryN with the same arguments.
	   */
	  public Category newRelatedCategory (String pathName, Category catalogCategory) throws CumulusException { return newRelatedCategoryN (pathName, catalogCategory); }
	  private native Category newRelatedCategoryN (String pathName, Category catalogCategory) throws CumulusException;

}
