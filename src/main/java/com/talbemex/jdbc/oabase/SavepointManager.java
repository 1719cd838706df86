package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Keeps the savepoints of one connection in creation order, as a doubly linked list from first to
 * last.
 */
final class SavepointManager {

	// --- Fields ---

	private BaseConnection baseConnection; // our connection

	private ErrorMessages connection;
	int nextId; // Next SavepointID to use.

	private SavepointImpl first; // Head of doubly linked list
	private SavepointImpl last; // Tail of doubly linked list

	// --- Constructors ---

	/**
	 * Create the savepoint manager.
	 * 
	 * @param baseConnection
	 *            Connection for which we are creating savepoints
	 */
	SavepointManager(ErrorMessages connection, BaseConnection baseConnection) {
		this.nextId = 0;
		this.connection = connection;
		this.baseConnection = baseConnection;
	}

	/**
	 * Create a savepoint with the specified name, replacing any existing
	 * savepoint of the same name.
	 * 
	 * @param name
	 *            Name of the savepoint (or null if unnamed)
	 */
	final Savepoint createSavepoint(String name) {
		// Remove any existing savepoint with the same name: if none exists,
		// it's simply ignored.
		removeByName(name);

		SavepointImpl savepoint = new SavepointImpl();
		savepoint.connection = connection;
		savepoint.owner = baseConnection;
		// Ids rise in creation order. Removing the tail rolls nextId back, so ids can be handed
		// out again.
		savepoint.id = nextId++;
		savepoint.name = name;
		// Insert the node into the tail of doubly-linked list.
		if (first == null) {
			first = savepoint;
		}
		if (last != null) {
			last.next = savepoint;
			savepoint.previous = last;
		}
		last = savepoint;
		return savepoint;
	}

	/**
	 * Remove the specified savepoint and mark it released. When
	 * removeFollowing is set, the savepoints created after it are removed as
	 * well.
	 */
	final void removeSavepoint(Savepoint savepoint, boolean removeFollowing) {
		SavepointImpl s = (SavepointImpl) savepoint;

		if (s == null) {
			return;
		}

		// Fix pointers to remove the node from the doubly
		// linked list.
		if (first == s) {
			first = s.next;
		}
		// Example: with savepoints 0, 1 and 2, removing 1 with its followers sets nextId to 1 and
		// last to savepoint 0. When 2 is then removed, 0 >= 2 fails, so neither changes again.
		if (last != null && last.id >= s.id && (removeFollowing || last == s)) {
			nextId = s.id;
			last = s.previous;
		}
		s.released = true;

		// Cleanup.
		if (s.previous != null) {
			s.previous.next = s.next;
		}
		if (s.next != null) {
			s.next.previous = s.previous;
		}

		SavepointImpl nextSavepoint = s.next;
		s.next = null;
		s.previous = null;

		// Recursion removes each later savepoint in turn, one call per savepoint.
		if (removeFollowing) {
			removeSavepoint(nextSavepoint, true);
		}
	}

	final void releaseAll() {
		if (first != null) {
			removeSavepoint(first, true);
		}
	}

	/**
	 * Remove from the set the savepoint with the specified name.
	 * 
	 * Only removes the named savepoint that are created, not the unnamed ones
	 * 
	 * @param name
	 *            Name of the savepoint to remove
	 */
	private final void removeByName(String name) {
		// Search from the most recently created savepoint backwards.
		SavepointImpl s = last;
		while (s != null) {
			// Names are compared case-insensitively; unnamed savepoints never match.
			if ((s.name != null) && s.name.equalsIgnoreCase(name)) {
				// Remove that savepoint
				removeSavepoint(s, false);
				break;
			} else {
				s = s.previous;
			}
		}
	}

	final String nameOf(Savepoint savepoint) throws SQLException {
		SavepointImpl s = (SavepointImpl) savepoint;
		if (s.name == null) {
			// Unnamed savepoints get a generated name: id 3 gives "SPMN3".
			return "SPMN" + Integer.toString(s.id);
		} else {
			return s.name;
		}
	}

	final Savepoint findSavepoint(String name) {
		SavepointImpl s = last;
		while (s != null) {
			if ((s.name != null) && s.name.equalsIgnoreCase(name)) {
				return s;
			} else {
				s = s.previous;
			}
		}
		return null;
	}

	/**
	 * Returns false only for a SavepointImpl owned by another connection, or one already released
	 * when checkReleased is set.
	 */
	final boolean isValid(Savepoint savepoint, boolean checkReleased) {
		if (savepoint instanceof SavepointImpl) {
			SavepointImpl s = (SavepointImpl) savepoint;
			if (s.owner != baseConnection) {
				return false;
			} else if (checkReleased) {
				if (s.released) {
					return false;
				}
			}
		}
		return true;
	}
}
