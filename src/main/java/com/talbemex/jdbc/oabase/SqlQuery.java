/*
 * Parses a statement by tokenizing it, rewriting its escapes through the EscapeProcessor and
 * tokenizing the result again, then derives the final text, its kind, the count of '?' markers and
 * the token ranges of its top-level select lists. Questions about tables, joins, grouping and
 * functions are answered by scanning that token list, mostly at parenthesis depth 0. A batch
 * instance has no tokens of its own: getSql, getMode and the other statement getters forward to
 * the entry chosen by next(), or the first entry before any next(). The probe constructor adds,
 * per marker, queries whose column type hints at the marker's type.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * A statement text split by SqlTokenizer into its kind, its parameter markers and its escapes.
 * Quotes and comments are skipped, so a '?' or '{' inside them is text. With an EscapeProcessor the
 * escapes are rewritten; without one they stay as written. A batch holds one SqlQuery per entry
 * and reads as the entry next() moved to.
 */
public class SqlQuery {
    /** the kinds of statement, from the first verb */
    public static final int KIND_OTHER = 0;
    public static final int KIND_SELECT = 1;
    public static final int KIND_UPDATE = 2;
    public static final int KIND_CALL = 3;
    /** a statement run for its generated keys */
    public static final int KIND_KEYS = 4;
    /** the probe of parameter types built by SqlQuery(SqlQuery, KIND_PROBE) */
    public static final int KIND_PROBE = 12;

    /**
     * This class's own token type for comments; skipSpace and findSelectLists treat it like white
     * space.
     */
    private static final int COMMENT = 16;

    private String originalSql;
    private String sql;
    private int mode;
    private int verb;
    private int paramCount;
    private int parseFlags;
    private int parseOptions;
    private EscapeProcessor escapeProcessor;
    private ErrorMessages errors;
    /** the tokens of sql, comments as single tokens */
    private UtilVectorUnsynced tokens;
    /** token ranges [start, end) of the select lists, in order */
    private UtilVectorUnsynced selectLists;
    /**
     * One UtilVectorUnsynced of attempt strings per parameter marker, in marker order; null except
     * on a probe.
     */
    private UtilVectorUnsynced alternatives;
    /**
     * Non-null only on a batch, holding one SqlQuery per entry.
     */
    private UtilVectorUnsynced entries;
    /**
     * -1 means next() was not called yet, and entry() then reads the first entry.
     */
    private int current = -1;

    public SqlQuery(String sql, int cursorType, int parseFlags, int parseOptions, EscapeProcessor escapeProcessor, ErrorMessages errors) throws SQLException {
        this.parseFlags = parseFlags;
        this.parseOptions = parseOptions;
        this.escapeProcessor = escapeProcessor;
        this.errors = errors;
        // parse runs before mode is set, and mode is the cursorType the caller passed, not the
        // parsed verb.
        this.parse(sql);
        this.mode = cursorType;
    }

    /**
     * An empty batch; add() appends its entries.
     */
    public SqlQuery(int parseFlags, int parseOptions, EscapeProcessor escapeProcessor, ErrorMessages errors) {
        this.parseFlags = parseFlags;
        this.parseOptions = parseOptions;
        this.escapeProcessor = escapeProcessor;
        this.errors = errors;
        this.entries = new UtilVectorUnsynced();
    }

    /**
     * Another text parsed with the settings of template.
     */
    public SqlQuery(String sql, SqlQuery template) throws SQLException {
        // The kind is taken from the new text, so mode follows its verb rather than template's
        // mode.
        this(sql, kindOf(sql), template.parseFlags, template.parseOptions, template.escapeProcessor, template.errors);
    }

