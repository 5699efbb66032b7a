package com.norridex.cumulus.utils;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.ui.Application;

import java.awt.Font;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of platform/OS specific utility methods.
 *
 */
public class PlatformUtils
{
	/**
	 * Retrieve a list of the names of font families installed on this system.
	 * 
	 * Use getDefaultSystemFont() to retrieve a Java Font object for the user's
	 * default system font.
	 */
	public native static String[] getFontFamilyNames();
	
	/**
	 * The user's default system font.  Use this font to provide a UI that
	 * uses OS appropriate font sizes and styles.
	 * @return the font that should be used for generic system fonts.
	 */
	public static Font getDefaultSystemFont()
	{
		// Built on the first call and cached. Later calls return the same Font even if the user's
		// system font settings change afterwards.
		if(defaultSystemFont == null)
			defaultSystemFont = new Font(getDefaultSystemFontName(),
										 Font.PLAIN, getDefaultSystemFontSize());
		return defaultSystemFont;
	}
	
	/*
	 * Retrieve the user's default system font name.
	 */
	public native static String getDefaultSystemFontName();
	
	/*
	 * Retrieve the user's default system font size.
	 */
	public native static int getDefaultSystemFontSize();
	
	/**
	 * Vertical screen resolution, this value is used to calculate the amount of pixels
	 * that a Java points measurement represents.
	 * 
	 * @return vertical screen resolution in pixel per inch
	 */
	public native static int getVerticalScreenResolution();
	
	/**
	 * Use this method to check if a platform supports color matching.
	 */
	public native static boolean supportsColorMatching();
	
	/**
	 * Can be used to determine if the QuickTime libraries are available or not.
	 */
	public native static boolean isQuickTimeAvailable();
	
	/**
	 * Retrieve the printer profiles installed on this system.
	 */
	public native static String[] getPrinterProfileNames();
	
	/**
	 * Use this method to call the platform's standard audio input/output
	 * device settings dialog.
	 * 
	 * Returns null if the dialog was cancelled or is not supported, otherwise
	 * a Pack containing the dialog's settings.
	 */
	public static native Pack showAudioSettingsDialog(Pack audioSettings);
	
	/**
	 * use this method to call the platform's remote file dialog
	 * @return either a file path or null
	 */
	public static String showRemoteFileDialog(String sTitle, int mode, String sDefaultFolder, String sServer, String sLogin, String sPassword)
	{
		// don't even try to get a path unless there's a UI
		if (Application.getInstance()!=null)
			return showRemoteFileDialogN(sTitle, mode, sDefaultFolder, sServer, sLogin, sPassword);
		// Without an Application instance the native dialog is never called. The null returned is
		// the same value a cancelled dialog gives.
		return null;
	}

	private native static String showRemoteFileDialogN(String sTitle, int mode, String sDefaultFolder, String sServer, String sLogin, String sPassword);

	/**
	 * Converts using the session; the overload below takes catalog GUIDs instead.
	 */
	public static String convertQuickSearchToComplexQuery(String quicksearch, CumulusSession cumSess, MultiCatalogCollection mccollection)
	{
		return convertQuickSearchToComplexQuery1(quicksearch, cumSess, mccollection);
	}
	/**
	 * Every element of guidCol must be a GUID, otherwise the cast throws ClassCastException. An
	 * empty collection passes an empty array.
	 */
	public static String convertQuickSearchToComplexQuery(String quicksearch, Collection guidCol, MultiCatalogCollection mccollection)
	{
		// The array is sized from size() before iterating, so the collection must not change while
		// it is copied.
		GUID[] guids = new GUID[guidCol.size()];
		int index = 0;
		Iterator iter = guidCol.iterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			guids[index++] = (GUID)obj;
		}		
		return convertQuickSearchToComplexQuery2(quicksearch, guids, mccollection);
	}
	
	private native static String convertQuickSearchToComplexQuery1(String quicksearch, CumulusSession cumSess, MultiCatalogCollection mccollection);
	private native static String convertQuickSearchToComplexQuery2(String quicksearch, GUID[] guids, MultiCatalogCollection mccollection);
	
	/*
	 * Used to cache the default system font.
	 */
	private static Font defaultSystemFont;
	

}
