/*
 * Abstract OutputStream base type that adds no members of its own.
 */
package com.talbemex.openaccess.net;

import java.io.OutputStream;

public abstract class ByteSink extends OutputStream {
}
