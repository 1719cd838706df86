/*
 * Forward-only cursor over an OpenAccess statement that also saves LOBs to a RandomAccessFile and
 * restores them. fetchRow accepts only the next row number, asks the owner statement for it and
 * records the end once the owner has no more rows; column values come straight from the owner.
 * Blobs are saved as raw bytes, and clobs as raw bytes followed by the encoding name in modified
 * UTF-8. Both are read back in that order into a byte buffer whose size is a server setting, so
 * the encoding lines up only when the stored bytes are exactly that long.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.AbstractScrollCursor;
import com.talbemex.jdbc.oabase.BaseBlob;
import com.talbemex.jdbc.oabase.BaseClob;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public final class OpenAccessLobFileHandler extends AbstractScrollCursor {
    private OpenAccessStatement owner;
    private int rowIndex;
    private boolean endReached;
    private boolean closed;

    OpenAccessLobFileHandler(OpenAccessStatement owner) {
        this.owner = owner;
    }

    @Override
    public ColumnValue getValue(int column, int cType)
            throws SQLException {
        return owner.getCursorValue(column, cType);
    }

    @Override
    public boolean fetchRow(int tupleNo) throws SQLException {
        if (endReached)
            throw new InternalError(getClass().getName() + " positionCursor - already end of resultset");
        // rowIndex starts at 0, so the first call must pass 1, the next 2, and so on; any skip or
        // repeat is rejected.
        if (tupleNo != rowIndex + 1)
            throw new InternalError(getClass().getName() + " positionCursor - not forward only behavior");

        boolean success = owner.nextRow();
        if (success) {
            rowIndex++;
        } else {
            // Once the owner reports no more rows, any further fetchRow call throws.
            endReached = true;
        }
        return success;
    }

    @Override
    public void release() throws SQLException {
        if (closed) return;
        // Setting closed first makes repeated release calls do nothing, so prepareFetch runs once.
        closed = true;
        owner.prepareFetch();
    }

    @Override
    public int getLockMode() {
        return 2;
    }

    private final OpenAccessImplConnection currentConnection() {
        return owner.getConnection();
    }

    private final int getBufferSize(OpenAccessImplConnection connection)
            throws SQLException {
        // Server-supplied size used as the byte length of every LOB read back from the file.
        return connection.conCtxt.getDispatcher().getInt(11406, WarningHolder.getInstance());
    }

    private final UtilTransliterator getTransliterator(OpenAccessImplConnection connection,
                                                       String encoding) throws SQLException {
        return connection.conCtxt.getSsp().getTransliterator(encoding);
    }

    @Override
    public void writeBlob(RandomAccessFile file, BaseBlob blob)
            throws SQLException, IOException {
        file.write(((OpenAccessBlob) blob).getBytes());
    }

    @Override
    public BaseBlob readBlob(RandomAccessFile file)
            throws SQLException, IOException {
        OpenAccessImplConnection connection = currentConnection();
        byte[] buffer = new byte[getBufferSize(connection)];
        // The whole buffer goes to the new blob whatever count read returns.
        file.read(buffer);

        return new OpenAccessBlob(connection, buffer);
    }

    @Override
    public void writeClob(RandomAccessFile file, BaseClob clob) throws SQLException, IOException {
        OpenAccessClob oaClob = (OpenAccessClob) clob;
        file.write(oaClob.getBytes());
        file.writeUTF(oaClob.getString());
    }

    @Override
    public BaseClob readClob(RandomAccessFile file) throws SQLException, IOException {
        OpenAccessImplConnection connection = currentConnection();
        byte[] buffer = new byte[getBufferSize(connection)];
        file.read(buffer);
        String encoding = file.readUTF();

        // The saved encoding name picks the transliterator, so the restored clob encodes text the
        // same way as the one that was saved.
        UtilTransliterator tr = getTransliterator(connection, encoding);

        return new OpenAccessClob(connection, buffer, encoding, tr);
    }
}
