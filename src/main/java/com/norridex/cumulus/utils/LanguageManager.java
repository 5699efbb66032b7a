/*
 * Builds, once per process, the list of languages reported by native methods, each described by a
 * locale, a collator and a display name, and looks them up by numeric language ID. getInstance
 * creates the single instance lazily, and its constructor enumerates IDs through the native calls.
 * Those natives must therefore be linked before the first getInstance. Descriptors are kept both
 * in a list sorted by display name and in a map keyed by ID.
 */
package com.norridex.cumulus.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class LanguageManager
{

	/**
	 * Sorted by display name using the default locale's collator. getLanguages hands out this same
	 * list, not a copy.
	 */
	protected List languages;

	/**
	 * Maps an Integer language ID to its descriptor. It holds every enumerated ID, including any
	 * dropped from languages as duplicates.
	 */
	protected Map languageIDToDescriptor;

	protected static LanguageManager  instance;

	private LanguageManager()
	{
		prepareForWork();
	}

	public static synchronized LanguageManager getInstance()
	{
		if (instance == null)
		{
			instance = new LanguageManager();
		}
		return instance;
	}

	private native int countAvailableLanguages();

	private native int getLanguageID(int position);

	private native String getLocaleForLanguageID(int languageID);

	private native LanguageDescriptor getLocaleDescriptorLanguageID(int languageID);

	private void prepareForWork()
	{
		languages = new ArrayList();
		languageIDToDescriptor = new HashMap();

		// A TreeSet keeps only one of any elements its comparator ranks equal. So when two
		// descriptors' display names collate as equal, only the first enumerated reaches
		// languages. Null descriptors sort after all others.
		Set set = new TreeSet(new Comparator()
		{
			Collator collator = Collator.getInstance(Locale.getDefault());

			public int compare(Object o1, Object o2)
			{
				if (o1 == null && o2 == null)
					return 0;
				else if (o1 == null)
					return 1;
				else if (o2 == null)
					return -1;
				else
					return collator.compare(((LanguageDescriptor) o1).getDisplayName(), ((LanguageDescriptor) o2).getDisplayName());
			}
		});

		int languageID;
		LanguageDescriptor languageDescriptor;
		int length = countAvailableLanguages();
		// entry [0] is skipped
		for (int j = 1; j < length; j++)
		{
			languageID = getLanguageID(j);
			languageDescriptor = getLocaleDescriptorLanguageID(languageID);
			set.add(languageDescriptor);
			languageIDToDescriptor.put(new Integer(languageID), languageDescriptor);
		}
		languages.addAll(set);
	}

	public int getAvailableLanguages()
	{
		return languages.size();
	}


	public java.util.List getLanguages()
	{
		return languages;
	}


	/**
	 * Splits on underscores: "de_CH" gives language de and country CH, and three parts add a
	 * variant. One part, or more than three, keeps only the first token. Empty text yields no
	 * tokens, so parts[0] throws ArrayIndexOutOfBoundsException.
	 */
	private static Locale createLocale(String localeString)
	{
		StringTokenizer stringTokenizer = new java.util.StringTokenizer(localeString, "_");
		String[] parts = new String[stringTokenizer.countTokens()];
		int i = 0;
		while (stringTokenizer.hasMoreTokens())
		{
			parts[i++] = stringTokenizer.nextToken();
		}
		Locale locale = null;

		if (parts.length == 3)
			locale = new Locale(parts[0], parts[1], parts[2]);
		else if (parts.length == 2)
			locale = new Locale(parts[0], parts[1], "");
		else
			locale = new Locale(parts[0], "", "");
		return locale;
	}

	/**
	 * Returns null for an ID that was not enumerated, and getLocale below does the same.
	 */
	public Collator getCollator(int id)
	{
		LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageIDToDescriptor.get(new Integer(id));
		if (languageDescriptor != null)
		{
			return languageDescriptor.getCollator();
		}
		else
			return null;
	}
	
	public Locale getLocale(int id)
	{
		LanguageDescriptor languageDescriptor = (LanguageDescriptor) languageIDToDescriptor.get(new Integer(id));
		if (languageDescriptor != null)
		{
			return languageDescriptor.getLocale();
		}
		else
			return null;
	}
	

	/**
	 * Fields are set only in the constructors. The collator is created once from the locale, and
	 * every caller of getCollator shares it.
	 */
	public static class LanguageDescriptor
	{
		private int languageID;
		private Locale locale;
		private String localeString;
		private Collator collator;
		private String displayName;
		private String infoPList;

		public LanguageDescriptor(int languageID, String localeString, String displayName, String infoPList)
		{
			this(languageID, createLocale(localeString), localeString, displayName, infoPList);
		}

		public LanguageDescriptor(int languageID, Locale locale, String localeString, String displayName, String infoPList)
		{
			this.languageID = languageID;
			this.locale = locale;
			this.localeString = localeString;
			this.displayName = displayName;
			this.infoPList = infoPList;
			collator = Collator.getInstance(locale);
		}

		public int getLanguageID()
		{
			return languageID;
		}

		public Locale getLocale()
		{
			return locale;
		}

		public Collator getCollator()
		{
			return collator;
		}

		public String getDisplayName()
		{
			return displayName;
		}

		public String getInfoPList()
		{
			return infoPList;
		}

		public String getLocaleString()
		{
			return localeString;
		}

		/**
		 * Returns the display name so the descriptor shows as text in lists.
		 */
		public String toString()
		{
			return getDisplayName();
		}

	}

}
