/*
 * Turns numeric message codes into text. A base bundle is loaded once when the class initializes.
 * Each instance also holds its own BaseLocalMessages, picked by product name or, with the
 * no-argument constructor, the base bundle again. getMessage tries the instance messages first and
 * then the base ones, and formatMessage adds the fixed driver prefix and fills in the parameters.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BaseMessages {
    private static BaseLocalMessages defaultMessages;
    private BaseLocalMessages messages;
    private String productName;

    static {
        // A missing base bundle makes getBundle throw during class initialization, and after that
        // BaseMessages cannot be used at all.
        ResourceBundle bundle = ResourceBundle.getBundle("com.talbemex.jdbc.oabase.BaseLocal");
        defaultMessages = new BaseLocalMessages();
        defaultMessages.setBundle(bundle);
    }

    public BaseMessages(String productName) throws SQLException {
        this.productName = productName;
        this.loadBundle();
    }

    public BaseMessages() throws SQLException {
        this.productName = "";
        String messagesclass = "com.talbemex.jdbc.oabase.BaseLocal";
        try {
            ResourceBundle e = ResourceBundle.getBundle(messagesclass);
            this.messages = (BaseLocalMessages)Class.forName(messagesclass + "Messages").newInstance();
            this.messages.setBundle(e);
        } catch (Exception e) {
            // Any failure to find the bundle or create the class becomes an SQLException that
            // carries only the cause's message.
            throw new SQLException(e.getMessage());
        }
    }

    private final void loadBundle() throws SQLException {
        // productName selects both the package and the class. For example, "Foo" loads bundle
        // com.talbemex.jdbc.foo.FooLocal and class FooLocalMessages.
        String messagesclass = "com.talbemex.jdbc." + this.productName.toLowerCase() + "." + this.productName + "Local";
        try {
            ResourceBundle ex = ResourceBundle.getBundle(messagesclass);
            this.messages = (BaseLocalMessages)Class.forName(messagesclass + "Messages").newInstance();
            this.messages.setBundle(ex);
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }
    }

    public final BaseLocalMessages getDefaultMessages() {
        return defaultMessages;
    }

    public String getMessage(int code, String[] params, boolean noexcept) {
        String res = null;
        if (this.messages != null) {
            try {
                res = this.messages.lookupMessage(code, params);
            } catch (MissingResourceException e) {
                ;
            }
        }

        // This is reached when the instance lookup threw MissingResourceException or produced
        // null.
        if (res == null) {
            try {
                res = defaultMessages.lookupMessage(code, params);
            } catch (MissingResourceException e) {
                res = "(Internal Error) Message " + code + " not found.";
                // params is cleared so that the internal-error text is returned without going
                // through MessageFormat.
                params = null;
            }
        }

        return this.formatMessage(res, params, noexcept);
    }

    protected String formatMessage(String res, String[] params, boolean noexcept) {
        String prefix = "";
        if (!noexcept) {
            prefix = "[NetSuite][SuiteAnalytics Connect JDBC Driver]";
        }

        res = prefix + res;
        // MessageFormat runs over the prefixed text only when params is given; for example,
        // "Column {0} not found" with {"ID"} ends in "Column ID not found". With null params,
        // braces and quotes stay literal.
        if (params != null) {
            res = MessageFormat.format(res, params);
        }

        return res;
    }
}
