/*
 * Asks for described rows of a statement under a message type the caller chooses. On a full reply
 * it builds a grid of DescribeParam objects, one row per reported count, each row holding its own
 * clone of every template column. The templates given to the constructor are never filled
 * themselves. getRows returns null when the server reports zero rows.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.describe.DescribeParam;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DescribeResultMessage extends Message {
    
    int rowCount;
    DescribeParam[][] rows;
    DescribeParam[] columns;

    DescribeResultMessage(int messageType, DescribeParam[] columns,
            SspStatementBase statement) {
        super(messageType, statement);
        this.columns = columns;

    }

    @Override
    final void writeBody() throws IOException {
        output.writeStatementId(super.context.statementId);

        // Only message type 10 carries the extra value 1 after the statement id.
        if (super.messageType == 0x0000a)
            output.writeExponent(1);
    }

    @Override
    final void readResult() throws IOException, SQLException, UtilException {
        try {
            rowCount = input.readUnsignedInt();

            if (rowCount == 0) {
                rows = null;

                return;
            }

            if (rowCount < 0)
                throw ServerError.toSqlException(7366);

            int columnCount = columns.length;

            List<DescribeParam[]> received = new ArrayList<DescribeParam[]>();

            // Each row gets its own copies of the column descriptors
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                DescribeParam[] row = new DescribeParam[columnCount];
                received.add(row);

                for (int index = 0; index < columnCount; index++) {
                    // Cloning keeps the rows independent, because reading into the shared template
                    // would make every row alias the last values read. A template that cannot be
                    // cloned ends the read with error 7398.
                    DescribeParam source = (DescribeParam) (columns[index])
                            .clone();

                    row[index] = source;

                    source.read(input);

                }
            }

            rows = received.toArray(new DescribeParam[received.size()][]);
        } catch (CloneNotSupportedException ex) {
            throw ErrorMessages.INSTANCE.createSqlException(7398);
        }
    }

    public DescribeParam[][] getRows() throws SQLException {
        return rows;
    }
}
