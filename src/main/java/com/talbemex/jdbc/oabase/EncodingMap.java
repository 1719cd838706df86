/*
 * Resolves an encoding name through the JVM's Charset registry, so every alias the JVM accepts
 * maps to one canonical name.
 */
package com.talbemex.jdbc.oabase;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Maps a Java encoding name to the name the server knows the character set by: its IANA name in
 * lower case, so "Cp1252" gives "windows-1252" and "UTF8" gives "utf-8".
 */
final class EncodingMap {

    /**
     * Null when the name is null or names no character set this JVM knows.
     */
    static String lookup(String javaEncoding) {
        if (javaEncoding == null)
            return null;
        try {
            // Locale.ROOT keeps the lower-casing the same under every default locale.
            return Charset.forName(javaEncoding).name().toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
