/*
 * Walks an ObjectVector by index and reads its size again on every call. Elements added during the
 * walk are therefore reached, and a vector that shrinks ends the walk early.
 */
package com.talbemex.openaccess.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an ObjectVector by index, first to last.
 */
public class ObjectVectorEnumeration implements Enumeration {
	private ObjectVector vector;
	private int index = 0;

	public ObjectVectorEnumeration(ObjectVector vector) {
		this.vector = vector;
	}

	public boolean hasMoreElements() {
		return index < vector.getSize();
	}

	public Object nextElement() {
		if (index >= vector.getSize()) {
			throw new NoSuchElementException();
		}
		// The index moves on only after get returns.
		return vector.get(index++);
	}
}
