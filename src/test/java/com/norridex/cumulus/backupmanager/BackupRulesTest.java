/*
 * Tests backup rules on the server. Rules are created, duplicated under a new GUID, listed again
 * through a fresh BackupRules and removed. Saving is expected to set the next start from the start
 * date and the repeat interval, and a start date is expected to lose its time of day.
 */
package com.norridex.cumulus.backupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.utils.DateOnly;

public class BackupRulesTest {

	@ClassRule
	public static EngineRule engine = new EngineRule();

	@Test
	public void rulesAreCreatedDuplicatedListedAndRemovedOnTheServer() throws Exception {
		BackupManager manager = BackupManager.openConnection(EngineRule.server());
		BackupRules rules = manager.getBackupRules();
		BackupRule rule = rules.createBackupRule();
		rule.getCatalogList().addCatalog("Photos");
		rule.setActive(true);
		rule.saveRule();
		// The copy is expected to keep the catalog list and the active flag but to get its own
		// GUID.
		BackupRule copy = rules.duplicateBackupRule(rule);
		assertNotEquals(rule.getGuid(), copy.getGuid());

		// Read again from the manager so that the assertions see saved state, not the objects
		// built above.
		BackupRules listed = manager.getBackupRules();
		assertTrue(listed.getBackupRuleGUIDs().containsAll(Arrays.asList(rule.getGuid(), copy.getGuid())));
		assertEquals(Arrays.asList("Photos"), listed.getBackupRule(copy.getGuid()).getCatalogList().getCatalogs());
		assertTrue(listed.getBackupRule(copy.getGuid()).isActive());
		listed.removeBackupRule(listed.getBackupRule(rule.getGuid()));
		List left = manager.getBackupRules().getBackupRuleGUIDs();
		assertFalse(left.contains(rule.getGuid()));
		assertTrue(left.contains(copy.getGuid()));
	}

	@Test
	public void savingSetsTheNextStartFromTheStartDateAndInterval() throws Exception {
		BackupManager manager = BackupManager.openConnection(EngineRule.server());
		BackupRule rule = manager.getBackupRules().createBackupRule();
		Calendar day = Calendar.getInstance();
		// The start is 4 days ahead, repeating every 3 days. A start in the future is expected to
		// be the next start itself.
		day.add(Calendar.DAY_OF_MONTH, 4);
		rule.setStartDate(day.getTime());
		rule.setDays(3);
		rule.saveRule();
		assertEquals(dateOnly(day), rule.getNextStart().getValue());
		Calendar read = Calendar.getInstance();
		read.setTime(manager.getBackupRules().getBackupRule(rule.getGuid()).getStartDate());
		assertEquals(dateOnly(day), dateOnly(read));

		// 4 - 5 puts the start 1 day in the past, repeating weekly, so the next start is expected
		// at -1 + 7, six days from today.
		day.add(Calendar.DAY_OF_MONTH, -5);
		rule.setStartDate(day.getTime());
		rule.setWeeks(1);
		rule.saveRule();
		day.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(dateOnly(day), rule.getNextStart().getValue());
	}

	@Test
	public void theStartDateIsTheDaysMidnightWhateverTimeWasSet() throws Exception {
		BackupRule rule = BackupManager.openConnection(EngineRule.server()).getBackupRules().createBackupRule();
		Calendar day = Calendar.getInstance();
		// The time of day is set on purpose and is expected to be dropped.
		day.set(2030, Calendar.MARCH, 5, 13, 45, 10);
		rule.setStartDate(day.getTime());
		day.set(2030, Calendar.MARCH, 5, 0, 0, 0);
		// Calendar.set leaves the milliseconds as they were, so they are zeroed for an exact
		// midnight.
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(day.getTime(), rule.getStartDate());
	}

	private static int dateOnly(Calendar c) {
		// Calendar.MONTH counts from 0 and DateOnly from 1, so MARCH (2) becomes 3.
		return new DateOnly(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getValue();
	}
}
