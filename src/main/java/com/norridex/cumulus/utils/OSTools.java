package com.norridex.cumulus.utils;

/**
 * Tells which operating system the code runs on.
 */
public class OSTools
{
	/**
	 * @return true on Mac OS
	 */
	public static boolean isMac()
	{
		return System.getProperty("os.name").startsWith("Mac");
	}

	/**
	 * @return true on Windows
	 */
	public static boolean isWin()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}
}
