/*
 * Stand-in for the native engine, not the engine. Every native method of the library reaches
 * call(...) through the generated C trampolines (stubs/GenTrampolines.java, stubs/call.c).
 *
 * A call goes to a handler: a static method of the same name in standin.<WrapperName>Natives, or
 * (for an instance native) in one of the AREAS, whose parameters are the wrapper (left out for a
 * static native) and then the native's arguments. A
 * native with no handler gets the generic behaviour (see generic). Each wrapper's handle (its
 * m_native field, or nativePointer) maps to a plain state map; a handle never seen before gets
 * fresh, empty state.
 *
 * getParent and getCumulusSession are the generic getters of "Parent" and "CumulusSession". A
 * wrapper that a handler makes while serving a native of an object (and returns) gets that object
 * as its "Parent", unless the handler put one. Wrappers that share one state (every Catalog of a
 * catalog, every FieldDefinition of a field) each see it through a view(shared, session), which
 * keeps their own "Parent" and "CumulusSession".
 */
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norridex.cumulus.CumulusException;

public final class Engine {

	private static final Map<Integer, Map<String, Object>> STATES = new HashMap<>();
	private static final Map<String, Map<String, Object>> CLASS_STATES = new HashMap<>();
	private static final Map<String, Method> HANDLERS = new HashMap<>();
	private static int lastHandle;

	/** Handler classes of an area, for instance natives of wrappers that several areas serve. */
	private static final String[] AREAS = { "standin.CatalogArea", "standin.AssetArea", "standin.ServerArea",
			"standin.ModulesArea", "standin.PrefsArea", "standin.HostArea" };

	private Engine() {
	}

	/** The one entry of every native call. self is the jclass for a static native. */
	public static Object call(Object self, String cls, String method, String signature, Object[] args)
			throws Throwable {
		boolean isStatic = self instanceof Class;
		Method handler = handler(cls, method, signature, isStatic);
		if (handler == null)
			return generic(self, method, signature, args);
		Object[] full = args;
		if (!isStatic) {
			full = new Object[args.length + 1];
			full[0] = self;
			System.arraycopy(args, 0, full, 1, args.length);
		}
		int before = lastHandle();
		try {
			Object result = handler.invoke(null, full);
			if (!isStatic && madeSince(result, before))
				state(result).putIfAbsent("Parent", self);
			return result;
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static synchronized int lastHandle() {
		return lastHandle;
	}

	/** Whether a handler's result is a wrapper made while it ran (a handle newer than before). */
	private static boolean madeSince(Object result, int before) {
		if (result == null || !isWrapper(result.getClass()))
			return false;
		try {
			return handle(result) > before;
		} catch (IllegalArgumentException e) {
			return false; // a value class of the library, with no handle
		}
	}

	private static synchronized Method handler(String cls, String method, String signature, boolean isStatic)
			throws ClassNotFoundException {
		String key = cls + "." + method + signature;
		if (HANDLERS.containsKey(key))
			return HANDLERS.get(key);
		Method found = null;
		List<Class<?>> wanted = new ArrayList<>();
		if (!isStatic)
			wanted.add(Class.forName(cls));
		wanted.addAll(parameterTypes(signature));
		List<String> places = new ArrayList<>();
		places.add("standin." + cls.substring(cls.lastIndexOf('.') + 1).replace("$", "") + "Natives");
		if (!isStatic)
			places.addAll(List.of(AREAS));
		for (String place : places) {
			try {
				for (Method m : Class.forName(place).getDeclaredMethods())
					if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && accepts(m, wanted))
						found = m;
			} catch (ClassNotFoundException e) {
				// no such handler class: look further, then generic behaviour
			}
			if (found != null)
				break;
		}
		if (found != null)
			found.setAccessible(true);
		HANDLERS.put(key, found);
		return found;
	}

	private static boolean accepts(Method m, List<Class<?>> wanted) {
		Class<?>[] params = m.getParameterTypes();
		if (params.length != wanted.size())
			return false;
		for (int i = 0; i < params.length; i++)
			if (params[i].isPrimitive() ? params[i] != wanted.get(i) : !params[i].isAssignableFrom(box(wanted.get(i))))
				return false;
		return true;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(c, 1), 0).getClass();
	}

