/*
 * Tests server connection, password changes, server catalog lists and user contexts against one
 * server obtained from EngineRule.server(). Connection is expected to fail for any serial number.
 * Catalogs are created, looked up, opened, removed and restored under test-specific paths and
 * names. A user built with a role is then read back through a second login, both as a known user
 * and as a guest. The catalog and user tests build all the state they check, and the counts in the
 * catalog test are taken relative to what already exists.
 */
package com.norridex.cumulus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.norridex.cumulus.usermanagement.AuthenticationManager;
import com.norridex.cumulus.usermanagement.Role;
import com.norridex.cumulus.usermanagement.User;

/** J14-J16: server connection (the licence check), server catalogs, user context on the stand-in. */
public class ServerJobsTest {

	/**
	 * The class rule wraps every test in this class, and each test takes its server from
	 * EngineRule.server().
	 */
	@ClassRule
	public static EngineRule engine = new EngineRule();

	@Test
	public void j14EverySerialNumberIsRefused() throws Exception {
		// Two entry points are checked: the session form, which takes only a flag, and the static
		// form, which takes an explicit serial string. Both are expected to throw
		// CumulusException.
		assertThrows(CumulusException.class, () -> new CumulusSession().connectToServer(true, "localhost", "me", "pw"));
		assertThrows(CumulusException.class, () -> Server.connectToServer("ABCD-1234", false, "localhost", "me", "pw"));
		Server server = EngineRule.server();
		// A null old password is accepted for setting "first". After that, a wrong old password
		// must throw.
		server.changePassword(null, "first");
		assertThrows(CumulusException.class, () -> server.changePassword("wrong", "second"));
		// The static form takes the server name and the login from the user.name system property,
		// and checks "first" before storing "second". The new value is read back from the
		// session's user context field.
		Server.changePassword(server.getName(), System.getProperty("user.name"), "first", "second");
		assertEquals("second", server.getCumulusSession().getUserContext().getFieldValue(UserContext.FID_PASSWORD));
	}

	@Test
	public void j15ServerCatalogsAreListedFoundRemovedAndOpened() throws Exception {
		Server server = EngineRule.server();
		ServerCatalogs list = server.getServerCatalogs();
		// The count is taken first so that later indexes and sizes are relative to catalogs
		// already listed, for example by other tests.
		int count = list.countServerCatalogs();
		ServerCatalog photos = list.newServerCatalog("/srv/j15/Photos.crb");
		// This form gives an explicit display name and a selector GUID, while the one-argument
		// form names the entry after its file.
		list.newServerCatalog("/srv/j15/other.crb", "Docs", GUID.UID_SELECTOR_CUE);
		assertEquals(count + 2, list.countServerCatalogs());
		// The first new entry is expected at index count, so with 3 catalogs already listed,
		// Photos sits at index 3.
		assertEquals(photos, list.getServerCatalog(count));
		// Round trip: the entry is looked up by name, its ID is taken, then it is looked up by
		// that ID and the name is read back.
		assertEquals("Docs", list.getServerCatalogByID(list.getServerCatalog("Docs").getID()).getName());

		CatalogCollection cc = photos.open();
		Record r = cc.getRecords().newRecord();
		r.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).setValue("Harbour");
		r.save();
		// The opened catalog's reference leads back to the same list entry, and the catalog
		// reports itself as remote.
		assertEquals(photos, list.getServerCatalog(cc.getCatalog().getCatalogReference()));
		assertTrue(cc.getCatalog().getIsRemoteCatalog());

		// "Photos" comes from the file name Photos.crb, because the one-argument form took its
		// name from the path.
		list.removeServerCatalog("Photos");
		assertThrows(CumulusException.class, () -> photos.open());
		// Adding a path with no catalog file behind it is expected to throw.
		assertThrows(CumulusException.class, () -> list.addServerCatalog("/srv/j15/none.crb"));
		// Restoring relists the existing file under a new name. The record saved before removal is
		// still in the file, so the find returns 1.
		list.restoreServerCatalog("/srv/j15/Photos.crb", "Pictures", GUID.UID_SELECTOR_CUE);
		CatalogCollection again = list.getServerCatalog("Pictures").open();
		assertEquals(1, again.find("Record Name is Harbour", Cumulus.FindNew));
		assertEquals(server, server.newMultiCatalogCollection().getServer());
	}

	@Test
	public void j16UserContextAnswersFromTheUsersRecordAndRoles() throws Exception {
		Server server = EngineRule.server();
		AuthenticationManager am = AuthenticationManager.getAuthenticationManager(server);
		User ann = am.createUser("j16ann");
		ann.getFieldValues().createFieldValue(UserContext.FID_EMAIL_ADDRESS).setFieldValue("ann@example.org");
		Role editors = am.createRole("j16editors");
		editors.getRolePermissions().addPermission("Shots", PERMISSION_DELETE);
		editors.getRoleConversions().addConversion("Small\tjpeg\tsize=100");
		// The role is saved before it is added, and the user is saved last so that its stored
		// record includes the role.
		editors.save();
		ann.addRole(editors);
		ann.save();
		ServerCatalog shots = server.getServerCatalogs().newServerCatalog("/srv/j16/Shots.crb");

		// A separate connection is logged in as the new user, so the context is read from the
		// server's stored record, not from the objects built above.
		UserContext user = AuthenticationManager.getAuthenticationManager(server.getName(), "j16ann", "any")
				.getCumulusSession().getUserContext();
		assertEquals("j16ann", user.getLoginName());
		assertEquals("ann@example.org", user.getFieldValue(user.findFieldByName("Email Address")));
		assertEquals(1, user.getFieldType(UserContext.FID_LOGIN_ACTIVE));
		assertFalse(user.isGuest());
		Catalog catalog = shots.open().getCatalog();
		// The role grants only the delete permission, so the modify check on the same catalog is
		// expected to be false.
		assertTrue(user.hasPermission(PERMISSION_DELETE, catalog));
		assertFalse(user.hasPermission("$ModifyRecords", catalog));
		assertFalse(user.hasServerPermission(UserContext.PERMISSION_USER_ADMIN));
		// The conversion string is split at tabs into name, format and options:
		// "Small\tjpeg\tsize=100" becomes ("Small", "jpeg", "size=100").
		assertEquals(List.of(new ConversionDescriptor("Small", "jpeg", "size=100")), List.copyOf(user.getConversions(catalog)));

		// A login with no user record and an empty password yields a guest context with no value
		// for the email field.
		UserContext guest = AuthenticationManager.getAuthenticationManager(server.getName(), "j16nobody", "")
				.getCumulusSession().getUserContext();
		assertTrue(guest.isGuest());
		assertNull(guest.getFieldValue(UserContext.FID_EMAIL_ADDRESS));
		assertNotNull(new CumulusSession().getPreferences().getRecordQueryNames());
	}

	/**
	 * The same permission name is used both to grant and to check, so the two always match.
	 */
	private static final String PERMISSION_DELETE = "$DeleteRecords";
}
