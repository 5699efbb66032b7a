/*
 * Wraps a single native category through an integer handle plus an id that is fixed at
 * construction. Most queries, such as name, type, level, parent and subcategories, are native
 * calls. getID and toString are the Java exceptions: getID returns the stored id without touching
 * native code, and toString returns the native name. Equality and hashing are native, and
 * finalization frees the native side.
 */
package com.norridex.cumulus;

public class Category {

	  private int m_native = 0;
	  /**
	   * Set only by the constructor and never changed, so getID reports the id known when the
	   * object was built.
	   */
	  private int id;

	  private Category (int _native, int _id) {
		m_native = _native;
		id = _id;
	  }

	  /**
	   * Frees the native side before the superclass finalizer runs. Errors from super.finalize are
	   * ignored.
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
	   * Checks identity, then null and exact class, then delegates to the native isEqual.
	   * Instances of other classes, subclasses included, are never equal.
	   */
	  @Override
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass () != getClass ()))
			return false;
		return isEqual ((Category) obj);
	  }

	  private native boolean isEqual (Category obj);

	  @Override
	public native int hashCode ();

	  public native Object getParent ();
	  public native CatalogCollection getCatalogCollection ();
	  public native CumulusSession getCumulusSession ();

	  public native int getCollectionIndex ();
	  
	  public native void exportCategory (String pathName, boolean recursiveExport) throws CumulusException;
	  /**
	   * Passes false for recursiveExport.
	   */
	  public void exportCategory (String pathName) throws CumulusException { exportCategory(pathName, false); }

	  public native Fields getFields ();

	  public native String getName ();

	  /**
	   * Returns the native name, so printing a category shows its name rather than an object
	   * reference.
	   */
	  public String toString () {
		return getName ();
	  }
	  public int getID () {
		return id;
	  }

	  public native boolean getIsReadOnly ();
	  public native boolean isDisabled ();
	  public native int getLevel ();
	  public native int getType ();

	  public native Category getOriginalCategory ();
	  public native void setOriginalCategory (Category originalCategory);

	  public native Category getParentCategory ();
	  public native void setParentCategory (Category parentCategory);

	  public native Categories getSubCategories ();
	  
	  /**
	   * Integer codes for category types. CatalogRootCategory is the only negative value, and
	   * NormalCategory is zero.
	   */
	  public final static int NormalCategory              = 0;
	  public final static int MacDirectoryCategory        = 8;
	  public final static int RelatedCategory             = 4;
	  public final static int WinDirectoryCategory        = 24;
	  public final static int URLDirectoryCategory        = 40;
	  public final static int MasterCategory              = 64;
	  public final static int CatalogRootCategory         = -1;
	  
}