	/** The classes a JNI method signature names: the parameters, then the return type last. */
	private static List<Class<?>> types(String signature) throws ClassNotFoundException {
		List<Class<?>> types = new ArrayList<>();
		for (int i = 1; i < signature.length(); i++) {
			char c = signature.charAt(i);
			if (c == ')')
				continue;
			int start = i;
			while (signature.charAt(i) == '[')
				i++;
			if (signature.charAt(i) == 'L')
				i = signature.indexOf(';', i);
			String name = signature.substring(start, i + 1);
			types.add(name.length() == 1 ? primitive(name.charAt(0))
					: load((name.startsWith("L") ? name.substring(1, name.length() - 1) : name).replace('/', '.')));
		}
		return types;
	}

	/** A class by name; javac -h writes a nested class's name with '/' (A/B for A$B), so try '$' too. */
	private static Class<?> load(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name, false, Engine.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			int dot = name.lastIndexOf('.');
			if (dot < 0)
				throw e;
			return load(name.substring(0, dot) + '$' + name.substring(dot + 1));
		}
	}

	private static Class<?> primitive(char c) {
		return switch (c) {
			case 'Z' -> boolean.class;
			case 'B' -> byte.class;
			case 'C' -> char.class;
			case 'S' -> short.class;
			case 'I' -> int.class;
			case 'J' -> long.class;
			case 'F' -> float.class;
			case 'D' -> double.class;
			default -> void.class;
		};
	}

	private static List<Class<?>> parameterTypes(String signature) throws ClassNotFoundException {
		List<Class<?>> types = types(signature);
		return types.subList(0, types.size() - 1);
	}

	/**
	 * For a native with no handler: finalizeNative does nothing, isEqual compares state, hashCode is
	 * that state's, setX(..., v) stores v under X and the other arguments, getX/isX/countX(...) return
	 * what is stored under X and the arguments, else 0 / false / null or, for a wrapper type, a child
	 * made once and kept. Anything else names the native that is missing.
	 */
	private static Object generic(Object self, String method, String signature, Object[] args) throws Throwable {
		if (method.equals("finalizeNative"))
			return null;
		if (method.equals("isEqual"))
			return args[0] != null && shared(state(self)) == shared(state(args[0]));
		if (method.equals("hashCode"))
			return System.identityHashCode(shared(state(self)));
		Map<String, Object> state = self instanceof Class ? classState((Class<?>) self) : state(self);
		if (method.startsWith("set") && args.length > 0) {
			synchronized (state) {
				state.put(key(method.substring(3), args, args.length - 1), args[args.length - 1]);
			}
			return null;
		}
		String property = method.startsWith("get") ? method.substring(3) : method.startsWith("is") ? method.substring(2)
				: method.startsWith("count") ? method.substring(5) : null;
		if (property == null)
			throw new UnsupportedOperationException("stand-in has no native " + self + "." + method + signature);
		String key = key(property, args, args.length);
		synchronized (state) {
			Object value = state.get(key);
			List<Class<?>> types = types(signature);
			Class<?> returns = types.get(types.size() - 1);
			if (value == null && isWrapper(returns)) {
				value = wrap(returns);
				state.put(key, value);
			}
			return value;
		}
	}

	private static String key(String property, Object[] args, int count) {
		StringBuilder key = new StringBuilder(property);
		for (int i = 0; i < count; i++)
			key.append('|').append(args[i]);
		return key.toString();
	}

	private static boolean isWrapper(Class<?> c) {
		return c.getName().startsWith("com.norridex.cumulus.") && constructor(c, -1) != null;
	}

	/** The handle field of a wrapper: m_native, or nativePointer. */
	private static Field handleField(Class<?> c) {
		for (; c != null; c = c.getSuperclass())
			for (String name : new String[] { "m_native", "nativePointer" })
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f;
				} catch (NoSuchFieldException e) {
					// look further up
				}
		throw new IllegalArgumentException("no handle field in " + c);
	}

	/** The wrapper's handle. */
	public static int handle(Object wrapper) {
		try {
			return handleField(wrapper.getClass()).getInt(wrapper);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The state of a wrapper's handle; a handle never seen gets fresh, empty state. */
	public static synchronized Map<String, Object> state(Object wrapper) {
		return STATES.computeIfAbsent(handle(wrapper), h -> new HashMap<>());
	}

	/** The states of all handles (a copy of the list), for areas that look across wrappers. */
	public static synchronized List<Map<String, Object>> states() {
		return new ArrayList<>(STATES.values());
	}

	/** The state of a class, for its static natives. */
	public static synchronized Map<String, Object> classState(Class<?> c) {
		return CLASS_STATES.computeIfAbsent(c.getName(), n -> new HashMap<>());
	}

	/**
	 * A wrapper's state over a state that several wrappers share: "Parent" and "CumulusSession" (the
	 * session given) are the wrapper's own, every other key is the shared state's.
	 */
	public static Map<String, Object> view(Map<String, Object> shared, Object session) {
		View v = new View(shared);
		if (session != null)
			v.own.put("CumulusSession", session);
		return v;
	}

	private static Object shared(Map<String, Object> state) {
		return state instanceof View ? ((View) state).shared : state;
	}

	private static final class View extends AbstractMap<String, Object> {
		private final Map<String, Object> own = new HashMap<>();
		private final Map<String, Object> shared;

		View(Map<String, Object> shared) {
			this.shared = shared;
		}

		private Map<String, Object> of(Object key) {
			return "Parent".equals(key) || "CumulusSession".equals(key) ? own : shared;
		}

		@Override
		public Object get(Object key) {
			return of(key).get(key);
		}

		@Override
		public boolean containsKey(Object key) {
			return of(key).containsKey(key);
		}

		@Override
		public Object put(String key, Object value) {
			return of(key).put(key, value);
		}

		@Override
		public Object remove(Object key) {
			return of(key).remove(key);
		}

		@Override
		public Set<Entry<String, Object>> entrySet() {
			Map<String, Object> all = new HashMap<>(shared);
			all.putAll(own);
			return all.entrySet();
		}
	}

	/** Gives a wrapper (as its init* native runs) a new handle over the given state. */
	public static synchronized Map<String, Object> newHandle(Object wrapper, Map<String, Object> state) {
		try {
			handleField(wrapper.getClass()).setInt(wrapper, ++lastHandle);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		STATES.put(lastHandle, state);
		return state;
	}

	/** Gives a wrapper (as its init* native runs) a new handle with fresh state. */
	public static Map<String, Object> newHandle(Object wrapper) {
		return newHandle(wrapper, new HashMap<>());
	}

	/** A new wrapper over fresh state, made through its private constructor (handle, extra...). */
	public static <T> T wrap(Class<T> type, Object... extra) {
		return wrap(type, new HashMap<>(), extra);
	}

	/** A new wrapper over the given state, made through its private constructor (handle, extra...). */
	public static <T> T wrap(Class<T> type, Map<String, Object> state, Object... extra) {
		Constructor<?> c = constructor(type, extra.length + 1);
		if (c == null)
			c = constructor(type, -1);
		Object[] args = new Object[c.getParameterCount()];
		Class<?>[] params = c.getParameterTypes();
		int handle;
		synchronized (Engine.class) {
			handle = ++lastHandle;
			STATES.put(handle, state);
		}
		args[0] = handle;
		for (int i = 1; i < args.length; i++)
			args[i] = i - 1 < extra.length ? extra[i - 1] : params[i].isPrimitive() ? zero(params[i]) : null;
		try {
			return type.cast(c.newInstance(args));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object zero(Class<?> primitive) {
		return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0);
	}

	/** A constructor whose first parameter is the int handle, with the given count (-1: any). */
	private static Constructor<?> constructor(Class<?> type, int count) {
		for (Constructor<?> c : type.getDeclaredConstructors()) {
			Class<?>[] params = c.getParameterTypes();
			if (params.length > 0 && params[0] == int.class && (count < 0 || params.length == count)) {
				c.setAccessible(true);
				return c;
			}
		}
		return null;
	}

	/** A CumulusException, made the way the engine makes it: through its private constructor. */
	public static CumulusException error(String message) {
		try {
			Constructor<CumulusException> c = CumulusException.class.getDeclaredConstructor(String.class);
			c.setAccessible(true);
			return c.newInstance(message);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calls a method of the library the way the engine or host calls back into Java: by name, on an
	 * object or (target a Class) a static one, private ones too.
	 */
	public static Object callBack(Object target, String name, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
					m.setAccessible(true);
					try {
						return m.invoke(target instanceof Class ? null : target, args);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
								: new IllegalStateException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
		throw new IllegalArgumentException("no method " + name + " in " + target);
	}

	private static boolean fits(Class<?>[] params, Object[] args) {
		for (int i = 0; i < params.length; i++)
			if (args[i] == null ? params[i].isPrimitive() : !box(params[i]).isInstance(args[i]))
				return false;
		return true;
	}
}