    /**
     * The probe of query's parameter types (kind KIND_PROBE): for each parameter marker a list of
     * one-column queries whose column has the type the parameter needs; "charish" in a list asks
     * for a character type.
     */
    public SqlQuery(SqlQuery query, int kind) throws SQLException {
        // The probe reparses query's already rewritten text, and kind becomes its mode.
        this(query.getSql(), kind, query.parseFlags, query.parseOptions, query.escapeProcessor, query.errors);
        this.alternatives = new UtilVectorUnsynced();
        // The FROM text is computed once and reused for every marker.
        String from = this.fromClause();
        int n = this.tokens.size();
        for (int i = 0; i < n; i++) {
            if (!this.is(i, "?")) {
                continue;
            }
            UtilVectorUnsynced attempts = new UtilVectorUnsynced();
            // the name compared with the marker: "name op ?" or "? op name"
            int op = this.skipSpace(i - 1, -1);
            int other = this.operand(op, -1);
            if (!this.isComparisonAt(op) || !this.isName(other)) {
                op = this.skipSpace(i + 1, 1);
                other = this.operand(op, 1);
            }
            if (this.isComparisonAt(op) && this.isName(other)) {
                // LIKE adds charish first, so a character type is tried before the column's own
                // type.
                if (this.text(op).equalsIgnoreCase("like")) {
                    attempts.addElement("charish");
                }
                // Without a FROM clause the attempt is just SELECT name.
                attempts.addElement("SELECT " + this.text(other) + (from == null ? "" : " FROM " + from));
            } else {
                // A marker not compared with a plain name, e.g. a function argument or a VALUES
                // entry, gets only charish.
                attempts.addElement("charish");
            }
            this.alternatives.addElement(attempts);
        }
    }

    // --- parsing

    private final void parse(String text) throws SQLException {
        this.originalSql = text;
        if (this.escapeProcessor != null) {
            this.escapeProcessor.reset();
        }
        this.tokens = tokenize(text);
        if (this.escapeProcessor != null) {
            // Rewriting works on the first token list, and its output is tokenized again so
            // markers, verbs and select lists are found in the rewritten text.
            this.tokens = tokenize(this.rewriteEscapes(0, this.tokens.size()));
        }
        // sql is the concatenation of the tokens, so it equals the rewritten text, comments
        // included.
        this.sql = join(this.tokens, 0, this.tokens.size());
        this.verb = kindOf(this.tokens);
        this.paramCount = 0;
        for (int i = 0; i < this.tokens.size(); i++) {
            // Only '?' tokens of type OTHER count, so a '?' inside quotes or a comment is not a
            // marker.
            if (this.is(i, "?")) {
                this.paramCount++;
            }
        }
        this.findSelectLists();
    }

    /**
     * Splits sql into SqlTokens with ' and " as quotes; "--" to the end of the line and "/*" to
     * its end are one COMMENT token each.
     */
    static UtilVectorUnsynced tokenize(String sql) {
        UtilVectorUnsynced list = new UtilVectorUnsynced();
        SqlTokenizer tokenizer = new SqlTokenizer();
        tokenizer.setInput(sql, '\'', '"');
        int pos = 0;
        while (true) {
            SqlToken token = tokenizer.nextToken();
            // pos is the offset of the current token within the remaining sql.
            if (token.type == SqlToken.END) {
                return list;
            }
            int end = -1;
            // A line comment ends before its newline, which is left for the next token; an
            // unclosed block comment runs to the end of the text.
            if (sql.startsWith("--", pos)) {
                end = sql.indexOf('\n', pos);
                end = end < 0 ? sql.length() : end;
            } else if (sql.startsWith("/*", pos)) {
                end = sql.indexOf("*/", pos + 2);
                end = end < 0 ? sql.length() : end + 2;
            }
            if (end >= 0) {
                // the tokenizer starts over behind the comment, so quotes inside it are text
                token = new SqlToken(COMMENT, sql.substring(pos, end));
                tokenizer.setInput(sql.substring(end), '\'', '"');
                list.addElement(token);
                // sql is cut to the rest so pos restarts at 0 in step with the new tokenizer
                // input.
                sql = sql.substring(end);
                pos = 0;
                continue;
            }
            list.addElement(token);
            // pos stays in step only while token texts cover the input exactly, end to end.
            pos += token.text.length();
        }
    }

    /**
     * The text of tokens [start, end) with every escape replaced by what the processor makes of
     * it. An escape without its closing brace throws 6002.
     */
    private final String rewriteEscapes(int start, int end) throws SQLException {
        StringBuffer out = new StringBuffer();
        for (int i = start; i < end; i++) {
            if (!this.is(i, "{")) {
                out.append(this.text(i));
                continue;
            }
            // Finds the matching '}' by counting braces from i, e.g. in {fn f({d x})} the inner
            // pair raises depth to 2 and back to 1, so close is the last brace.
            int depth = 0;
            int close = -1;
            for (int j = i; j < end && close < 0; j++) {
                if (this.is(j, "{")) {
                    depth++;
                } else if (this.is(j, "}") && --depth == 0) {
                    close = j;
                }
            }
            if (close < 0) {
                throw this.errors.createException(6002, new String[]{"{"});
            }
            // The keyword is the first non-space token after '{'; an escape with nothing inside
            // gives the empty keyword.
            int first = this.skipSpace(i + 1, 1);
            String keyword = first < close ? this.text(first).toLowerCase() : "";
            // The body is rewritten first, so nested escapes reach the processor already replaced,
            // innermost first.
            String body = this.rewriteEscapes(first + 1, close).trim();
            String sqlText = this.escapeProcessor.rewrite(keyword, body);
            // A null from the processor keeps the escape with its braces, though escapes nested
            // inside it are still rewritten.
            if (sqlText == null) {
                sqlText = "{" + this.rewriteEscapes(i + 1, close) + "}";
            }
            out.append(sqlText);
            // Jumps to the closing brace; the loop's i++ then moves past it.
            i = close;
        }
        return out.toString();
    }

