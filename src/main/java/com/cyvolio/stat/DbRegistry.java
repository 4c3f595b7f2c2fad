/*
 * Hands out database handles by name, creating each one on first request and caching it, so later
 * calls with the same name share one handle. The "n" event database is also created lazily and
 * cached.
 */
package com.cyvolio.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class DbRegistry {
	private final Context m_context;
	private final Map<String, DbHandle> m_databases;
	private EventDatabase m_ndb;

	public DbRegistry(Context context) {
		m_context = context;
		m_databases = new HashMap();
	}

	public final EventDatabase getNdb() {
		if (m_ndb == null) {
			m_ndb = new EventDatabase(m_context, "n");
		}
		return m_ndb;
	}

	public final DbHandle getDb(String connName) {
		if (m_databases.containsKey(connName)) {
			return m_databases.get(connName);
		}
		DbHandle handle = new DbHandle(m_context, connName);
		m_databases.put(connName, handle);
		return handle;
	}
}
