package com.norridex.cumulus;

/**
 * A Server for the server-module tests. connectToServer refuses every serial number, so the tests
 * begin behind it: the server is made through its private (int) constructor on a fresh handle of
 * the stand-in.
 */
public final class ModulesTestServer {

	private ModulesTestServer() {
	}

	public static Server newServer() throws Exception {
		return (Server) Class.forName("standin.Engine").getMethod("wrap", Class.class, Object[].class).invoke(null,
				Server.class, new Object[0]);
	}
}