    /**
     * The kind of statement from its first verb: SELECT or WITH a query, INSERT, UPDATE, DELETE
     * or MERGE an update, CALL, EXEC or a {call} escape a procedure call.
     */
    public static int kindOf(String sql) {
        return kindOf(tokenize(sql));
    }

    private static int kindOf(UtilVectorUnsynced tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            SqlToken token = (SqlToken) tokens.get(i);
            // Only the first identifier decides, so white space, comments, '(' and a '{' before
            // call are passed over, e.g. (SELECT ...) is a query and {call p} a call; any other
            // first word gives KIND_OTHER.
            if (token.type != SqlToken.IDENTIFIER) {
                continue;
            }
            String verb = token.text.toLowerCase();
            if (verb.equals("select") || verb.equals("with")) {
                return KIND_SELECT;
            } else if (verb.equals("insert") || verb.equals("update") || verb.equals("delete") || verb.equals("merge")) {
                return KIND_UPDATE;
            } else if (verb.equals("call") || verb.equals("exec") || verb.equals("execute")) {
                return KIND_CALL;
            }
            return KIND_OTHER;
        }
        return KIND_OTHER;
    }

    private final void findSelectLists() {
        this.selectLists = new UtilVectorUnsynced();
        int n = this.tokens.size();
        int level = 0;
        for (int i = 0; i < n; i++) {
            // level tracks parentheses so only a SELECT at depth 0 opens a select list, e.g.
            // (SELECT a FROM t) UNION SELECT b FROM u yields only the second list.
            if (this.is(i, "(")) {
                level++;
            } else if (this.is(i, ")")) {
                level--;
            }
            // the select lists of the statement, not of its subqueries
            if (level != 0 || !this.isWord(i, "select")) {
                continue;
            }
            int start = this.skipSpace(i + 1, 1);
            int depth = 0;
            int end = start;
            // The list ends at the first FROM, UNION, INTERSECT, EXCEPT or ')' outside its own
            // parentheses, or at the end of the tokens.
            while (end < n && !(depth == 0 && (this.isWord(end, "from") || this.isWord(end, "union")
                    || this.isWord(end, "intersect") || this.isWord(end, "except") || this.is(end, ")")))) {
                if (this.is(end, "(")) {
                    depth++;
                } else if (this.is(end, ")")) {
                    depth--;
                }
                end++;
            }
            // Trailing white space and comments are dropped, so for SELECT a, b FROM t the range
            // covers 'a, b' only.
            while (end > start && (this.type(end - 1) == SqlToken.WHITESPACE || this.type(end - 1) == COMMENT)) {
                end--;
            }
            // Ranges are indexes into the current tokens and stay valid only until the next parse.
            this.selectLists.addElement(new int[]{start, end});
        }
    }

    // --- token access

    private final String text(int i) {
        return ((SqlToken) this.tokens.get(i)).text;
    }

    private final int type(int i) {
        return ((SqlToken) this.tokens.get(i)).type;
    }

    private final boolean is(int i, String s) {
        // Out-of-range indexes give false, so callers can pass -1 or the token count from
        // skipSpace without checking.
        return i >= 0 && i < this.tokens.size() && this.type(i) == SqlToken.OTHER && this.text(i).equals(s);
    }

    private final boolean isWord(int i, String word) {
        // Words compare case-insensitively, while is compares punctuation exactly.
        return i >= 0 && i < this.tokens.size() && this.type(i) == SqlToken.IDENTIFIER && this.text(i).equalsIgnoreCase(word);
    }

    /**
     * The first token from i in direction step that is not white space or a comment; -1 or the
     * token count when there is none.
     */
    private final int skipSpace(int i, int step) {
        while (i >= 0 && i < this.tokens.size() && (this.type(i) == SqlToken.WHITESPACE || this.type(i) == COMMENT)) {
            i += step;
        }
        return i;
    }

    private final boolean isComparisonAt(int i) {
        if (i < 0 || i >= this.tokens.size()) {
            return false;
        }
        String op = this.text(i);
        // Only =, <, > and LIKE are recognized; for a two-character operator the character next to
        // the marker matches here, and operand steps over the other one, e.g. a >= ? finds '=' and
        // then reaches a past '>'.
        return op.equals("=") || op.equals("<") || op.equals(">") || op.equalsIgnoreCase("like");
    }

    /**
     * The operand beyond the comparison at op in direction step; a two-character operator such
     * as "<=" is stepped over.
     */
    private final int operand(int op, int step) {
        int i = this.skipSpace(op + step, step);
        if (this.is(i, "<") || this.is(i, ">") || this.is(i, "=") || this.is(i, "!")) {
            i = this.skipSpace(i + step, step);
        }
        return i;
    }

    private final boolean isName(int i) {
        // Quoted identifiers count as names too and keep their quotes in the probe query.
        return i >= 0 && i < this.tokens.size() && (this.type(i) == SqlToken.IDENTIFIER || this.type(i) == SqlToken.QUOTED_IDENTIFIER);
    }

    private static String join(UtilVectorUnsynced tokens, int start, int end) {
        StringBuffer buffer = new StringBuffer();
        for (int i = start; i < end; i++) {
            buffer.append(((SqlToken) tokens.get(i)).text);
        }
        return buffer.toString();
    }

    /**
     * Whether a word occurs at parenthesis depth 0.
     */
    private final boolean hasWord(String word) {
        // Only words at depth 0 count, so a GROUP BY inside a subquery is not seen.
        int depth = 0;
        for (int i = 0; i < this.tokens.size(); i++) {
            if (this.is(i, "(")) {
                depth++;
            } else if (this.is(i, ")")) {
                depth--;
            } else if (depth == 0 && this.isWord(i, word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text of the last FROM clause at depth 0, up to WHERE, GROUP, HAVING, ORDER or the end;
     * null without one.
     */
    private final String fromClause() {
        int from = -1;
        int depth = 0;
        int n = this.tokens.size();
        for (int i = 0; i < n; i++) {
            if (this.is(i, "(")) {
                depth++;
            } else if (this.is(i, ")")) {
                depth--;
            } else if (depth == 0 && this.isWord(i, "from")) {
                // The last FROM at depth 0 wins, e.g. the one of the second SELECT in a UNION.
                from = i;
            }
        }
        if (from < 0) {
            return null;
        }
        int end = from + 1;
        depth = 0;
        // The clause stops before WHERE, GROUP, HAVING, ORDER, UNION or a statement separator at
        // its own depth 0, so parenthesized text inside it is kept whole.
        while (end < n && !(depth == 0 && (this.isWord(end, "where") || this.isWord(end, "group") || this.isWord(end, "having")
                || this.isWord(end, "order") || this.isWord(end, "union") || this.type(end) == SqlToken.SEPARATOR))) {
            if (this.is(end, "(")) {
                depth++;
            } else if (this.is(end, ")")) {
                depth--;
            }
            end++;
        }
        // Example: SELECT a FROM t x WHERE a = ? gives 't x'.
        return join(this.tokens, from + 1, end).trim();
    }

    // --- the statement

    private final SqlQuery entry() {
        return (SqlQuery) this.entries.get(this.current < 0 ? 0 : this.current);
    }

    public String getSql() {
        // Each getter checks entries first, so on a batch it answers for the current entry and
        // this object's own statement fields, which a batch leaves unset, are not read.
        return this.entries != null ? this.entry().getSql() : this.sql;
    }

    /**
     * The text as the application wrote it, escapes not rewritten.
     */
    public String getOriginalSql() {
        return this.entries != null ? this.entry().getOriginalSql() : this.originalSql;
    }

    /**
     * The kind the statement was bound as: its verb's kind, or KIND_KEYS and the other cursor
     * types the statement chose.
     */
    public int getMode() {
        return this.entries != null ? this.entry().getMode() : this.mode;
    }

    public int getParamCount() {
        return this.entries != null ? this.entry().getParamCount() : this.paramCount;
    }

    /**
     * 1 when the server should describe the parameters, 0 when there are none.
     */
    public int getDescribeMode() {
        // The server is asked to describe parameters only when there is at least one marker.
        return this.getParamCount() > 0 ? 1 : 0;
    }

    /**
     * Whether the statement can return rows, so its result columns are to be described.
     */
    public boolean getResultSetOptions() {
        // Updates return no rows unless run for generated keys; selects, calls and statements of
        // other kinds are all described.
        return (this.entries != null ? this.entry().verb : this.verb) != KIND_UPDATE || this.getMode() == KIND_KEYS;
    }

    public boolean supportsGeneratedKeys() {
        // Only an INSERT qualifies: an update verb whose first non-space token is INSERT; on a
        // batch verb is KIND_OTHER, so the answer is false before tokens is read.
        return this.verb == KIND_UPDATE && this.tokens.size() > 0 && this.isWord(this.skipSpace(0, 1), "insert");
    }

    public void setEscapeProcessor(EscapeProcessor escapeProcessor) {
        this.escapeProcessor = escapeProcessor;
    }

    // --- batches

    public void add(String sql, int cursorType) throws SQLException {
        // Each entry parses its own text with the batch's settings and keeps its own cursorType as
        // mode; an entry whose text fails to parse is not added.
        this.entries.addElement(new SqlQuery(sql, cursorType, this.parseFlags, this.parseOptions, this.escapeProcessor, this.errors));
    }

    public boolean isStatementBatch() {
        return this.entries != null;
    }

    public int size() {
        // A single statement counts as a batch of one.
        return this.entries == null ? 1 : this.entries.size();
    }

    public int getBatchCount() {
        return this.size();
    }

    /**
     * Moves to the next entry; after the last it starts over at the first.
     */
    public void next() {
        if (this.entries != null && this.entries.size() > 0) {
            // Example with 3 entries: current goes -1, 0, 1, 2, 0, so the first next() selects
            // entry 0, not 1.
            this.current = (this.current + 1) % this.entries.size();
        }
    }

    public void clear() {
        if (this.entries != null) {
            this.entries.clear();
        }
        // Also resets the cursor on a single statement, where nothing reads it.
        this.current = -1;
    }

    // --- select lists and tables

    public int getSelectCount() {
        // The select-list and table methods read this object's own parse, never a batch entry.
        return this.selectLists.size();
    }

    /**
     * The tokens of select list index, as strings.
     */
    public UtilVectorUnsynced getSelectList(int index) {
        int[] range = (int[]) this.selectLists.get(index);
        UtilVectorUnsynced list = new UtilVectorUnsynced();
        // White space and comments inside the range are included, so concat gives back the exact
        // text.
        for (int i = range[0]; i < range[1]; i++) {
            list.addElement(this.text(i));
        }
        return list;
    }

    public boolean containsToken(UtilVectorUnsynced list, String token) {
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces select list index with text and parses the statement again.
     */
    public void setSelectList(int index, String text) throws SQLException {
        int[] range = (int[]) this.selectLists.get(index);
        // The new text is joined from the rewritten tokens, so escapes already replaced stay
        // replaced.
        String rewritten = join(this.tokens, 0, range[0]) + text + join(this.tokens, range[1], this.tokens.size());
        String original = this.originalSql;
        EscapeProcessor processor = this.escapeProcessor;
        // The processor is switched off so the rewritten text is not rewritten again, then
        // restored; originalSql is put back so getOriginalSql still gives the application's text.
        this.escapeProcessor = null;
        this.parse(rewritten);
        this.escapeProcessor = processor;
        this.originalSql = original;
    }

    /**
     * Adds the row id column to the last select list.
     */
    public void addRowIdColumn(String column) throws SQLException {
        int last = this.getSelectCount() - 1;
        // Example: SELECT a, b FROM t with column rid becomes SELECT a, b, rid FROM t; with no
        // select list or a null column nothing changes.
        if (last >= 0 && column != null) {
            this.setSelectList(last, concat(this.getSelectList(last)) + ", " + column);
        }
    }

    private static String concat(UtilVectorUnsynced strings) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strings.size(); i++) {
            buffer.append(strings.get(i));
        }
        return buffer.toString();
    }

    /**
     * The one table the last FROM clause names; quoted keeps its quotes as written. null for
     * several tables, a join or a subquery.
     */
    public String getTableName(boolean quoted) {
        String from = this.fromClause();
        if (from == null || from.length() == 0) {
            return null;
        }
        // The clause is tokenized again on its own; only identifiers, dots and quoted identifiers
        // may form the name, e.g. s."T" gives s.T, or s."T" with quoted.
        UtilVectorUnsynced list = tokenize(from);
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            SqlToken token = (SqlToken) list.get(i);
            if (token.type == SqlToken.IDENTIFIER || token.type == SqlToken.OTHER && token.text.equals(".")) {
                name.append(token.text);
            } else if (token.type == SqlToken.QUOTED_IDENTIFIER) {
                // substring drops the first and last characters, the quotes.
                name.append(quoted ? token.text : token.text.substring(1, token.text.length() - 1));
            } else if (token.type == SqlToken.WHITESPACE && name.length() > 0) {
                // an alias may follow the name, nothing else
                for (int j = i + 1; j < list.size(); j++) {
                    SqlToken rest = (SqlToken) list.get(j);
                    if (rest.type != SqlToken.WHITESPACE && rest.type != SqlToken.IDENTIFIER) {
                        return null;
                    }
                }
                // A name followed only by an alias is still refused when hasJoin finds a join.
                return this.hasJoin() ? null : name.toString();
            } else {
                // Any other token, such as the '(' of a subquery or the comma in t,u, means there
                // is no single table.
                return null;
            }
        }
        return name.length() == 0 ? null : name.toString();
    }

    /**
     * The text of the last select list, or null when there is none.
     */
    public String getTableColumns() {
        int last = this.getSelectCount() - 1;
        if (last < 0) {
            return null;
        }
        UtilVectorUnsynced list = this.getSelectList(last);
        // An empty select list gives null rather than the empty string.
        return list.size() == 0 ? null : concat(list);
    }

    /**
     * Whether the last select list names its columns rather than selecting *.
     */
    public boolean hasKeyColumns() {
        int last = this.getSelectCount() - 1;
        // A '*' token anywhere in the list, as in t.*, counts as selecting all columns.
        return last >= 0 && !this.containsToken(this.getSelectList(last), "*");
    }

    public boolean hasDistinct() {
        for (int i = 0; i < this.tokens.size(); i++) {
            // DISTINCT is found after any SELECT, including one in a subquery, since depth is not
            // tracked here.
            if (this.isWord(i, "select") && this.isWord(this.skipSpace(i + 1, 1), "distinct")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGroupBy() {
        // HAVING without GROUP BY also counts as grouping.
        return this.hasWord("group") || this.hasWord("having");
    }

    public boolean hasUnion() {
        // Each word is checked at depth 0 only; MINUS counts as a set operation too.
        return this.hasWord("union") || this.hasWord("intersect") || this.hasWord("except") || this.hasWord("minus");
    }

    /**
     * A JOIN, an outer join escape or a comma in the FROM clause.
     */
    public boolean hasJoin() {
        // Only words at depth 0 count, so a JOIN in a subquery is missed; 'oj' is found only while
        // an outer join escape is still in the text, that is, when no processor rewrote it.
        if (this.hasWord("join") || this.hasWord("oj")) {
            return true;
        }
        String from = this.fromClause();
        if (from == null) {
            return false;
        }
        // A comma at depth 0 of the FROM text is a join, e.g. FROM a, b; commas inside parentheses
        // belong to subqueries or function calls.
        UtilVectorUnsynced list = tokenize(from);
        int depth = 0;
        for (int i = 0; i < list.size(); i++) {
            SqlToken token = (SqlToken) list.get(i);
            if (token.type == SqlToken.OTHER) {
                if (token.text.equals("(")) {
                    depth++;
                } else if (token.text.equals(")")) {
                    depth--;
                } else if (depth == 0 && token.text.equals(",")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether one of the functions is called: its name followed by '('.
     */
    public boolean usesFunctions(String[] names) {
        if (names == null) {
            return false;
        }
        for (int i = 0; i < this.tokens.size(); i++) {
            // A name counts as a call only when the next non-space token is '(', so a column
            // sharing a function's name is not matched.
            if (this.type(i) != SqlToken.IDENTIFIER || !this.is(this.skipSpace(i + 1, 1), "(")) {
                continue;
            }
            for (int j = 0; j < names.length; j++) {
                if (this.text(i).equalsIgnoreCase(names[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- the parameter probe

    public UtilVectorUnsynced getAlternatives() {
        // null unless this object was built by the probe constructor.
        return this.alternatives;
    }

    /**
     * The number of parameter markers, one list of alternatives each.
     */
    public int getColumnCount() {
        // The same count as paramCount, so on a probe it equals the number of lists in
        // getAlternatives().
        return this.paramCount;
    }
}
