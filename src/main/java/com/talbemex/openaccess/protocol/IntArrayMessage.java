/*
 * Message type 47 sends the input variables once per iteration for a given count. It reads back a
 * header value and a list of unsigned counts, which getValues returns as an int array.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IntArrayMessage extends VariableRequest {
    
    int count;
    int updateCount;
    int[] values;

    IntArrayMessage(SspStatementBase statement, int vectorSize, ObjectVector
            intValue, ObjectVector booleanValue) {
        super(47, statement, intValue, booleanValue);

        count = vectorSize;

    }

    @Override
    final void writeBody() throws UtilException, IOException {
        // After the id come the iteration count and then the input variables repeated that many
        // times with no separator, so a count of 0 sends nothing after the count.
        output.writeStatementId(context.statementId);

        // Write number of iterations
        output.writeCompactSigned(count);

        // Write the input variables once per iteration
        for (int index = 0; index < count; index++)
            sendInputVariables();
    }

    @Override
    final void readBody() throws SQLException, IOException {
        updateCount = input.readBoolean(true);

        int messageCount = input.readUnsignedInt();

        // A negative count fails with error 7366 before any value is read.
        if (messageCount < 0)
            throw ServerError.toSqlException(7366);

        // Read the update counts
        List<Integer> received = new ArrayList<Integer>();

        for (int index = 0; index < messageCount; index++)
            received.add(input.readUnsignedInt());

        // The boxed list is copied into a plain array, so a reply with count 0 leaves an empty
        // array rather than null.
        values = new int[received.size()];

        for (int index = 0; index < values.length; index++)
            values[index] = received.get(index);
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int[] getValues() {
        return values;
    }
}
