/*
 * Gives Vector's element-style method names on top of an ArrayList, without Vector's
 * synchronization.
 */
package com.talbemex.oautil;

import java.util.ArrayList;

/**
 * An unsynchronized Vector: an ArrayList that also answers to the Vector method names.
 */
public class UtilVectorUnsynced extends ArrayList<Object>
{

	public UtilVectorUnsynced()
	{
		super();
	}


	public UtilVectorUnsynced(int initialCapacity)
	{
		super(initialCapacity);
	}


	public void addElement(Object element)
	{
		add(element);
	}


	public Object elementAt(int index)
	{
		return get(index);
	}


	/**
	 * Arguments come element first, then index, as in Vector, the reverse of set.
	 */
	public void setElementAt(Object element, int index)
	{
		set(index, element);
	}
}
