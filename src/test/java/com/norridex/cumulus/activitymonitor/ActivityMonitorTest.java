/*
 * Tests ActivityMonitor on catalogs created in a temporary folder. The monitor must list
 * connections to a catalog and disconnect one of them. It must also report catalog activity after
 * a record is added. Events may reach only the listeners registered at the moment of the change.
 */
package com.norridex.cumulus.activitymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.activitymonitor.event.ActivityListener;

public class ActivityMonitorTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	/**
	 * Set once before any test and shared by both.
	 */
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = EngineRule.server();
	}

	private static int newCatalog(String name) throws Exception {
		// The catalog file goes under the temporary root as name.ccat, and only the server catalog
		// ID is returned.
		return server.getServerCatalogs().newServerCatalog(folder.getRoot() + "/" + name + ".ccat").getID();
	}

	/** The catalog opened by another connection to the server. */
	private static CatalogCollection open(int catalogID) throws Exception {
		// Each call goes through a fresh EngineRule.server(), and the test counts each open as one
		// more connected user.
		return EngineRule.server().getServerCatalogs().getServerCatalogByID(catalogID).open();
	}

	@Test
	public void connectedUsersAreListedAndDisconnectedAndActivityIsReported() throws Exception {
		int id = newCatalog("Watched");
		CatalogCollection first = open(id);
		// Only the second connection matters here, so its collection is not kept.
		open(id);
		ActivityMonitor monitor = new ActivityMonitor(server);
		List<Float> heard = new ArrayList<>();
		monitor.addActivityListener(e -> heard.add(e.getActivity()));
		UserInfo[] users = monitor.getConnectedUsers(id);
		// Two opens, so two connected users are expected.
		assertEquals(2, users.length);

		// The first listed connection is dropped with 0 and a message text, leaving one.
		monitor.disconnectUser(id, users[0].getConnectionID(), 0, "maintenance");
		assertEquals(1, monitor.getConnectedUsers(id).length);
		first.getRecords().newRecord();
		// A single new record is expected to make the activity exactly 1 and to fire one event
		// whose value is at least 1.
		assertEquals(1f, monitor.getCatalogActivity(id), 0);
		assertEquals(1, heard.size());
		assertTrue(heard.get(0) >= 1f);
	}

	@Test
	public void listenersHearActivityWhileAnyIsRegistered() throws Exception {
		ActivityMonitor monitor = new ActivityMonitor(server);
		List<String> heard = new ArrayList<>();
		ActivityListener one = e -> heard.add("one");
		ActivityListener two = e -> heard.add("two");
		monitor.addActivityListener(one);
		monitor.addActivityListener(two);
		monitor.removeActivityListener(one);
		CatalogCollection records = open(newCatalog("Listened")); // listed after the monitor registered
		records.getRecords().newRecord();
		// Only "two" was still registered, so one name is heard for the first record.
		assertEquals(List.of("two"), heard);

		monitor.removeActivityListener(two);
		// With no listener registered, this record goes unheard. After "one" is added again, the
		// third record is heard, so the list ends as ["two", "one"].
		records.getRecords().newRecord();
		monitor.addActivityListener(one);
		records.getRecords().newRecord();
		assertEquals(List.of("two", "one"), heard);
	}
}
