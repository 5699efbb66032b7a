/*
 * Stand-in for the engine's find, not the engine. A query is "" (every record) or conditions
 * "field-name operator value" joined by "and" / "or" ("and" binds first). A field name or value
 * may be in double quotes. The operators are the ones the Find* constants of Cumulus name:
 * contains, starts with, is, is not, doesn't contain, under, up to, from, over, prior to, after,
 * has no value, has value, is true, is false. Text compares ignore case; a category field matches
 * through its categories' paths. Dates are written yyyy-MM-dd.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;

public final class Query {

	/** Find flag: a query naming a missing field finds nothing instead of failing. */
	private static final int MISSING_FIELDS_FIND_NOTHING = 65536;

	/** Longest first, so that "is not" is tried before "is". */
	private static final String[] OPERATORS = { "doesn't contain", "has no value", "starts with", "has value",
			"prior to", "contains", "is false", "is true", "is not", "up to", "after", "under", "from", "over", "is" };

	private Query() {
	}

	/** The ids of the catalog's records that match, in catalog order. */
	public static List<Integer> matches(CatalogData catalog, String where, int flags) {
		List<Integer> found = new ArrayList<>();
		synchronized (catalog) {
			if (where == null || where.trim().isEmpty()) {
				found.addAll(catalog.records.keySet());
				return found;
			}
			List<List<Object[]>> any = new ArrayList<>();
			try {
				for (String alternative : split(where.trim(), " or ")) {
					List<Object[]> all = new ArrayList<>();
					for (String condition : split(alternative, " and "))
						all.add(condition(catalog, condition.trim()));
					any.add(all);
				}
			} catch (MissingField e) {
				if ((flags & MISSING_FIELDS_FIND_NOTHING) != 0)
					return found;
				throw CatalogData.fail(e.getMessage());
			}
			for (Map.Entry<Integer, Map<GUID, Object>> r : catalog.records.entrySet())
				for (List<Object[]> all : any)
					if (all.stream().allMatch(c -> test(catalog, r.getValue(), c))) {
						found.add(r.getKey());
						break;
					}
		}
		return found;
	}

	private static final class MissingField extends Exception {
		private static final long serialVersionUID = 1L;

		MissingField(String message) {
			super(message);
		}
	}

	/** Splits at a word outside double quotes. */
	private static List<String> split(String text, String word) {
		List<String> parts = new ArrayList<>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '"')
				quoted = !quoted;
			else if (!quoted && text.regionMatches(true, i, word, 0, word.length())) {
				parts.add(text.substring(start, i));
				start = i + word.length();
				i = start - 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	/** A condition as {field, operator, value}. */
	private static Object[] condition(CatalogData catalog, String condition) throws MissingField {
		String field;
		String rest;
		if (condition.startsWith("\"")) {
			int end = condition.indexOf('"', 1);
			if (end < 0)
				throw CatalogData.fail("bad query: " + condition);
			field = condition.substring(1, end);
			rest = condition.substring(end + 1).trim();
		} else {
			field = null;
			rest = null;
			for (CatalogData.FieldDef d : catalog.recordFields)
				for (String n : d.names.values())
					if (condition.regionMatches(true, 0, n + " ", 0, n.length() + 1)
							&& (field == null || n.length() > field.length())) {
						field = n;
						rest = condition.substring(n.length() + 1).trim();
					}
			if (field == null)
				throw new MissingField("no field in catalog " + catalog.name + " for: " + condition);
		}
		CatalogData.FieldDef def = catalog.fieldByName(false, field);
		if (def == null)
			throw new MissingField("no field " + field + " in catalog " + catalog.name);
		for (String op : OPERATORS)
			if (rest.regionMatches(true, 0, op, 0, op.length())
					&& (rest.length() == op.length() || rest.charAt(op.length()) == ' ')) {
				String value = rest.substring(op.length()).trim();
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				return new Object[] { def.guid, op, value };
			}
		throw CatalogData.fail("bad query, no operator: " + condition);
	}

	private static boolean test(CatalogData catalog, Map<GUID, Object> record, Object[] condition) {
		Object v = record.get(condition[0]);
		String op = ((String) condition[1]).toLowerCase(Locale.ROOT);
		String want = (String) condition[2];
		switch (op) {
			case "has value":
				return v != null;
			case "has no value":
				return v == null;
			case "is true":
				return Boolean.TRUE.equals(v);
			case "is false":
				return !Boolean.TRUE.equals(v);
			default:
		}
		if (v == null)
			return op.equals("is not") || op.equals("doesn't contain");
		if (op.equals("is not") || op.equals("doesn't contain"))
			return !anyText(catalog, v, op.equals("is not") ? "is" : "contains", want);
		if (op.equals("contains") || op.equals("starts with") || op.equals("is"))
			return anyText(catalog, v, op, want);
		int c = compare(v, want);
		switch (op) {
			case "under":
			case "prior to":
				return c < 0;
			case "up to":
				return c <= 0;
			case "from":
				return c >= 0;
			default:
				return c > 0;
		}
	}

	private static boolean anyText(CatalogData catalog, Object v, String op, String want) {
		for (String t : texts(catalog, v)) {
			String a = t.toLowerCase(Locale.ROOT);
			String b = want.toLowerCase(Locale.ROOT);
			if (op.equals("is") ? a.equals(b) : op.equals("contains") ? a.contains(b) : a.startsWith(b))
				return true;
		}
		return false;
	}

	/** A value as text: category ids as their paths, dates as yyyy-MM-dd. */
	private static List<String> texts(CatalogData catalog, Object v) {
		List<String> l = new ArrayList<>();
		if (v instanceof int[]) {
			for (int id : (int[]) v)
				if (catalog.categories.containsKey(id))
					l.add(catalog.pathOf(id));
		} else if (v instanceof Date) {
			l.add(new SimpleDateFormat("yyyy-MM-dd").format((Date) v));
		} else {
			l.add(String.valueOf(v));
		}
		return l;
	}

	private static int compare(Object v, String want) {
		try {
			if (v instanceof Number)
				return Double.compare(((Number) v).doubleValue(), Double.parseDouble(want));
			if (v instanceof Date)
				return ((Date) v).compareTo(new SimpleDateFormat("yyyy-MM-dd").parse(want));
		} catch (NumberFormatException | ParseException e) {
			throw CatalogData.fail("bad query value: " + want);
		}
		return String.valueOf(v).compareToIgnoreCase(want);
	}

	/** A quick search as a query: the text contained in the record name. */
	public static String convertQuickSearchToComplexQuery1(String quicksearch, CumulusSession session,
			MultiCatalogCollection collection) {
		return convertQuickSearchToComplexQuery2(quicksearch, new GUID[] { GUID.UID_REC_RECORD_NAME }, collection);
	}

	/** A quick search as a query: the text contained in any of the fields (named in the collection's catalogs). */
	public static String convertQuickSearchToComplexQuery2(String quicksearch, GUID[] fields,
			MultiCatalogCollection collection) {
		Collection<CatalogData> catalogs = collection == null ? List.of()
				: MultiCatalogCollectionNatives.catalogs(collection);
		StringBuilder q = new StringBuilder();
		for (GUID g : fields) {
			String name = null;
			for (CatalogData c : catalogs)
				if (name == null && c.field(false, g) != null)
					name = c.field(false, g).name(0);
			if (name == null)
				name = CatalogData.defaultFieldName(g);
			if (name == null)
				continue;
			q.append(q.length() == 0 ? "" : " or ").append('"').append(name).append("\" contains \"")
					.append(quicksearch.trim()).append('"');
		}
		return q.toString();
	}
}
