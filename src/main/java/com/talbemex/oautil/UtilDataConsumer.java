/*
 * An empty interface; implementing it adds no methods to a class.
 */
package com.talbemex.oautil;

public interface UtilDataConsumer
{
}
