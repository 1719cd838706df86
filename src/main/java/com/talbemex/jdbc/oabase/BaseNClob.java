package com.talbemex.jdbc.oabase;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * Adds the NClob type to the behaviour inherited unchanged from BaseClob2.
 */
public class BaseNClob extends BaseClob2 implements NClob {

    public static String revision = "$Revision: #1 $";

    /**
     * BaseNClob inherits its implementation from BaseClob2.
     * @param impl BaseClob to build the new BaseNClob from.
     */
    public BaseNClob(BaseClob impl, BaseConnection conn, 
            ErrorMessages errorMessages) throws SQLException {
        super(impl, conn, errorMessages);
    }
}
