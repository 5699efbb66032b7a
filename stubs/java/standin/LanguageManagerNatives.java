/*
 * Stand-in for the native engine's language list, not the engine: the languages that Cumulus
 * names as constants, each with its locale; position 0 of the list is NoLanguage.
 */
package standin;

import java.util.Locale;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.utils.LanguageManager;

public final class LanguageManagerNatives {

	/** The locale of each language, by its ID (the Cumulus constants); none for NoLanguage. */
	static final String[] LOCALES = new String[Cumulus.Korean + 1];
	static {
		LOCALES[Cumulus.NoLanguage] = "";
		LOCALES[Cumulus.USEnglish] = "en_US";
		LOCALES[Cumulus.German] = "de_DE";
		LOCALES[Cumulus.Japanese] = "ja_JP";
		LOCALES[Cumulus.French] = "fr_FR";
		LOCALES[Cumulus.Italian] = "it_IT";
		LOCALES[Cumulus.PortugueseBrazilian] = "pt_BR";
		LOCALES[Cumulus.Spanish] = "es_ES";
		LOCALES[Cumulus.Dutch] = "nl_NL";
		LOCALES[Cumulus.Korean] = "ko_KR";
	}

	private LanguageManagerNatives() {
	}

	static int countAvailableLanguages(LanguageManager self) {
		return LOCALES.length;
	}

	/** The language at a position of the list: the list is in ID order. */
	static int getLanguageID(LanguageManager self, int position) {
		return position;
	}

	static String getLocaleForLanguageID(LanguageManager self, int languageID) {
		return languageID > Cumulus.NoLanguage && languageID < LOCALES.length ? LOCALES[languageID] : null;
	}

	/** The language's descriptor, named in the default locale's language; there is no Info.plist. */
	static LanguageManager.LanguageDescriptor getLocaleDescriptorLanguageID(LanguageManager self, int languageID) {
		String locale = getLocaleForLanguageID(self, languageID);
		if (locale == null)
			return null;
		String[] parts = locale.split("_");
		return new LanguageManager.LanguageDescriptor(languageID, locale,
				new Locale(parts[0], parts[1]).getDisplayName(), null);
	}
}
