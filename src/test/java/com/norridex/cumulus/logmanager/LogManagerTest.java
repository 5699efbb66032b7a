/*
 * Tests LogManager's per-catalog log settings and the server's default log folder. Saved values
 * must be readable through another connection, and the enable flag must clear without losing the
 * daily-file flag. Catalog text messages to the log module must reach the same default folder. A
 * folder the server refuses must make save throw and bring back the stored settings, and raw
 * settings without columns or an event filter must read back as empty strings.
 */
package com.norridex.cumulus.logmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.EngineRule;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.utils.JPack;

public class LogManagerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@ClassRule
	public static EngineRule engine = new EngineRule();

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = EngineRule.server();
	}

	private static Integer newCatalog(String name) throws Exception {
		// The catalog file goes under the temporary root, and the boxed catalog ID keys every
		// setting below.
		return server.getServerCatalogs().newServerCatalog(folder.getRoot() + "/" + name + ".ccat").getID();
	}

	@Test
	public void settingsAndDefaultFolderAreSavedAndEachFlagKeepsItsBit() throws Exception {
		Integer id = newCatalog("Logged");
		String logs = folder.newFolder().getPath();
		LogManager manager = LogManager.openConnection(server);
		manager.setDefaultLogFolder(logs);
		manager.setEnableLogging(id, true);
		manager.setDailyLogFile(id, true);
		manager.setLogFolder(id, logs);
		manager.setLogColumns(id, "User,Action");
		manager.save();

		// A new connection reads the settings from the server, not from the first manager.
		LogManager read = LogManager.openConnection(EngineRule.server());
		assertEquals(logs, read.getDefaultLogFolder());
		assertTrue(read.getEnableLogging(id));
		assertEquals(logs, read.getLogFolder(id));
		assertEquals("User,Action", read.getLogColumns(id));
		// The flags share one int under KEY_LOG_FLAGS. Clearing the enabled bit must leave the
		// daily-file bit set.
		read.setEnableLogging(id, false);
		read.save();
		read = LogManager.openConnection(server);
		assertFalse(read.getEnableLogging(id));
		assertTrue(read.getDailyLogFile(id));
	}

	@Test
	public void aServerCatalogsTextMessagesReachTheServersLogModule() throws Exception {
		Catalog catalog = server.getServerCatalogs().getServerCatalogByID(newCatalog("Texts")).open().getCatalog();
		String log = "{2B0F5130-3B94-11D4-9FE3-0080AD783050}";
		String logs = folder.newFolder().getPath();
		// "sDef" sets the default folder, "gDef" reads it back, and an unknown code must throw
		// CumulusException.
		catalog.sendMessage(log, "sDef", logs);
		assertEquals(logs, catalog.sendMessage(log, "gDef"));
		// The folder set by the catalog message is also what LogManager reports.
		assertEquals(logs, LogManager.openConnection(server).getDefaultLogFolder());
		assertThrows(CumulusException.class, () -> catalog.sendMessage(log, "Nope"));
	}

	@Test
	public void aFolderTheServerCannotUseIsReportedAndTheStoredSettingsComeBack() throws Exception {
		Integer id = newCatalog("Refused");
		LogManager manager = LogManager.openConnection(server);
		manager.setEnableLogging(id, true);
		manager.setLogFolder(id, folder.getRoot() + "/missing");
		try {
			manager.save();
			fail();
		} catch (CumulusLogManagerException e) {
			// The message is expected to begin with the catalog's name and ": ".
			assertTrue(e.getMessage().startsWith("Refused: "));
		}
		// After the failure the manager holds the stored state again: logging off and an empty
		// folder.
		assertFalse(manager.getEnableLogging(id));
		assertEquals("", manager.getLogFolder(id));
	}

	@Test
	public void settingsStoredWithoutColumnsOrEventsReadAsEmpty() throws Exception {
		Integer id = newCatalog("Bare");
		// The set-settings message is built by hand with only a name and the enabled flag. It is
		// sent raw to the same module ID that the catalog test uses.
		JPack settings = JPack.newRecordPack();
		settings.putString(LogManager.KEY_LOG_CATALOG_NAME, "Bare");
		settings.putInt(LogManager.KEY_LOG_FLAGS, LogManager.LOG_FLAG_ENABLED);
		JPack message = JPack.newRecordPack();
		message.putInt(LogManager.KEY_MESSAGE, LogManager.MESSAGE_SET_LOG_SETTINGS);
		message.putPackage(LogManager.KEY_PARAMETER, settings);
		server.sendMessage("{2B0F5130-3B94-11D4-9FE3-0080AD783050}", message.getData());

		LogManager manager = LogManager.openConnection(server);
		assertTrue(manager.getEnableLogging(id));
		assertEquals("", manager.getLogColumns(id));
		// Both missing items are expected to read as "".
		assertEquals("", manager.getLogEventFilter(id));
	}
}
