/*
 * Writes a list of AdminInfo entries as message type 31, the count first and then each entry's own
 * serialized form. On the reply it reads back into those same entry objects in list order.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.admin.AdminInfo;
import com.talbemex.openaccess.util.ObjectVector;

import java.io.IOException;
import java.sql.SQLException;

public class AdminListMessage extends Message {

    ObjectVector adminList;

    AdminListMessage(SspStatementBase target, ObjectVector newValue) {
        super(31, target);

        adminList = newValue;
    }

    private final void writeAdminList() throws IOException, UtilException {
        int statementCount = adminList.getSize();

        for (int index = 0; index < statementCount; index++) {
            AdminInfo statementInfo = (AdminInfo) adminList.get(index);
            statementInfo.writeTo(output);
        }
    }

    @Override
    final void writeBody() throws IOException, UtilException {
        output.writeCompactUnsigned(adminList.getSize());
        writeAdminList();
    }

    @Override
    final void readBody() throws IOException, SQLException, UtilException {
        // The first value is read and ignored.
        input.readInt24();

        int statementCount = input.readInt24();

        // A count that differs from the list size fails with error 7366 before any entry is read.
        if (statementCount != adminList.getSize()) {
            throw ServerError.toSqlException(7366);
        }

        // Each pass takes the current head and removes it before reading, so the list drains to
        // empty and callers need their own references to see the filled entries.
        for (int index = 0; index < statementCount; index++) {
            AdminInfo masterInfo = (AdminInfo) adminList.get(0);

            adminList.remove(0);
            masterInfo.readFrom(input);
        }
    }
}
