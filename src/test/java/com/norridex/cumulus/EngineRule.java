package com.norridex.cumulus;

import org.junit.rules.ExternalResource;

/**
 * The engine (the stand-in) started for a test class and stopped after it, as a class rule:
 * {@code @ClassRule public static EngineRule engine = new EngineRule();} (starts nest). It runs around
 * the class's {@code @BeforeClass} and {@code @AfterClass} methods.
 */
public class EngineRule extends ExternalResource {

	@Override
	protected void before() {
		Cumulus.CumulusStart();
	}

	@Override
	protected void after() {
		Cumulus.CumulusStop();
	}

	/**
	 * A Server past the licence check: made through its private constructor on a fresh handle, which
	 * the stand-in serves as a connection to its local server, signed in as the machine's user.
	 */
	public static Server server() throws Exception {
		return (Server) Class.forName("standin.Engine").getMethod("wrap", Class.class, Object[].class).invoke(null,
				Server.class, new Object[0]);
	}
}
