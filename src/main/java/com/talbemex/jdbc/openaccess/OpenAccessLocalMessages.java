package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseLocalMessages;

/**
 * The messages class BaseMessages loads beside the OpenAccessLocal bundle. It adds nothing to
 * BaseLocalMessages.
 */
public class OpenAccessLocalMessages extends BaseLocalMessages {
}
