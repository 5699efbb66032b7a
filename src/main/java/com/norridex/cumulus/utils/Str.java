package com.norridex.cumulus.utils;

/**
 * String helper methods.
 */
public class Str
{
	/**
	 * Replaces every occurrence of oldChar by newChar.
	 * @return the new string, or null if s is null
	 */
	public static String replace(String s, char oldChar, char newChar)
	{
		if (s == null)
			return null;
		return s.replace(oldChar, newChar);
	}

	/**
	 * @return true if s is null or has no characters
	 */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * Escapes an item of a preferences path with a backslash before each '\', '/', ':', '['
	 * and ']', so the path parser reads it back as one literal item.
	 */
	public static String escapePathItem(String item)
	{
		StringBuffer sb = new StringBuffer(item.length());
		for (int i = 0; i < item.length(); i++) {
			char c = item.charAt(i);
			if (c == '\\' || c == '/' || c == ':' || c == '[' || c == ']')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
}
