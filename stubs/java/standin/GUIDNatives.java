/*
 * Stand-in for the native engine's GUID maker, not the engine: new GUID() gets a fresh random
 * (version 4) UUID.
 */
package standin;

import java.util.UUID;

import com.norridex.cumulus.GUID;

public final class GUIDNatives {

	private GUIDNatives() {
	}

	static void initNative(GUID self) {
		UUID u = UUID.randomUUID();
		long high = u.getMostSignificantBits(), low = u.getLeastSignificantBits();
		Object[] args = new Object[11];
		args[0] = high >>> 32;
		args[1] = (int) (high >>> 16) & 0xffff;
		args[2] = (int) high & 0xffff;
		for (int i = 0; i < 8; i++)
			args[3 + i] = (int) (low >>> (56 - 8 * i)) & 0xff;
		Engine.callBack(self, "initialize", args);
	}
}
