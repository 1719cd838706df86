/*
 * Marker interface that declares no methods.
 */
package com.talbemex.jdbc.extensions;

public interface ExtDataSource {
}
