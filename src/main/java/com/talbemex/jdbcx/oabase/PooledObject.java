/*
 * Contract for a pool entry that can be invalidated and wraps an underlying object.
 */
package com.talbemex.jdbcx.oabase;

interface PooledObject
{
	public void invalidate();
	public Object getObject();
}
