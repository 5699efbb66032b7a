/*
 * Tests TriggerManager on one server with triggers at three levels: the server, a catalog's
 * records and a single record. Triggers added at each level must come back when listed. Removal is
 * expected to match by trigger equality, not by instance. A trigger hashed before it is added must
 * still match when listed. The records-level checks depend on how Trigger compares its condition
 * and action.
 */
package com.norridex.cumulus.db.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.utils.JPack;

public class TriggerManagerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	private static Server server;
	/**
	 * One manager for all tests, so server triggers added by one test are visible to the others.
	 */
	private static TriggerManager manager;

	@BeforeClass
	public static void start() throws Exception {
		server = EngineRule.server();
		manager = TriggerManager.getInstance(server);
	}

	/** A condition of the caller's own, as a server trigger needs. */
	static class Nightly extends Condition {
		Nightly() {
			// The condition type is built from the tag "Ngtl", and a listed trigger reports it
			// back.
			super(JPack.buildKey("Ngtl"));
		}

		protected JPack getConditionData(Binding binding) {
			// No condition data is supplied.
			return null;
		}

		/**
		 * Every Nightly equals every other and all share hash 1, so a newly built Nightly trigger
		 * matches the one added.
		 */
		public boolean equals(Object obj) {
			return obj instanceof Nightly;
		}

		public int hashCode() {
			return 1;
		}
	}

	private static Trigger changed(GUID field) {
		// A new trigger is built on each call. The tests rely on two such triggers for the same
		// field being equal.
		return new Trigger(new FieldValueChangedCondition(field), new MailNotificationAction());
	}

	private static CatalogCollection newCatalog(String name) throws Exception {
		return server.getServerCatalogs().newServerCatalog(folder.getRoot() + "/" + name).open();
	}

	@Test
	public void triggersAreAddedListedAndRemovedPerServerCatalogAndRecord() throws Exception {
		CatalogCollection collection = newCatalog("Jobs.ccat");
		Catalog catalog = collection.getCatalog();
		Record record = collection.getRecords().newRecord();
		Trigger nightly = new Trigger(new Nightly(), new MailNotificationAction());
		manager.addServerTrigger(nightly);
		manager.addRecordsTrigger(catalog, changed(GUID.UID_REC_NOTES));
		manager.addRecordTrigger(record, changed(GUID.UID_REC_RECORD_NAME));

		// The only server trigger in this test is expected to come first, with the same id as the
		// trigger that was added.
		Trigger listed = (Trigger) manager.getServerTriggers().iterator().next();
		assertEquals(nightly.getId(), listed.getId());
		assertEquals(JPack.buildKey("Ngtl"), listed.getCondition().getType());
		assertTrue(manager.getRecordsTriggers(catalog).contains(changed(GUID.UID_REC_NOTES)));
		assertTrue(manager.getRecordTriggers(record).contains(changed(GUID.UID_REC_RECORD_NAME)));
		// No categories triggers were added, so the list is expected to be empty.
		assertTrue(manager.getCategoriesTriggers(catalog).isEmpty());

		// Removal uses a newly built, equal trigger, not the added instance.
		manager.removeServerTrigger(new Trigger(new Nightly(), new MailNotificationAction()));
		manager.removeRecordTrigger(record, changed(GUID.UID_REC_RECORD_NAME));
		assertTrue(manager.getServerTriggers().isEmpty());
		assertTrue(manager.getRecordTriggers(record).isEmpty());
		// The records trigger is untouched by the other removals.
		assertEquals(1, manager.getRecordsTriggers(catalog).size());
	}

	@Test
	public void removeTakesOnlyAnEqualTrigger() throws Exception {
		Catalog catalog = newCatalog("Equal.ccat").getCatalog();
		manager.addRecordsTrigger(catalog, changed(GUID.UID_REC_NOTES));
		Collection listed = manager.getRecordsTriggers(catalog);
		assertFalse(listed.contains(changed(GUID.UID_REC_RECORD_NAME)));
		// Same condition and the mail action's UID, but as an UnknownAction with null data. This
		// is expected to be unequal, so equality goes beyond the action UID.
		assertFalse(listed.contains(new Trigger(new FieldValueChangedCondition(GUID.UID_REC_NOTES),
				new UnknownAction(MailNotificationAction.MAIL_NOTIFICATION_ACTION_UID, null))));

		// A trigger that is not equal removes nothing.
		manager.removeRecordsTrigger(catalog, changed(GUID.UID_REC_RECORD_NAME));
		assertEquals(1, manager.getRecordsTriggers(catalog).size());
		manager.removeRecordsTrigger(catalog, changed(GUID.UID_REC_NOTES));
		assertTrue(manager.getRecordsTriggers(catalog).isEmpty());
	}

	@Test
	public void aNewTriggerCanBeHashedBeforeItIsAddedAndStillMatchesWhenListed() throws Exception {
		Catalog catalog = newCatalog("Hashed.ccat").getCatalog();
		Trigger trigger = changed(GUID.UID_REC_NOTES);
		// The trigger is hashed before it is added, so its hash must not change when the manager
		// stores it.
		Set<Trigger> wanted = new HashSet<>(List.of(trigger));
		assertTrue(wanted.contains(changed(GUID.UID_REC_NOTES)));
		manager.addRecordsTrigger(catalog, trigger);
		assertTrue(manager.getRecordsTriggers(catalog).contains(changed(GUID.UID_REC_NOTES)));
		// Listed triggers must be found in a HashSet built from themselves, which holds only if
		// hashCode agrees with equals for them.
		assertTrue(new HashSet<Trigger>(manager.getRecordsTriggers(catalog)).containsAll(manager.getRecordsTriggers(catalog)));
	}
}
