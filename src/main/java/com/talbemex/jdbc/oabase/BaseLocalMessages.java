/*
 * Adds nothing to UtilLocalMessages; BaseMessages creates it by class name.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilLocalMessages;

public class BaseLocalMessages extends UtilLocalMessages {
}
