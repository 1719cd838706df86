/*
 * Tracks pooled objects through weak references, so registering an object does not keep it alive.
 * register and unregister add and remove entries, while invalidateAll, findByObject and getObjects
 * walk the entries and skip any that have been cleared. Cleared entries are purged lazily, inside
 * register and unregister only, and only after markStale has set the flag, which each purge clears
 * again.
 */
package com.talbemex.jdbcx.oabase;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeakObjectRegistry 
{
	/**
	 * Holds WeakReference entries, each wrapping a PooledObject.
	 */
	private LinkedList references = new LinkedList();
	private boolean stale;

	public WeakObjectRegistry()
	{
		super();
	}

	public void markStale()
	{
		stale = true;
	}

	public synchronized void register(PooledObject object)
	{
		purgeCleared();
		// The null check comes after the purge, so registering null still purges stale entries.
		if ( object == null ) return;

		WeakReference reference = new WeakReference(object);
		references.add(reference);
	}

	public synchronized void unregister(PooledObject object)
	{
		purgeCleared();

		Iterator iterator = references.iterator();

		while ( iterator.hasNext() )
		{
			WeakReference weakReference = (WeakReference) iterator.next();
			PooledObject pooledObject = (PooledObject) weakReference.get();
			
			if ( pooledObject == null)
			{
				iterator.remove();
			}
			else if ( pooledObject == object )
			{
				iterator.remove();
				// Stops at the first match, so an object registered twice needs two unregister
				// calls. Cleared entries passed before the match are dropped along the way.
				break; 
			}
		}
	}

	public synchronized void invalidateAll()
	{
		for ( WeakReference weakReference : (LinkedList<WeakReference>) references )
		{
			PooledObject pooledObject = (PooledObject) weakReference.get();

			if ( pooledObject != null )
			{
				pooledObject.invalidate();
			}
		}
	}

	public synchronized PooledObject findByObject(Object object)
	{
		PooledObject matched = null;
		
		for ( WeakReference weakReference : (LinkedList<WeakReference>) references )
		{
			PooledObject pooledObject = (PooledObject)weakReference.get();

			// Matches the wrapped object by identity (==), not equals, and returns the first live
			// match or null.
			if ( pooledObject != null && pooledObject.getObject() == object)
			{
				matched = pooledObject;
				break;
			}
		}

		return matched;
	}

	public synchronized LinkedList getObjects()
	{
		LinkedList liveObjects = new LinkedList();

		for ( WeakReference weakReference : (LinkedList<WeakReference>) references )
		{
			PooledObject pooledObject = (PooledObject)weakReference.get();

			if ( pooledObject != null )
			{
				// Collects the wrapped objects, not their PooledObject wrappers, into a fresh
				// list, so changes the caller makes to it do not affect the registry.
				liveObjects.add(pooledObject.getObject());
			}
		}

		return liveObjects;
	}

	// Note that caller is responsible for synchronization!
	private final void purgeCleared()
	{
		if ( stale )
		{
			Iterator iterator = references.iterator();

			while ( iterator.hasNext() )
			{
				PooledObject pooledObject = (PooledObject) ( (WeakReference) iterator.next()).get();

				if ( pooledObject == null)
				{
					iterator.remove();
					continue;
				}
			}
		}

		// The flag is cleared whether or not a purge ran, so the next purge waits for another
		// markStale.
		stale = false;
	}
}
