package com.talbemex.openaccess;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A utility class for retrieving messages from a resource file.
 */
public class ResourceMessages {
    /* The default message displayed if an error message can not be retrieved. */
    protected String defaultMessage = "Can not retrieve message for code ";

    /* The name of the bundle to use for locating the resources file. */
    protected String bundleName;

    /* The resource bundle containing all of the messages. */
    protected ResourceBundle bundle;

    /**
     * Creates a new ResourceMessages object that will use the specified resource
     * bundle.
     * @param bundleName the resource bundle to use for locating messages.
     */
    public ResourceMessages(String bundleName) {
        // The bundle is loaded once, here. A bundle that fails to load is never retried.
        this.bundleName = bundleName;
        loadBundle();
    }

    /**
     * Returns the message associated with the specified key. If the bundle 
     * members have been loaded and the message can be found within the bundle 
     * the message will be returned. Else it will return a default message.
     * @param key the key in the resource bundle.
     * @return the message.
     */
    public String getMessage(String key) {
        String message = null;
        if (bundle != null) {
            try {
                // A missing key, or a ClassFormatError while loading, leaves message null so the
                // fallback below is used. A null key is passed straight to
                // ResourceBundle.getString, which throws NullPointerException.
                message = bundle.getString(key);
            } catch (MissingResourceException e) {
            } catch (ClassFormatError ce) {
            }
        }
        // The fallback is defaultMessage followed by the key. For example, key "err.msg.12" gives
        // "Can not retrieve message for code err.msg.12". SqlExceptionFactory.getSqlState checks
        // for this prefix to detect a missing entry.
        if (message == null) {
            // As a last resort, return a default message
            message = defaultMessage + key;
        }
        return message;
    }

    /**
     * Returns the message associated with the specified key prefixed with the
     * driver prefix. If the bundle members have been loaded and the message can
     * be found within the bundle the message will be returned. Else it will
     * return a default message.
     * @param key the key in the resource bundle.
     * @return the message.
     */
    public String getPrefixedMessage(String key) {
        return "[NetSuite]" + getMessage(key);
    }

    /**
     * Returns the message associated with the specified error code. If the
     * bundle members have been loaded and the message can be found within the
     * bundle the message will be returned. Else it will return a default 
     * message.
     * @param code the error code.
     * @return the error message.
     */
    public String getErrorMessage(int code) {
        return getMessage("err.msg." +code);
    }

    /**
     * Returns a formatted message using the error message associated with the
     * specified error code.
     * @param code the error code.
     * @param args an array of arguments to substitute into the message.
     * @return the formatted error message.
     */
    public String formatErrorMessage(int code, Object[] args) {
        // The bundle text is parsed as a MessageFormat pattern, so {0} takes args[0] and single
        // quotes and braces follow MessageFormat rules. A fallback message is also parsed as a
        // pattern.
        MessageFormat mf = new MessageFormat(getErrorMessage(code));
        return mf.format(args);
    }

    /**
     * Loads the message bundle.
     */
    protected void loadBundle() {
        try {
            // On failure bundle stays null and defaultMessage is replaced. Every later lookup then
            // reports the missing file, followed by the key.
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            defaultMessage = "Can not locate resource file (" + 
                bundleName + ") - ";
        } catch (ClassFormatError ce) {
            defaultMessage = "Can not locate resource file (" + 
                bundleName + ") - ";
        }
    }
}
