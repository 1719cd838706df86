/*
 * Growable list of Objects kept in elements slots 0 to size-1. Slots freed by remove or clear are
 * set to null. push grows the array when it is full, and clone copies only the used slots into an
 * exact-size array.
 */
package com.talbemex.openaccess.util;

import java.io.Serializable;
import java.util.Enumeration;

public class ObjectVector 
implements Cloneable, Serializable {
protected Object elements[];
protected int size;
/**
 * A value of 0 or less makes the array double instead of growing by a fixed step.
 */
protected int growIncrement;
private static final long serialVersionUID = -2767605614048989439L;

public ObjectVector(int initialSize, int growIncrement) {
	this.elements = new Object[initialSize];
	this.growIncrement = growIncrement;
}

public ObjectVector(int initialSize) {
	this(initialSize, 0);
}

public ObjectVector() {
	this(10);
}

public final void copyInto(Object[] dest) {	
	// Copies from the last element down; dest must have at least size slots.
	for (int i = size; i-- > 0; ) {
			dest[i] = elements[i];
	}
}

private final void ensureCapacity(int size) {
	int oldCapacity = elements.length;
	Object oldData[] = elements;
	// With capacity 10 and increment 0 this gives 20. A start of 0 doubles to 0, so it falls back
	// to the requested size.
	int newCapacity = (growIncrement > 0) ? 
		(oldCapacity + growIncrement) :
		(oldCapacity << 1);
	if (newCapacity < size) {
		newCapacity = size;
	}
	elements = new Object[newCapacity];
	System.arraycopy(oldData, 0, elements, 0, this.size);
}

public final int getSize() {
	return size;
}

public final boolean isEmpty() {
	return (size == 0);
}


public final Enumeration enumerate() {
	return new ObjectVectorEnumeration(this);
}

public final Object get(int i) {
	if (i >= size) {
		throw new ArrayIndexOutOfBoundsException(i + " >= " + size);
	}
	// Only the upper bound is checked first. A negative index reaches the array, and the catch
	// rethrows it with a "< 0" message.
	try {
		return elements[i];
	}
	catch (ArrayIndexOutOfBoundsException e) {
		throw new ArrayIndexOutOfBoundsException(i + " < 0");
	}
}

public final void remove(int i) {
	if (i >= size) {
		throw new ArrayIndexOutOfBoundsException(i + " >= " + size);
	}
	
	if (i < 0) {
		throw new ArrayIndexOutOfBoundsException(i);
	}

	// Shifts the elements after i down by one
	int j = size - i - 1;
	// j counts the elements after i: removing index 1 of 5 moves 3, and removing the last moves
	// none.
	if (j > 0) {
		System.arraycopy(elements, i + 1, elements, i, j);
	}
	size--;
	elements[size] = null;
}

public final void push(Object o) {
	int newsize = size + 1;
	if (newsize > elements.length) {
		ensureCapacity(newsize);
	}
	elements[size++] = o;
}

public final void clear() {
	for (int i = 0; i < size; i++)
		elements[i] = null;
	size = 0;
}

public Object clone() {
	try {
		ObjectVector newVector = (ObjectVector)super.clone();
		// Cloning an empty vector gives a zero-length array, which the next push grows to exactly
		// one slot.
		newVector.elements = new Object[size];
		System.arraycopy(elements, 0, newVector.elements, 0, this.size);
		return newVector;
	}
	catch (CloneNotSupportedException e) {
		throw new InternalError();
	}
}

/**
 * @see java.lang.Object#toString()
 */
public final String toString() {
	// i is the last index, so an empty vector yields "[]" and the separator goes only between
	// elements.
	int i = getSize() - 1;
	StringBuffer str = new StringBuffer();

	int k = 0;	
	Enumeration e = this.enumerate();
	str.append("[");
	for (k = 0; k <= i; k++) {
		str.append(e.nextElement().toString());
		if (k < i) {
			str.append(", ");	
		}	
	}
	str.append("]");
	return str.toString();
}
}
