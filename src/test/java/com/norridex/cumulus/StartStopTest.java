/*
 * Checks that engine starts and stops nest. The inner start and the first stop notify no listener.
 * The outer start and the final stop notify every listener, the one added last first, with all
 * before-callbacks coming before all after-callbacks. Each listener appends "name.callback" to
 * heard, so whole sequences can be compared.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J1: the engine starts once for nested starts, listeners hear each real start and stop, newest first. */
public class StartStopTest {

	/**
	 * JUnit creates a new instance for each test method, so this list starts empty.
	 */
	private final List<String> heard = new ArrayList<>();

	private StartStopListener listener(final String name) {
		return new StartStopListener() {
			public void beforeStartup(boolean coldStart) {
				heard.add(name + ".beforeStartup");
			}

			public void afterStartup() {
				heard.add(name + ".afterStartup");
			}

			public void beforeShutdown() {
				heard.add(name + ".beforeShutdown");
			}

			public void afterShutdown() {
				heard.add(name + ".afterShutdown");
			}
		};
	}

	@Test
	public void nestedStartsStartAndStopOnce() {
		StartStopListener a = listener("a"), b = listener("b");
		Cumulus.addStartStopListener(a);
		Cumulus.addStartStopListener(b);
		try {
			Cumulus.CumulusStart();
			Cumulus.CumulusStart();
			assertEquals(List.of("b.beforeStartup", "a.beforeStartup", "b.afterStartup", "a.afterStartup"), heard);
			// Cleared so that the stop assertions see only shutdown events.
			heard.clear();
			Cumulus.CumulusStop();
			assertEquals(List.of(), heard);
			Cumulus.CumulusStop();
			assertEquals(List.of("b.beforeShutdown", "a.beforeShutdown", "b.afterShutdown", "a.afterShutdown"), heard);
		} finally {
			// Removed in finally so that the listeners stay off the engine even when an assertion
			// fails.
			Cumulus.removeStartStopListener(a);
			Cumulus.removeStartStopListener(b);
		}
	}
}
