/*
 * Tests server administration over TCP against the class standin.AdminServer, which is loaded by
 * name and built by reflection. Before each test a new server is made with an admin user and
 * password, and its port is read back. After each test that server is closed. Each test opens a
 * ServerPreferences connection, works through it, and closes it.
 */
package com.norridex.cumulus.prefs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norridex.cumulus.utils.JPack;

/**
 * J22: server administration over TCP, on the stand-in admin server at 127.0.0.1 (standin.AdminServer,
 * on the test class path only at run time).
 */
public class ServerPreferencesTest {

	/**
	 * Typed as Closeable because the class is known only by reflection; close is all that stop
	 * needs.
	 */
	private Closeable server;
	private int port;

	@Before
	public void start() throws Exception {
		Class<?> cls = Class.forName("standin.AdminServer");
		// Port 0 is passed in, and the port actually in use is then read back through getPort.
		server = (Closeable) cls.getConstructor(int.class, String.class, String.class).newInstance(0, "admin", "secret");
		port = (Integer) cls.getMethod("getPort").invoke(server);
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	private ServerPreferences open(String password) throws Exception {
		return ServerPreferences.openConnection("127.0.0.1", port, "admin", password);
	}

	@Test
	public void startsTheServerAndSavesProperties() throws Exception {
		ServerPreferences prefs = open("secret");
		assertEquals(ServerPreferences.STATUS_SERVER_STOPPED, prefs.getServerStatus());
		prefs.startServer();
		assertEquals(ServerPreferences.STATUS_SERVER_STARTED, prefs.getServerStatus());
		Properties properties = prefs.getProperties();
		properties.setServerPort(9300);
		// The port is saved and then read through a fresh getProperties call, not the object that
		// was set.
		properties.saveProperties();
		assertEquals(9300, prefs.getProperties().getServerPort());
		prefs.close();
	}

	@Test(expected = ServerPreferences.LoginException.class)
	public void wrongPasswordFailsTheLogin() throws Exception {
		// A password other than the one the server was built with makes openConnection throw
		// LoginException.
		open("guess");
	}

	@Test
	public void newLicenseIsRefused() throws Exception {
		ServerPreferences prefs = open("secret");
		try {
			prefs.setLicense("licence text");
			fail("licence accepted");
		} catch (RemoteException e) {
			// refused: RSTA 0
		}
		// After the refusal the license state still reports no license.
		assertEquals(LicenseData.OPTION_STATE_SERVER_NO_LICENSE, prefs.getLicense().getProductInfo().getOptionState());
		prefs.close();
	}

	@Test
	public void replyWithoutParameterKeepsTheStreamInStep() throws Exception {
		ServerPreferences prefs = open("secret");
		int name = JPack.buildKey("UNAM");
		JPack names = JPack.newRecordPack();
		names.putString(name, "Ada Lovelace");
		// The set call receives a reply with no parameter. The get that follows must still read
		// its own reply, which the matching name proves.
		prefs.setRegistrationNames(new RegistrationNamesData(names));
		assertEquals("Ada Lovelace", prefs.getRegistrationNames().getData().getString(name));
		prefs.close();
	}
}
