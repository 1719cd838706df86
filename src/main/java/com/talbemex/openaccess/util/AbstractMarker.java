/*
 * Abstract class with no members; it declares no fields or methods.
 */
package com.talbemex.openaccess.util;

public abstract class AbstractMarker {
}
