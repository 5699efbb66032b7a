package com.norridex.cumulus.prefs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norridex.cumulus.utils.JPack;

import java.util.Arrays;

import org.junit.Test;

public class PropertiesFavoritesTest {

	/** The slip: the renamed favourite was taken out of the list and not put back. */
	@Test
	public void renamedFavoriteKeepsItsPlace() {
		JPack favorites = JPack.newListPack();
		for (String name : new String[] { "a", "b", "c" }) {
			JPack favorite = JPack.newRecordPack();
			favorite.putString(JPack.buildKey("VNam"), name);
			favorites.putPackageAt(favorite);
		}
		JPack core = JPack.newRecordPack();
		core.putPackage(JPack.buildKey("SFAV"), favorites);
		Properties.RemoteBrowserFavorites list = new Properties(core, null).getRemoteBrowserFavorites();
		assertTrue(list.renameRemoteBrowserFavorite("b", "x"));
		assertEquals(Arrays.asList("a", "x", "c"), list.getRemoteBrowserFavoriteNames());
		assertEquals("x", list.getRemoteBrowserFavorite("x").getName());
	}

	/** The slip: the language was set by its ISO code under one key and read by its ID under another. */
	@Test
	public void languageSetByIsoCodeReadsBackAsItsID() {
		JPack german = JPack.newRecordPack();
		german.putString(JPack.buildKey("SLNA"), "de");
		JPack languages = JPack.newRecordPack();
		languages.putPackage(7, german);
		JPack core = JPack.newRecordPack();
		core.putPackage(JPack.buildKey("SLGS"), languages);
		Properties properties = new Properties(core, null);
		properties.setLanguage("de");
		assertEquals(7, properties.getLanguage());
	}
}
