/*
 * Sends a statement id, the number of descriptors and then each DescribeParam's own encoding,
 * under a message type the caller chooses. It reads nothing beyond the common response.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.openaccess.describe.DescribeParam;

import java.io.IOException;

public class DescribeArrayMessage extends Message {
    
    DescribeParam[] descriptors;

    DescribeArrayMessage(int messageType, DescribeParam[] columns, SspStatementBase
            statement) {
        super(messageType, statement);
        descriptors = columns;

    }

    @Override
    final void writeBody() throws IOException {
        output.writeStatementId(context.statementId);

        int descriptorCount = descriptors.length;

        output.writeCompactSigned(descriptorCount);

        for (int index = 0; index < descriptorCount; index++)
            descriptors[index].write(output);
    }  
}
