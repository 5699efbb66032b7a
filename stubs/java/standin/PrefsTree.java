/*
 * Stand-in for the engine's preferences store, not the engine: one preferences tree per run, held
 * in memory as a record pack. Its root holds the current user (CUSR, the machine's user name), the
 * user list (USRS) and the shared settings (SSET), which start with one default set "Standard" in
 * each named set list. Paths are read by the library's own prefs.PathParser: a record key picks a
 * pack item of a record pack, a list step [k1:k2]:[v1:v2] the record of a list pack whose string
 * (or int) items k1, k2 hold v1, v2. Named sets (SNam) are kept unique by name over the shared
 * list and the current user's list; a shared new set goes to the shared list, else to the current
 * user's. After a save, every NotifyPrefs path the saved path falls under is told through
 * PreferencesImpl.preferencesChanged.
 */
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.prefs.PreferencesImpl;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

final class PrefsTree {

	private static final int NAME = JPack.buildKey("SNam");
	private static final int DEFAULT = JPack.buildKey("IDEF");
	/** The named set lists the tree starts with, each holding one default set. */
	private static final String[] STARTING_LISTS = { "AHST", "RCVW", "CTVW", "AASt", "MDTL" };

	private static JPack root;
	/** The states of the NotifyPrefs made so far: "session" and "paths". */
	private static final List<Map<String, Object>> NOTIFIERS = new ArrayList<>();

	private PrefsTree() {
	}

	private static JPack root() {
		if (root == null) {
			String user = System.getProperty("user.name");
			root = JPack.newRecordPack();
			root.putString(JPack.buildKey("CUSR"), user);
			JPack users = JPack.newListPack();
			users.putPackageAt(fresh(new String[][] { { "UNam" }, { user } }, null));
			root.putPackage(JPack.buildKey("USRS"), users);
			JPack shared = JPack.newRecordPack();
			for (String list : STARTING_LISTS) {
				JPack set = fresh(new String[][] { { "SNam" }, { "Standard" } }, null);
				set.putInt(DEFAULT, 1);
				JPack sets = JPack.newListPack();
				sets.putPackageAt(set);
				shared.putPackage(JPack.buildKey(list), sets);
			}
			root.putPackage(JPack.buildKey("SSET"), shared);
		}
		return root;
	}

	/** A copy of the node at the path, or null when there is none. */
	static synchronized JPack load(String path) {
		JPack node = root();
		for (String[][] step : steps(path)) {
			node = child(node, step);
			if (node == null)
				return null;
		}
		return new JPack(node.getData());
	}

	/** Replaces or appends the node at the path, making the nodes above it as needed; then tells the listeners. */
	static synchronized void save(CumulusSession session, String path, JPack data) {
		root = put(root(), steps(path), 0, data);
		for (Map<String, Object> notifier : NOTIFIERS)
			for (Object listened : ((Set<?>) notifier.get("paths")).toArray())
				if (path.startsWith((String) listened))
					Engine.callBack(PreferencesImpl.class, "preferencesChanged", notifier.get("session"), path, listened);
	}

	private static JPack put(JPack node, List<String[][]> steps, int i, JPack data) {
		if (i == steps.size())
			return data;
		String[][] step = steps.get(i);
		boolean recordStep = step[1].length == 0;
		if (recordStep != (node.getType() == JPack.PACK_TYPE_RECORD))
			throw new InvalidParameterException("the path does not fit the preferences at step " + (i + 1));
		JPack child = child(node, step);
		if (child == null)
			child = fresh(step, i + 1 < steps.size() ? steps.get(i + 1) : null);
		child = put(child, steps, i + 1, data);
		if (recordStep) {
			node.putPackage(JPack.buildKey(step[0][0]), child);
		} else {
			int at = find(node, step);
			if (at >= 0)
				deleteAt(node, at);
			node.putPackageAt(child, at); // at -1 appends
		}
		return node;
	}

	/** A new node for a step: a list record with the step's key items, else what the next step needs. */
	private static JPack fresh(String[][] step, String[][] next) {
		if (step[1].length > 0) {
			JPack record = JPack.newRecordPack();
			for (int k = 0; k < step[0].length; k++)
				record.putString(JPack.buildKey(step[0][k]), step[1][k]);
			return record;
		}
		return next != null && next[1].length > 0 ? JPack.newListPack() : JPack.newRecordPack();
	}

	/** The node a step names below node, or null. */
	private static JPack child(JPack node, String[][] step) {
		try {
			if (step[1].length > 0) {
				int at = find(node, step);
				return at < 0 ? null : node.getPackageAt(at);
			}
			int key = JPack.buildKey(step[0][0]);
			if (node.getType() != JPack.PACK_TYPE_RECORD || !node.hasItem(key))
				return null;
			int type = node.getItemType(key);
			return type == JPack.PACK_TYPE_RECORD || type == JPack.PACK_TYPE_LIST ? node.getPackage(key) : null;
		} catch (JPack.NoSuchElementException e) {
			return null;
		}
	}

