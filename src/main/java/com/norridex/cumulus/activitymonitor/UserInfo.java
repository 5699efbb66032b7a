/*
 * Wraps the pack describing one connected user and reads its fields by key. Each getter returns a
 * default when the key is missing: an empty string for the names, false for the admin flag and -1
 * for the connection ID.
 */
package com.norridex.cumulus.activitymonitor;

import com.norridex.cumulus.utils.JPack;

public class UserInfo
{
		private static final int AMON_KEY_USER_NAME = JPack.buildKey("UNam");
		private static final int AMON_KEY_HOST_NAME = JPack.buildKey("Hnam");
		private static final int AMON_KEY_IS_ADMIN = JPack.buildKey("IAdm");
		private static final int AMON_KEY_CONNECTION_ID = JPack.buildKey("CoID");
		private JPack m_pack;
	
		/**
		 * Keeps a reference to the given pack and does not copy it, and the getters read it on
		 * each call, so later changes to the pack show through.
		 */
		public UserInfo(JPack pack)
			{
			super();
			m_pack = pack;
			}
			
		public String getUserName()
			{
			String userName = ""; // never null
			try {
				userName = m_pack.getString(AMON_KEY_USER_NAME);
			} catch (JPack.NoSuchElementException nseEx) {
			}
			return userName;
			}

		public String getHostName()
			{
			String hostName = ""; // never null
			try {
				hostName = m_pack.getString(AMON_KEY_HOST_NAME);
			} catch (JPack.NoSuchElementException nseEx) {
			}
			return hostName;
			}
			
		public boolean isAdmin()
			{
			boolean res = false;
			try {
				res = m_pack.getBoolean(AMON_KEY_IS_ADMIN);
			} catch (JPack.NoSuchElementException nseEx) {
			}
			return res;
			}
	
		public int getConnectionID()
			{
			// Callers get -1 when the pack holds no connection ID.
			int connectionID = -1;
			try {
				connectionID = m_pack.getInt(AMON_KEY_CONNECTION_ID);
			} catch (JPack.NoSuchElementException nseEx) {
			}
			return connectionID;
			}
}
