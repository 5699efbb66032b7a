/*
 * Exercises AuthenticationManager on the server that EngineRule provides. It covers creating,
 * renaming, duplicating and deleting users, roles, field definitions and open-catalog client
 * groups, and the events a registered listener receives for each. Further tests check how
 * NamesManager hands out IDs, and that role permissions, asset handling sets and live filters
 * survive a save and reload. Others check that user field values come back with their field's
 * type, and that saving an object deleted through another manager lookup fails.
 */
package com.norridex.cumulus.usermanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.usermanagement.event.AuthenticatorAdapter;
import com.norridex.cumulus.usermanagement.event.FieldEvent;
import com.norridex.cumulus.usermanagement.event.RoleEvent;
import com.norridex.cumulus.usermanagement.event.UserEvent;
import com.norridex.cumulus.utils.JPack;

/** J17: user management on the stand-in server, and the rules its packs rest on. */
public class UserManagementTest {

	/**
	 * The rule is set up once for the class, not per test, so every test below talks to the same
	 * server through manager().
	 */
	@ClassRule
	public static EngineRule engine = new EngineRule();

	/**
	 * Tests that call this a second time use the result to make changes apart from their own
	 * manager, and then observe those changes through the first one.
	 */
	private static AuthenticationManager manager() throws Exception {
		return AuthenticationManager.getAuthenticationManager(EngineRule.server());
	}

	/** Writes down what it hears. */
	static class Ear extends AuthenticatorAdapter {
		/**
		 * Each event is recorded as a short string in arrival order, so a test can compare the
		 * whole sequence at once; renames are recorded as old>new.
		 */
		final List<String> heard = new ArrayList<>();

		public void userAdded(UserEvent e) { heard.add("+user " + e.getName()); }
		public void userUpdated(UserEvent e) { heard.add("user " + e.getName()); }
		public void userDeleted(UserEvent e) { heard.add("-user " + e.getName()); }
		public void roleAdded(RoleEvent e) { heard.add("+role " + e.getName()); }
		public void roleUpdated(RoleEvent e) { heard.add("role " + e.getName()); }
		public void roleDeleted(RoleEvent e) { heard.add("-role " + e.getName()); }
		public void roleRenamed(RoleEvent e) { heard.add(e.getName() + ">" + e.getNewName()); }
		public void fieldAdded(FieldEvent e) { heard.add("+field"); }
		public void fieldUpdated(FieldEvent e) { heard.add("field"); }
		public void fieldDeleted(FieldEvent e) { heard.add("-field"); }
	}

	@Test
	public void j17UsersRolesFieldsAndGroupsAreKeptAndReported() throws Exception {
		AuthenticationManager am = manager();
		Ear ear = new Ear();
		am.addAuthenticatorListener(ear);
		User bob = am.createUser("j17bob");
		Role staff = am.createRole("j17staff");
		bob.addRole(staff);
		bob.save();
		am.renameRole("j17staff", "j17team");
		am.duplicateRole("j17team", "j17guests");
		am.duplicateUser("j17bob", "j17carl");
		am.deleteUser("j17carl");
		am.deleteRole("j17guests");
		UserFieldDefinition desk = am.createFieldDefinition("Desk", 0);
		desk.save();
		am.deleteFieldDefinition(desk.getGUID());
		// The order shows that createUser and createRole report creation before any save. Saving
		// bob after addRole is reported as an update of bob, and a rename as old>new. Duplicates
		// are reported as additions of the copy, and the field definition as added, updated on
		// save, then deleted.
		assertEquals(List.of("+user j17bob", "+role j17staff", "user j17bob", "j17staff>j17team", "+role j17guests",
				"+user j17carl", "-user j17carl", "-role j17guests", "+field", "field", "-field"), ear.heard);

		// After the rename, bob's only role carries the new name, and the renamed role lists bob
		// as its sole member.
		assertArrayEquals(new String[] { "j17team" }, am.getUserRoleNamesAsArray("j17bob"));
		assertEquals(Arrays.asList("j17bob"), new ArrayList<>(am.getRole("j17team").getUserNames().getUsernames()));
		assertTrue(am.getServerSettings().getRoleNames().contains("j17team"));
		assertFalse(Arrays.asList(am.getUserNamesAsArray()).contains("j17carl"));
		// The duplicate user was deleted, so looking it up throws, and creating a role under a
		// name already taken throws as well.
		assertThrows(CumulusException.class, () -> am.getUser("j17carl"));
		assertThrows(CumulusException.class, () -> am.createRole("j17team"));

		// duplicate copies the group under the name j17desk, which is then deleted, while the
		// original is renamed, so of the three names only j17lobby is left.
		OpenCatalogClientGroup group = am.createOpenCatalogClientGroup("j17kiosk");
		am.duplicate("j17desk", group);
		am.renameOpenCatalogClientGroup("j17kiosk", "j17lobby");
		am.deleteOpenCatalogClientGroup("j17desk");
		assertTrue(am.getOpenCatalogClientGroupNames().contains("j17lobby"));
		assertFalse(am.getOpenCatalogClientGroupNames().contains("j17desk"));
		assertEquals("j17lobby", am.getOpenCatalogClientGroup("j17lobby").getName());
	}

