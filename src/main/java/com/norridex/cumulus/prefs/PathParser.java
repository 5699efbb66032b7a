package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.InvalidParameterException;

/**
 * This is a helper class which parses a preferences path, transforms it
 * into PathEntry objects and provides an iterator style access of the
 * PathEntry objects of the parsed path.
 */
class PathParser {

	private char[] path;
	private int index;
	
	protected PathParser (String path) {
		// Trailing slashes are dropped so a final '/' never opens an entry with nothing after it.
		while (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		this.path = path.toCharArray();
		index = 0;
	}
	
	protected boolean hasMoreEntries() {
		return path.length > index;
	}
	
	protected PathEntry nextEntry() {
		PathEntry pathEntry = null;

		// An entry must start at '/', so the path itself must begin with '/'. The loop below
		// leaves index on the next '/' for the following call.
		if(path[index] == '/') {
			index++;
			StringBuffer sb = new StringBuffer();
			boolean insideBraces = false;
			boolean stillKey = true;

			/* is it an enclosed path entry? */
			if (path[index] == '[') {
				insideBraces = true;
				index++;
			}

			/* loop for scanning the chars input */
			boolean done = false;
			while (!done) {

				/* path exhausted */
				if (index >= path.length) {
					// End of input with an open '[' is an error.
					if(insideBraces)
						throw new InvalidParameterException("missing ] at pos " + index + " " + new String(path));
					else {
						done = true;
						/* there must be at least one key item */
						if (pathEntry == null)
							pathEntry = new PathEntry();
						addFoundItem(stillKey, pathEntry, sb);
						continue;
					}
				}

				/* backslash to escape a character */
				if (path[index] == '\\') {
					index++;
					if (index >= path.length)
						throw new InvalidParameterException("nothing to escape at pos " + index + " " + new String(path));
					// The escaped char is kept literally, so '/', ':', '[' and ']' can appear
					// inside items.
					sb.append(path[index]);
					index ++;
					continue;
				}

				/* closing brace */
				if (insideBraces && path[index] == ']') {
					index++;
					/* there must be at least one key item */
					if (pathEntry == null)
						pathEntry = new PathEntry();
					/* end of path after the closing bracket ? */
					if (path.length == index) {
						addFoundItem(stillKey, pathEntry, sb);
						done = true;
						continue;
					}
					/* it's a key->value list seperator */
					else if (path[index] == ':') {
						index++;
						/* the separator must be followed by '[' */
						if (path[index] == '[') {
							index++;
							addFoundItem(stillKey, pathEntry, sb);
							stillKey = false;
							sb = new StringBuffer();
							continue;
						} else
							throw new InvalidParameterException("missing [ at pos " + index + " " + new String(path));
					}
					/* found the closing / we are done with the current path entry */
					else if (path[index] == '/') {
						addFoundItem(stillKey, pathEntry, sb);
						done = true;
						continue;
					} else
						throw new InvalidParameterException("missing / at pos " + index + " " + new String(path));
				}
				/* we found the end of the current path entry */
				else if (path[index] == '/') {
					if (insideBraces)
						throw new InvalidParameterException("missing ] at pos " + index + " " + new String(path));
					// The '/' is left unconsumed so the next call starts on it.
					done = true;
					/* there must be at least one key item */
					if (pathEntry == null)
						pathEntry = new PathEntry();
					addFoundItem(stillKey, pathEntry, sb);
					continue;
				}
				/* we have a key->values seperator */
				else if (path[index] == ':') {
					/* there must be at least one key item */
					if (pathEntry == null)
						pathEntry = new PathEntry();
					// Outside brackets every ':' ends one key. Inside, it ends a key or, after
					// "]:[", a value. Two colons in a row give an empty key, which addFoundItem
					// rejects.
					addFoundItem(stillKey, pathEntry, sb);
					sb = new StringBuffer();
					index++;
					continue;
				} else if (path[index] == '[' || path[index] == ']')
					throw new InvalidParameterException("invalid " + path[index] + " at pos " + index + " " + new String(path));

				sb.append(path[index]);
				index++;
			}
			
			/* validation of the path entry */
			if(pathEntry != null) {
				// Example: "/[ba\/d:doof:ganz]:[:32165497:]" gives keys "ba/d", "doof", "ganz" and
				// values "", "32165497", "", so the counts match.
				if(pathEntry.isList()) {
					if(pathEntry.getKeys().size() != pathEntry.getValues().size())
						throw new InvalidParameterException("invalid path spec. key and value list doesn't match: " + pathEntry);
				} else {
					if(pathEntry.getKeys().size() != 1)
						throw new InvalidParameterException("invalid path spec. No multiple keys for a record item allowed: " + pathEntry);
				}
			}
			
			// Never null here: every exit from the loop creates the entry first.
			return pathEntry;

		} else {
			throw new InvalidParameterException("invalid path spec @ pos " + index + " " + new String(path));
		}
	}
	
	/**
	 * adds the found key or value to the path entry
	 * @param stillKey the found item is still a key item
	 * @param pathEntry the pathEntry the found item belongs to
	 * @param sb the StringBuffer to get the found item from
	 */
	private void addFoundItem(boolean stillKey, PathEntry pathEntry, StringBuffer sb) {
		String item = sb.toString();
		if(stillKey) {
			// Keys must be exactly four chars after escapes; values may have any length, even
			// empty.
			if(item.length() != 4)
				throw new InvalidParameterException("Found item '" + item + "' has invalid length of " + item.length() + ". Expecting length of 4.");
			pathEntry.addKey(item);
		} else
			pathEntry.addValue(item);
	}
	
	public static void main(String[] args) {
		String path = "/a\\[\\]x:wefs/[b B :Key ]:[c:302974320 50y  0tyr0 tyer 0e\\:]";
		System.out.println("path -> " + path);
		PathParser me = new PathParser(path);
		while (me.hasMoreEntries()) {
			PathEntry pathEntry = me.nextEntry();
			System.out.println("found entry " + pathEntry.toString());
		}
		System.out.println("-------------");
		path = "/[ba\\/d:doof:ganz]:[:32165497:]";
		System.out.println("path -> " + path);
		me = new PathParser(path);
		while (me.hasMoreEntries()) {
			PathEntry pathEntry = me.nextEntry();
			System.out.println("found entry " + pathEntry.toString());
		}
		System.out.println("-------------");	
		System.exit(0);
	}
}
