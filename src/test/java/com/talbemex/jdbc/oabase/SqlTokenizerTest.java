package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlTokenizerTest {

    /** Splits the way BaseConnection.executeInitializationString does. */
    private static List<String> statements(String sql) {
        SqlTokenizer tokenizer = new SqlTokenizer();
        tokenizer.setInput(sql, '\'', '"');
        List<String> out = new ArrayList<>();
        String stm = "";
        for (SqlToken t = tokenizer.nextToken(); t.type != SqlToken.END; t = tokenizer.nextToken()) {
            if (t.type == SqlToken.SEPARATOR) {
                out.add(stm);
                stm = "";
            } else {
                stm += t.text;
            }
        }
        out.add(stm);
        return out;
    }

    /**
     * Nothing in the tree parses escapes on the client (BaseConnection.createExtension gives no
     * processor), so {fn}, {d}, {ts} and {call} escapes reach the server as written.
     */
    @Test
    void separatorsInsideQuotesDoNotSplit() {
        assertEquals(List.of("{call p('a;b', 'it''s;')}",
                " update \"x;y\" set c = {fn ucase(n)}, d = {d '2024-01-02'}, e = {ts '2024-01-02 03:04:05'}", ""),
                statements("{call p('a;b', 'it''s;')}; update \"x;y\" set c = {fn ucase(n)}, d = {d '2024-01-02'}, "
                        + "e = {ts '2024-01-02 03:04:05'};"));
    }

    @Test
    void unclosedQuoteRunsToTheEnd() {
        assertEquals(List.of("select 'a;b"), statements("select 'a;b"));
    }
}
