package com.talbemex.jdbc.oabase;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Pool of idle prepared and callable statements. Returned statements are added at the tail, and
 * when size exceeds maxSize the oldest one at the head is closed and dropped. A cache hit removes
 * the entry from the pool.
 */
public final class StatementCache {
	// --- Fields ---

	Entry head; // head of the list
	Entry tail; // tail of the list
	int maxSize; // maximum size
	int size; // actual size
	boolean trackStats; // collect stats is true
	long hitCount; // number of gets where we found it in the cache
	long missCount; // number of gets where we did not find it

	boolean closed; // has the cache been closed

	// --- Constructor ---
	StatementCache(int count) {
		size = 0;
		maxSize = count;
		hitCount = 0;
		missCount = 0;
		trackStats = true;
		closed = false;
	}

	// --- setTrackStats: enable/disable statistic tracking ---
	public void setTrackStats(boolean track) {
		trackStats = track;
	}

	// --- getPreparedStatement: wrap a cached SQL prepared statement ---
	final PreparedStatement getPreparedStatement(PreparedStatementImpl pstmt) {
		// Wraps the cached statement in a new proxy. The delegate link stays until the statement
		// is returned.
		PreparedResultSetImpl psFactory = DriverSupport.factory
				.newPreparedResult(pstmt, this);

		// Link the cached statement to its proxy
		pstmt.delegate = psFactory;

		// Return the proxy prepared statement instance
		return psFactory;
	}

	// --- getCallableStatement: wrap a cached SQL callable statement ---
	final CallableStatement getCallableStatement(LegacyCallableStatement cstmt) {
		ModernCallableStatement cs = DriverSupport.factory
				.newResultSet(cstmt, this);

		// Link the cached statement to its proxy
		cstmt.delegate = cs;
		return cs;
	}

	/**
	 * If the parameters cannot be cleared, the statement is closed instead of cached.
	 */
	public void returnPreparedStatement(PreparedStatementImpl pstmt) {
		// clear the parameters before caching; close the statement on failure.
		try {
			pstmt.clearParameters();
		} catch (SQLException e) {
			try {
				pstmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			return;
		}
		cacheStatement(StatementCache.Entry.PREPARED_STATEMENT, pstmt);
	}

	public void returnCallableStatement(LegacyCallableStatement cstmt) {
		try {
			cstmt.clearParameters();
		} catch (SQLException e) {
			try {
				cstmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			return;
		}
		cacheStatement(StatementCache.Entry.CALLABLE_STATEMENT, cstmt);
	}

	/**
	 * Resets the batch queue, results and statement state before pooling. Any failure closes the
	 * statement, and it is not cached.
	 */
	private final void cacheStatement(int type, PreparedStatementImpl s) {

		try {
			s.clearBatchQueue();
			s.applyResultAction(3, false);
			((BaseStatement) s).implStatement.resetState();
		} catch (SQLException e1) {
			try {
				s.close();
			} catch (SQLException e2) {
				// ignore
			}
			return;
		}

		// repackage as an entry
		Entry e = new Entry();
		e.statement = s;
		e.type = type;

		// chain it into the cache.
		Entry t = tail;
		tail = e;
		tail.prev = t;
		tail.next = null;
		// Once unlinked, the old proxy no longer reaches this statement.
		s.delegate = null; // unlink from its proxy

		if (t != null) {
			t.next = tail;
		}
		if (head == null) {
			head = tail;
		}

		// add to count.

		size++;
		// verify max size
		if (size > maxSize) {
			// close and drop the oldest entry
			try {
				// Only one entry is evicted because each call adds only one. Example: with maxSize
				// 2, returning a third statement closes the first.
				head.statement.close();
			} catch (SQLException e1) {
				// ignore
			}
			head = head.next;
			if (head != null) {
				head.prev = null;
			} else {
				tail = null;
			}
			size--;
		}

	}

	public PreparedStatement prepareStatement(String sql, // statement to find
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability, // result set type and concurrency
			boolean generateKeys, String[] keyNames // additional information
	) {
		return (PreparedStatement) findCached(Entry.PREPARED_STATEMENT, sql,
				resultSetType, resultSetConcurrency, resultSetHoldability,
				generateKeys, keyNames);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) {
		return (CallableStatement) findCached(Entry.CALLABLE_STATEMENT, sql,
				resultSetType, resultSetConcurrency, resultSetHoldability,
				false, null);
	}

	/**
	 * Exact element-by-element comparison. Null equals only null, and elements must not be null.
	 */
	private final boolean equalsArray(String[] a, String[] b) {
		if (a == null) {
			return b == null;
		} else if (b == null) {
			return false;
		} else if (a.length != b.length) {
			return false;
		} else {
			int i = 0, len = a.length;
			for (i = 0, len = a.length; i < len; i++) {
				if (a[i].compareTo(b[i]) != 0) {
					return false;
				}
			}
			return true;
		}
	}

	private final Statement findCached(int type, // type of statement
			String sql, // statement to find
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability, // result set type and concurrency
			boolean generateKeys, String[] keyNames // additional information
	) {
		// A hit needs the same type, the same SQL (stored sqlText or parsed text), the same result
		// set type, concurrency and holdability, the same generateKeys flag and the same key
		// names.
		for (Entry e = head; e != null; e = e.next) {
			// statement and type must both match
			if (e.type == type
					&& (e.statement.implStatement.sqlText != null
							&& e.statement.implStatement.sqlText
									.equals(sql)
							|| e.statement.implStatement.query
									.getSql().equals(sql))
					// result set concurrency, result set type and holdability
					// must match
					&& e.statement.resultSetType2 == resultSetType
					&& e.statement.resultSetConcurrency2 == resultSetConcurrency
					&& e.statement.resultSetHoldability == resultSetHoldability
					// check for generate keys match
					&& e.statement.generateKeys == generateKeys
					// check key names match
					&& equalsArray(
							e.statement.implStatement.generatedKeyNames,
							keyNames)) {
				// take out of linked list
				if (e.next != null) {
					e.next.prev = e.prev;
				}

				if (e.prev != null) {
					e.prev.next = e.next;
				}

				if (e == head) {
					head = head.next;
				}

				if (e == tail) {
					tail = tail.prev;
					if (tail == null) {
						tail = head;
					}
				}
				// The hit leaves the pool; it comes back when the caller returns it.
				size--;
				if (trackStats) {
					hitCount++;
				}
				if (type == StatementCache.Entry.CALLABLE_STATEMENT) {
					return getCallableStatement((LegacyCallableStatement) e.statement);
				} else {
					return getPreparedStatement(e.statement);
				}
			}
		}
		if (trackStats) {
			missCount++;
		}
		// On a miss the caller has to prepare a new statement.
		return null;
	}

	// --- Normal methods ---
	public void clear()

	{
		// walk our list closing each statement.

		while (head != null) {
			// Close errors are ignored so every entry is still visited. The closed flag is not
			// changed.
			try {
				head.statement.close();
			} catch (SQLException e1) {
				// ignore
			}
			head = head.next;
		}
		size = 0;
		tail = null;
	}

	public boolean isClosed() {
		return closed;
	}

	// --- doubly linked list of entries ---
	public class Entry {
		static final int PREPARED_STATEMENT = 1;
		static final int CALLABLE_STATEMENT = 2;

		PreparedStatementImpl statement;
		int type;
		Entry next;
		Entry prev;
	}
}
