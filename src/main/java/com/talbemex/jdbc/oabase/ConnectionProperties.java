/*
 * Every name passes through key before any lookup. setProperty, remove and isSet each send the
 * three credential names to their arrays instead of the map. loadConfig is meant to run first, so
 * later setProperty and putAll calls replace its defaults. The many wrappers with similar names
 * each forward to one method.
 */
package com.talbemex.jdbc.oabase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * The property set of one connection: the defaults of the driver's ConnectionConfig, then the
 * values of the URL, then those of the caller's Properties, each later one replacing the earlier.
 * Keys are stored upper-cased, so they match without regard to case, and are enumerated in the
 * order they were first set. USER, PASSWORD and NEWPASSWORD are not kept as strings but as char
 * arrays in the form encode gives them; the char getters hand out a decoded copy.
 */
public class ConnectionProperties {
    private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    private char[] user;
    private char[] password;
    private char[] newPassword;

    private static String key(String name) {
        // Locale.ENGLISH keeps the upper-casing the same under every default locale, so a name
        // such as user always becomes USER.
        return name.toUpperCase(Locale.ENGLISH);
    }

    public String getProperty(String name) {
        // Returns null for USER, PASSWORD and NEWPASSWORD even when they are set, because those
        // never enter the map.
        return values.get(key(name));
    }

    public String get(String name) {
        return getProperty(name);
    }

    public String getPropertyValue(String name) {
        return getProperty(name);
    }

    public String getValue(String name) {
        return getProperty(name);
    }

    /**
     * A value for USER, PASSWORD or NEWPASSWORD goes to the matching char array.
     */
    public void setProperty(String name, String value) {
        String k = key(name);
        char[] chars = (value == null) ? null : value.toCharArray();
        if (k.equals("USER"))
            setUserChars(chars);
        else if (k.equals("PASSWORD"))
            setPasswordChars(chars);
        else if (k.equals("NEWPASSWORD"))
            setNewPasswordChars(chars);
        else
            values.put(k, value);
    }

    public void put(String name, String value) {
        setProperty(name, value);
    }

    public void setValue(String name, String value) {
        setProperty(name, value);
    }

    public void remove(String name) {
        String k = key(name);
        if (k.equals("USER"))
            user = null;
        else if (k.equals("PASSWORD"))
            password = null;
        else if (k.equals("NEWPASSWORD"))
            newPassword = null;
        else
            values.remove(k);
    }

    /**
     * Entries that are not strings are skipped, as Properties.getProperty skips them.
     */
    public void putAll(Properties props) {
        // propertyNames also walks the defaults of props, so values inherited from them are copied
        // too.
        for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String value = props.getProperty(name);
            // A missing value is skipped rather than stored, so putAll never clears a property
            // that is already set.
            if (value != null)
                setProperty(name, value);
        }
    }

    public void addProperties(Properties props) {
        putAll(props);
    }

    /**
     * The upper-cased keys, followed by USER, PASSWORD and NEWPASSWORD when they are set.
     */
    public Enumeration<String> propertyNames() {
        // The names go into a new list, so the enumeration does not change when properties are set
        // later; the credentials always come last, whatever order they were set in.
        ArrayList<String> names = new ArrayList<String>(values.keySet());
        if (user != null)
            names.add("USER");
        if (password != null)
            names.add("PASSWORD");
        if (newPassword != null)
            names.add("NEWPASSWORD");
        return Collections.enumeration(names);
    }

    /**
     * Sets every property of config that has a default value.
     */
    public void loadConfig(ConnectionConfig config) {
        DriverPropertyInfo[] infos = config.getDriverPropertyInfo();
        for (int i = 0; i < infos.length; i++) {
            // Properties without a default are left as they are, so running this after other
            // values were set keeps those but overwrites the ones that have a default.
            if (infos[i].value != null)
                setProperty(infos[i].name, infos[i].value);
        }
    }

    public void initialize(ConnectionConfig config) {
        loadConfig(config);
    }

    /**
     * Fails with 6030, as a URL of the driver that cannot be used, when a property that config
     * marks required has no value or only an empty one.
     */
    public void validate(ConnectionConfig config, ErrorMessages errors) throws SQLException {
        DriverPropertyInfo[] infos = config.getDriverPropertyInfo();
        for (int i = 0; i < infos.length; i++) {
            // The first missing required property, in config order, decides the exception; an
            // empty value counts as missing, so a USER set to an empty string fails too.
            if (infos[i].required && !isSet(infos[i].name))
                throw errors.createException(6030);
        }
    }

    public void applyConfig(ConnectionConfig config, ErrorMessages errors) throws SQLException {
        validate(config, errors);
    }

    private boolean isSet(String name) {
        String k = key(name);
        char[] chars = null;
        if (k.equals("USER"))
            chars = user;
        else if (k.equals("PASSWORD"))
            chars = password;
        else if (k.equals("NEWPASSWORD"))
            chars = newPassword;
        else
            return values.get(k) != null && values.get(k).length() > 0;
        return chars != null && chars.length > 0;
    }

    public ConnectionProperties copy() {
        ConnectionProperties cp = new ConnectionProperties();
        // Strings are immutable, so a map copy in the same order is enough; the char arrays are
        // cloned, so the two objects share no array.
        cp.values = new LinkedHashMap<String, String>(values);
        cp.user = (user == null) ? null : user.clone();
        cp.password = (password == null) ? null : password.clone();
        cp.newPassword = (newPassword == null) ? null : newPassword.clone();
        return cp;
    }

    public boolean hasUserId() {
        // The encoded array is as long as the text, so emptiness is checked without decoding.
        return user != null && user.length > 0;
    }

    public char[] getUserChars() {
        // Returns a new decoded array on each call, or null when unset, so the caller can
        // overwrite it after use without touching the stored form.
        return decode(user);
    }

    public void setUserChars(char[] chars) {
        // encode builds a new array, so the caller's array is not kept and may be cleared after
        // this call.
        user = encode(chars);
    }

    public void setUser(char[] chars) {
        setUserChars(chars);
    }

    public char[] getPasswordChars() {
        return decode(password);
    }

    public void setPasswordChars(char[] chars) {
        password = encode(chars);
    }

    public void setPassword(char[] chars) {
        setPasswordChars(chars);
    }

    public char[] getNewPasswordChars() {
        return decode(newPassword);
    }

    public void setNewPasswordChars(char[] chars) {
        newPassword = encode(chars);
    }

    /**
     * Returns a new array in which each character is mixed with a mask that depends on its
     * position, so the text does not stand in memory as written. decode reverses it.
     */
    public static char[] encode(char[] chars) {
        if (chars == null)
            return null;
        char[] out = new char[chars.length];
        for (int i = 0; i < chars.length; i++)
            out[i] = (char) (chars[i] ^ (0x5A3C + 31 * i));
        return out;
    }

    public static char[] decode(char[] chars) {
        // the mask is applied by exclusive or, so applying it again restores the text
        return encode(chars);
    }
}
