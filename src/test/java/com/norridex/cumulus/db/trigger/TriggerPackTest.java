/*
 * Builds server-format trigger packs by hand and checks how Trigger reads them. The pack is
 * expected to be parsed into id, condition and action, with unknown kinds kept as UnknownCondition
 * or UnknownAction. Writing the trigger back must give byte-identical data.
 */
package com.norridex.cumulus.db.trigger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import org.junit.Test;

public class TriggerPackTest {

	private static JPack record(int key, JPack value) {
		// Wraps one value under one key in a new record pack.
		JPack p = JPack.newRecordPack();
		p.putPackage(key, value);
		return p;
	}

	/** A trigger from the server is read into its parts and written back to the same pack. */
	@Test
	public void triggerDataIsParsedAndSerializedBack() throws Exception {
		GUID other = new GUID("{00000000-0000-0000-0000-000000000001}");
		// Runs once with the mail action UID and once with a UID no action matches, covering both
		// the known and the unknown action path.
		for (GUID actionUID : new GUID[] { MailNotificationAction.MAIL_NOTIFICATION_ACTION_UID, other }) {
			JPack info = JPack.newRecordPack();
			info.putString(Trigger.KEY_TRIGGER_OWNER, "ann");
			JPack condition = JPack.newRecordPack();
			// "Othr" is a type no condition class matches, hence the UnknownCondition check.
			condition.putInt(Trigger.KEY_TRIGGER_CONDITION_TYPE, JPack.buildKey("Othr"));
			condition.putPackage(Trigger.KEY_TRIGGER_CONDITION_DATA, record(JPack.buildKey("Fild"), JPack.newListPack()));
			JPack action = JPack.newRecordPack();
			action.putGUID(Trigger.KEY_TRIGGER_ACTION_UID, actionUID);
			action.putPackage(Trigger.KEY_TRIGGER_ACTION_DATA, record(JPack.buildKey("Mail"), JPack.newListPack()));
			JPack data = record(Trigger.KEY_TRIGGER_INFO, info);
			data.putPackage(Trigger.KEY_TRIGGER_CONDITION, condition);
			data.putPackage(Trigger.KEY_TRIGGER_ACTION, action);

			// The id 9 comes from the caller, not from the pack.
			Trigger trigger = new Trigger(data, 9, new Binding(null));
			assertEquals(9, trigger.getId());
			assertTrue(trigger.getCondition() instanceof UnknownCondition);
			assertEquals(JPack.buildKey("Othr"), trigger.getCondition().getType());
			// Comparing with == works because the loop variable is the same object as other.
			assertEquals(actionUID == other ? UnknownAction.class : MailNotificationAction.class, trigger.getAction().getClass());
			// Byte equality shows that unknown condition and action data are written back as read.
			assertArrayEquals(data.getData(), trigger.getData().getData());
		}
	}
}
