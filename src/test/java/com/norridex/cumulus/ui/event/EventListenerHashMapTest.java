/*
 * Checks that EventListenerHashMap keeps listeners per source and per listener class, returns a
 * class's listeners newest first in an array of that class, removes whole classes or single
 * listeners, and refuses a listener that is not an instance of its class.
 */
package com.norridex.cumulus.ui.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EventListenerHashMapTest {

	@Test
	public void listenersAreKeptPerSourceAndClassNewestFirst() {
		EventListenerHashMap map = new EventListenerHashMap();
		Runnable first = () -> {};
		Runnable second = () -> {};
		map.add("s", Runnable.class, first);
		map.add("s", Runnable.class, second);
		map.add("s", Object.class, first);
		map.add("t", Runnable.class, second);
		assertArrayEquals(new Runnable[] { second, first }, (Runnable[]) map.getListeners("s", Runnable.class));
		// Three counts both Runnable entries under "s" plus the Object one; the entry under "t" is
		// counted apart.
		assertEquals(3, map.countListeners("s"));
		map.remove("s", Runnable.class);
		assertArrayEquals(new Object[] { first }, map.getListeners("s", Object.class));
		map.remove("s", Object.class, first);
		assertEquals(0, map.getListenerList("s").length);
		assertEquals(1, map.countListeners("t", Runnable.class));
		try {
			map.add("s", Runnable.class, "not a runnable");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