	/** The index of the record of a list whose string (or int) items hold the step's values, else -1. */
	private static int find(JPack list, String[][] step) {
		if (list.getType() != JPack.PACK_TYPE_LIST)
			return -1;
		try {
			for (int i = 0; i < list.countItems(); i++) {
				JPack item = list.getPackageAt(i);
				boolean matches = item.getType() == JPack.PACK_TYPE_RECORD;
				for (int k = 0; matches && k < step[0].length; k++) {
					int key = JPack.buildKey(step[0][k]);
					matches = item.hasItem(key) && step[1][k].equals(item.getItemType(key) == JPack.PACK_TYPE_INT
							? String.valueOf(item.getInt(key)) : item.getString(key));
				}
				if (matches)
					return i;
			}
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
		return -1;
	}

	private static void deleteAt(JPack list, int at) {
		try {
			list.deleteItemAt(at);
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The path's steps as {keys, values}, read by the library's own prefs.PathParser. */
	private static List<String[][]> steps(String path) {
		List<String[][]> steps = new ArrayList<>();
		try {
			Class<?> parserClass = Class.forName("com.norridex.cumulus.prefs.PathParser");
			Class<?> entryClass = Class.forName("com.norridex.cumulus.prefs.PathEntry");
			Constructor<?> newParser = parserClass.getDeclaredConstructor(String.class);
			Method hasMore = parserClass.getDeclaredMethod("hasMoreEntries");
			Method next = parserClass.getDeclaredMethod("nextEntry");
			Method keys = entryClass.getDeclaredMethod("getKeys");
			Method values = entryClass.getDeclaredMethod("getValues");
			for (Method m : new Method[] { hasMore, next, keys, values })
				m.setAccessible(true);
			newParser.setAccessible(true);
			Object parser = newParser.newInstance(path);
			while ((Boolean) hasMore.invoke(parser)) {
				Object entry = next.invoke(parser);
				steps.add(new String[][] { ((List<?>) keys.invoke(entry)).toArray(new String[0]),
						((List<?>) values.invoke(entry)).toArray(new String[0]) });
			}
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return steps;
	}

	/** The current user's node path. */
	private static String userPath() {
		try {
			return "/USRS/[UNam]:[" + Str.escapePathItem(root().getString(JPack.buildKey("CUSR"))) + "]";
		} catch (JPack.NoSuchElementException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The paths of a named set list: shared, then the current user's. */
	private static String[] levels(int listKey) {
		byte[] b = { (byte) (listKey >>> 24), (byte) (listKey >>> 16), (byte) (listKey >>> 8), (byte) listKey };
		String list = new String(b, StandardCharsets.ISO_8859_1);
		return new String[] { "/SSET/" + list, userPath() + "/" + list };
	}

	/** Adds a set named name, from data, to the shared list or the current user's; returns it. */
	static synchronized JPack createSet(CumulusSession session, int listKey, String name, boolean shared, JPack data)
			throws CumulusException {
		String[] levels = levels(listKey);
		JPack set = new JPack(data.getData());
		set.putString(NAME, name);
		set.putInt(DEFAULT, 0);
		refuseTaken(levels, name);
		save(session, setAt(levels[shared ? 0 : 1], name), set);
		return set;
	}

	static synchronized void renameSet(CumulusSession session, int listKey, String oldName, String newName)
			throws CumulusException {
		String[] levels = levels(listKey);
		refuseTaken(levels, newName);
		String at = setPath(levels, oldName);
		JPack set = load(at);
		set.putString(NAME, newName);
		save(session, at, set);
	}

	static synchronized void deleteSet(CumulusSession session, int listKey, String name) throws CumulusException {
		String[] levels = levels(listKey);
		String at = setPath(levels, name);
		String listPath = at.substring(0, at.lastIndexOf("/["));
		JPack sets = load(listPath);
		deleteAt(sets, find(sets, new String[][] { { "SNam" }, { name } }));
		save(session, listPath, sets);
	}

	/** The path of a set in a list. */
	private static String setAt(String level, String name) {
		return level + "/[SNam]:[" + Str.escapePathItem(name) + "]";
	}

	/** The path of the set named name in the first level that has one, else null. */
	private static String found(String[] levels, String name) {
		for (String level : levels)
			if (load(setAt(level, name)) != null)
				return setAt(level, name);
		return null;
	}

	private static String setPath(String[] levels, String name) throws CumulusException {
		String at = found(levels, name);
		if (at == null)
			throw Engine.error("no set named " + name);
		return at;
	}

	/** The library's object (prefs.*) of the set of a name in a named set list ("AHST", "AASt"...). */
	static Object namedSet(CumulusSession session, String list, String name) throws CumulusException {
		String at;
		synchronized (PrefsTree.class) {
			at = name == null ? null : found(levels(JPack.buildKey(list)), name);
		}
		if (at == null)
			throw Engine.error("no set named " + name + " in " + list);
		return session.getPreferences().getPreferences(at);
	}

	private static void refuseTaken(String[] levels, String name) throws CumulusException {
		if (found(levels, name) != null)
			throw nameTaken(name);
	}

	/** The engine's error for a name already in use (CumulusComponents 504). */
	private static CumulusException nameTaken(String name) {
		try {
			Constructor<CumulusException> c = CumulusException.class.getDeclaredConstructor(String.class, int.class,
					int.class, String.class, int.class, String.class, String.class, String.class);
			c.setAccessible(true);
			return c.newInstance("name already in use: " + name, 504, 0, null, 0, "CumulusComponents",
					"name already in use: %s", name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes a NotifyPrefs state ready for listened paths of the session. */
	static synchronized void addNotifier(Map<String, Object> state, CumulusSession session) {
		state.put("session", session);
		state.put("paths", new HashSet<String>());
		NOTIFIERS.add(state);
	}

	@SuppressWarnings("unchecked")
	static synchronized void listen(Map<String, Object> state, String path, boolean on) {
		Set<String> paths = (Set<String>) state.get("paths");
		if (on)
			paths.add(path);
		else
			paths.remove(path);
	}
}