	@Test
	public void namesGetTheLowestFreeIdAndRestrictorsRebuildTheirPacks() throws Exception {
		// IDs are reused: after a=0 and b=1, removing a returns its ID 0, and c then takes 0, the
		// lowest free ID, rather than 2.
		NamesManager names = new NamesManager(JPack.newRecordPack(), null);
		assertEquals(0, names.addName("a"));
		assertEquals(1, names.addName("b"));
		assertEquals(0, names.removeName("a"));
		assertEquals(0, names.addName("c"));

		AuthenticationManager am = manager();
		Role role = am.createRole("j17restricted");
		role.getAssetHandlingSets().addEntity("Standard");
		role.getRolePermissions().addPermission("Shots", "$ModifyRecords");
		role.save();
		// Each reload fetches the role from the server again, so the asserts below see what save
		// wrote, not the object that was edited.
		role = am.getRole("j17restricted");
		// Removing the only Shots permission and adding one with no catalog must leave Shots with
		// an empty list and the general list holding only $OpenCatalog.
		role.getRolePermissions().removePermission("Shots", "$ModifyRecords");
		role.getRolePermissions().addPermission("$OpenCatalog");
		role.save();
		role = am.getRole("j17restricted");
		assertEquals(List.of("Standard"), role.getAssetHandlingSets().getEntities());
		assertEquals(List.of(), role.getRolePermissions().getPermissions("Shots"));
		assertEquals(List.of("$OpenCatalog"), role.getRolePermissions().getPermissions());
	}

	@Test
	public void aSavedLiveFilterKeepsOnlyTheLatestQuery() throws Exception {
		AuthenticationManager am = manager();
		Role role = am.createRole("j17filtered");
		// The filter is created on a new role and saved once with "old" before the reloaded copy
		// is edited.
		role.getLiveFiltering().createCatalogLiveFilter("Shots").getCatalogLiveFilterQuery().setRecordFilter("old");
		role.save();
		role = am.getRole("j17filtered");
		CatalogLiveFilterQuery query = role.getLiveFiltering().getCatalogLiveFilter("Shots").getCatalogLiveFilterQuery();
		assertEquals("old", query.getRecordFilter());
		// Both the text and the enabled flag change on the reloaded query; only the values of the
		// second save must come back.
		query.setRecordFilter("new");
		query.setRecordFilterEnabled(true);
		role.save();
		query = am.getRole("j17filtered").getLiveFiltering().getCatalogLiveFilter("Shots").getCatalogLiveFilterQuery();
		assertEquals("new", query.getRecordFilter());
		assertTrue(query.isRecordFilterEnabled());
	}

	@Test
	public void fieldValuesKeepTheTypeOfTheirField() throws Exception {
		AuthenticationManager am = manager();
		// The four definitions take the arguments 1 to 4, and the values below follow the same
		// order, one value per field.
		GUID[] fields = { am.createFieldDefinition("j17 flag", 1).getGUID(), am.createFieldDefinition("j17 count", 2).getGUID(),
				am.createFieldDefinition("j17 rate", 3).getGUID(), am.createFieldDefinition("j17 since", 4).getGUID() };
		am.clearFieldDefinitionCache();
		Object[] values = { Boolean.TRUE, 7, 2.5, new Date(86_400_999L) };
		User dora = am.createUser("j17dora");
		for (int i = 0; i < fields.length; i++)
			dora.getFieldValues().createFieldValue(fields[i]).setFieldValue(values[i]);
		dora.save();
		FieldValues read = am.getUser("j17dora").getFieldValues();
		// The date was stored 999 ms past 86,400,000 and is expected back without them: 86,400,999
		// reads as 86,400,000.
		values[3] = new Date(86_400_000L);
		for (int i = 0; i < fields.length; i++)
			assertEquals(values[i], read.getFieldValue(fields[i]).getValue());
	}

	@Test
	public void savingWhatAnotherAdministratorDeletedFails() throws Exception {
		AuthenticationManager am = manager();
		Role role = am.createRole("j17gone");
		User user = am.createUser("j17gone");
		UserFieldDefinition field = am.createFieldDefinition("j17 gone", 0);
		// The deletions go through separate manager() lookups while role, user and field are still
		// held here; each save must then throw a RuntimeException whose cause is a
		// CumulusException.
		manager().deleteRole("j17gone");
		manager().deleteUser("j17gone");
		manager().deleteFieldDefinition(field.getGUID());
		assertTrue(assertThrows(RuntimeException.class, role::save).getCause() instanceof CumulusException);
		assertTrue(assertThrows(RuntimeException.class, user::save).getCause() instanceof CumulusException);
		assertTrue(assertThrows(RuntimeException.class, field::save).getCause() instanceof CumulusException);
	}

	@Test
	public void aRemovedListenerHearsNothingAndOthersStillHearChangesMadeElsewhere() throws Exception {
		AuthenticationManager am = manager();
		Ear kept = new Ear(), removed = new Ear();
		am.addAuthenticatorListener(kept);
		am.addAuthenticatorListener(removed);
		am.removeAuthenticatorListener(removed);
		// kept hears j17elsewhere, which is created through another lookup while kept is
		// registered, but not j17unheard, which is created after kept was removed too; removed
		// hears nothing.
		manager().createUser("j17elsewhere");
		am.removeAuthenticatorListener(kept);
		am.createUser("j17unheard");
		assertEquals(List.of("+user j17elsewhere"), kept.heard);
		assertEquals(List.of(), removed.heard);
	}
}
