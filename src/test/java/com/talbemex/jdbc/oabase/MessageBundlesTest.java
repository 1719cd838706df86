/*
 * Scans every Java source under src/main/java, with comments stripped first, for raising calls
 * that pass a literal four-digit code and for quoted msg. and err. keys. Each hit is checked
 * against the resource bundle its number range or key belongs to. Missing entries are gathered as
 * 'code file' strings in a sorted set, so a failure lists all of them at once. A second test
 * checks every text in the five bundles for a single quote that is not doubled.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every message code and key that src/main/java raises has a text in its bundle.
 */
class MessageBundlesTest {

    // A raising call with a literal code as its first argument, or after a cause (and a kind).
    private static final Pattern RAISE = Pattern.compile("\\b(?:createException|create|createSqlException"
            + "|newException|getException|argumentException|createExceptionWithArgFrom|createError"
            + "|createErrorWithMessage|createMessageError|toSqlException|fromCode|addWarning\\w*|addCodedWarning"
            + "|getMessage|wrapException|chainException|chainCodeException)\\s*\\(\\s*(?:[\\w.()]+\\s*,\\s*(?:\\d+\\s*,\\s*)?)?"
            + "(\\d{4})\\b|\\bcode\\s*=\\s*(\\d{4})\\s*;");
    /**
     * A key must start with msg. or err. and end on a word character, so a literal such as "err."
     * on its own is never taken as a key.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:msg|err)\\.[\\w.]*\\w)\"");

    /**
     * The bundles load once when the class initialises, so a missing bundle fails every test here.
     */
    private static final ResourceBundle BASE = ResourceBundle.getBundle("com.talbemex.jdbc.oabase.BaseLocal");
    private static final ResourceBundle DRIVER = ResourceBundle.getBundle("com.talbemex.jdbc.openaccess.OpenAccessLocal");
    private static final ResourceBundle SSP = ResourceBundle.getBundle("com.talbemex.openaccess.ssp.slje");
    private static final ResourceBundle NET = ResourceBundle.getBundle("com.talbemex.openaccess.net.net");
    private static final ResourceBundle UTIL = ResourceBundle.getBundle("com.talbemex.openaccess.net.util");

    @Test
    void everyRaisedCodeHasAMessage() throws IOException {
        TreeSet<String> missing = new TreeSet<>();
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            files.filter(p -> p.toString().endsWith(".java")).forEach(sources::add);
        }
        for (Path p : sources) {
            // Block and line comments are removed before matching, so codes mentioned in comments
            // are not checked.
            String text = new String(Files.readAllBytes(p), "UTF-8")
                    .replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
            Matcher m = RAISE.matcher(text);
            while (m.find()) {
                // Only one group is set: group 1 for a call argument, group 2 for a 'code = nnnn;'
                // assignment.
                int code = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
                boolean found;
                // A code from 6000 to 6999 counts as found in either the base or the driver
                // bundle, keyed by the bare number.
                if (code >= 6000 && code < 7000) {
                    found = BASE.containsKey(Integer.toString(code)) || DRIVER.containsKey(Integer.toString(code));
                } else if ((code >= 7300 && code < 7500) || (code >= 7800 && code < 7900)) {
                    // Codes from the SSP and NET ranges need both an err.msg. and an err.sqlstate.
                    // entry.
                    found = SSP.containsKey("err.msg." + code) && SSP.containsKey("err.sqlstate." + code);
                } else if (code >= 7500 && code < 7600) {
                    found = NET.containsKey("err.msg." + code) && NET.containsKey("err.sqlstate." + code);
                } else {
                    // Codes outside these ranges are not checked.
                    continue;
                }
                if (!found) {
                    missing.add(code + " " + p.getFileName());
                }
            }
            m = KEY.matcher(text);
            while (m.find()) {
                if (!SSP.containsKey(m.group(1)) && !UTIL.containsKey(m.group(1))) {
                    missing.add(m.group(1) + " " + p.getFileName());
                }
            }
        }
        // Comparing the set's string form with [] makes a failure print every missing entry.
        assertEquals("[]", missing.toString());
    }

    @Test
    void singleQuotesAreDoubled() {
        TreeSet<String> bad = new TreeSet<>();
        for (ResourceBundle b : new ResourceBundle[] {BASE, DRIVER, SSP, NET, UTIL}) {
            for (String key : b.keySet()) {
                // Removing every doubled quote first leaves a quote only where one is single. For
                // example, it''s passes and it's fails.
                if (b.getString(key).replace("''", "").indexOf('\'') >= 0) {
                    bad.add(key);
                }
            }
        }
        assertEquals("[]", bad.toString());
    }
}
