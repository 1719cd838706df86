/*
 * Stores one statement execution's parameters in two parallel arrays, inputs and outputs, sized to
 * the parameter count and indexed by parameter number minus 1. Setters reach an input slot through
 * getParam, which creates an empty TypedValue on first use, while registerOut replaces an output
 * slot and raises modified when the type changes. reset and the copy constructor copy every
 * TypedValue but share the columnMetadata array. ParameterMetaDataImpl reads the slots and records
 * back through getValue and checkIndex.
 */
package com.talbemex.jdbc.oabase;

/**
 * The parameter values of one execution of a prepared or callable statement. Each parameter has
 * an input value, set through getParam, and for a callable statement an output value, set by
 * registerOutParameter. Parameters are numbered from 1.
 */
public class ObjectSource {
    /**
     * inputs and outputs always have the same length, the parameter count; a null slot means no
     * value in that direction.
     */
    TypedValue[] inputs;
    TypedValue[] outputs;
    /**
     * Descriptions of the parameters, indexed from 0; null until describeParams or a fallback
     * found some.
     */
    public ParamRecord[] columnMetadata;
    /**
     * Set when a parameter's JDBC type changed, so bindings made for the old types are stale.
     */
    public boolean modified;
    /**
     * 1 for the empty set an ImplStatement binds when it has no parameters; 0 otherwise.
     */
    int bindMode = 0;
    ErrorMessages errors;
    BaseConnection connection;

    public ObjectSource(int count, ErrorMessages errors, BaseConnection connection) {
        this.inputs = new TypedValue[count];
        this.outputs = new TypedValue[count];
        this.errors = errors;
        this.connection = connection;
    }

    /**
     * A copy of source whose values can change without changing source.
     */
    public ObjectSource(ObjectSource source, ErrorMessages errors, BaseConnection connection) {
        // Sizes the arrays first, so reset finds them the right length and only copies into them.
        this(source.inputs.length, errors, connection);
        reset(source, errors, connection);
    }

    /**
     * Makes this set a copy of source.
     */
    public void reset(ObjectSource source, ErrorMessages errors, BaseConnection connection) {
        int count = source.inputs.length;
        // Arrays are reallocated only when the counts differ, e.g. a 3-parameter set reset from a
        // 5-parameter source gets new arrays of 5.
        if (inputs.length != count) {
            inputs = new TypedValue[count];
            outputs = new TypedValue[count];
        }
        for (int i = 0; i < count; i++) {
            // Each value is copied with the new connection, so later changes to one set's values
            // do not show in the other.
            inputs[i] = source.inputs[i] == null ? null : new TypedValue(source.inputs[i], connection);
            outputs[i] = source.outputs[i] == null ? null : new TypedValue(source.outputs[i], connection);
        }
        // The description array itself is shared, so while both sets hold it, setColumn on one
        // writes into the other's records too.
        this.columnMetadata = source.columnMetadata;
        this.modified = source.modified;
        this.bindMode = source.bindMode;
        this.errors = errors;
        this.connection = connection;
    }

    public int getParamCount() {
        return inputs.length;
    }

    /**
     * Valid indexes run from 1 to the parameter count; 0, a negative index, or any index on a set
     * of 0 parameters throws error 6002 with state 07009.
     */
    final void checkIndex(int index) throws java.sql.SQLException {
        if (index < 1 || index > inputs.length) {
            throw errors.createException(6002, new String[]{"parameterIndex"}, "07009");
        }
    }

    /**
     * The input value of parameter index, created unset on first use; the setters fill it.
     */
    public TypedValue getParam(int index) throws java.sql.SQLException {
        checkIndex(index);
        if (inputs[index - 1] == null) {
            inputs[index - 1] = new TypedValue(connection);
        }
        return inputs[index - 1];
    }

    /**
     * The value of parameter index in one direction: 1 input, 2 output; null when there is none.
     */
    public TypedValue getValue(int index, int direction) {
        // No index check here, so callers check first; any direction other than 2 selects the
        // input slot.
        return direction == 2 ? outputs[index - 1] : inputs[index - 1];
    }

    public void setValue(int index, int direction, TypedValue value) {
        if (direction == 2) {
            outputs[index - 1] = value;
        } else {
            inputs[index - 1] = value;
        }
    }

    /**
     * Makes parameter index an output parameter of the given type; scale sizes the value.
     */
    public TypedValue registerOut(int index, int sqlType, int scale) throws java.sql.SQLException {
        checkIndex(index);
        TypedValue out = new TypedValue(connection);
        out.jdbcType = sqlType;
        out.scale = scale;
        // modified is raised when the slot was empty or held another type; re-registering the same
        // type leaves it as it was, and only reset can lower it, by copying source's flag.
        if (outputs[index - 1] == null || outputs[index - 1].jdbcType != sqlType) {
            modified = true;
        }
        // The new value replaces any earlier registration, so a value read into the old one is
        // dropped.
        outputs[index - 1] = out;
        return out;
    }

    /**
     * True when every parameter has an input value or is an output parameter.
     */
    public boolean isBound() {
        for (int i = 0; i < inputs.length; i++) {
            // A parameter registered only as output counts as bound, so a callable statement need
            // not set an input for it.
            if (inputs[i] == null && outputs[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops the input values; output registrations stay.
     */
    public void clear() {
        // outputs are untouched, so after clear isBound is true only if every parameter is
        // registered as output.
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = null;
        }
    }

    public boolean isChanged() {
        return modified;
    }

    public int getBindMode() {
        return bindMode;
    }

    /**
     * Records the description of the parameter at the 0-based index.
     */
    public void setColumn(int index, ParamRecord record) {
        if (columnMetadata == null) {
            // The array is created on first use with one slot per parameter; index is 0-based here
            // while the rest of the class is 1-based.
            columnMetadata = new ParamRecord[inputs.length];
        }
        columnMetadata[index] = record;
    }
}
