/*
 * Base for attributes that expose a value and read it from a ValueReader. Writing sends only the
 * length, as an int, and the type.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

public abstract class ValueCodec extends Attribute {

	public Object getValue() {
		return this.value;
	}

	abstract Object read(ValueReader input) throws IOException, UtilException;

	final void write(ValueWriter output) throws IOException {
		output.writeInt(this.length);
		output.writeExponent(this.type);
	}
}
