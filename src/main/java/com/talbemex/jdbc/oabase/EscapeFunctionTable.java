/*
 * Holds the table of escape function names known to the parser, plus a case-insensitive lookup
 * into that table. It also positions the node inherited from SqlEscapeParserBase at a fixed place
 * in the parse tree.
 */
package com.talbemex.jdbc.oabase;

/**
 * Concrete class derived from SqlEscapeParserBase.
 *
 */
public class EscapeFunctionTable  extends SqlEscapeParserBase {

    public EscapeFunctionTable( ParseNode parseNode, ErrorMessages exceptionFactory ) {
        super(parseNode, exceptionFactory);
    }

    //  Names of the known escape functions
    protected static String[] functionNames = { 
		"ABS", "ACOS", "ASCII", "ASIN", "ATAN", 
		"ATAN2", "BIT_LENGTH", "CEILING", "CHAR", "CHAR_LENGTH",
		"CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS", "COT",
		"CURDATE", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME",
		"DATABASE", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR",
		"DEGREES", "DIFFERENCE", "EXP", "EXTRACT", "FLOOR", 
		"HOUR", "IFNULL", "INSERT", "LCASE", "LEFT",
		"LENGTH", "LOCATE", "LOG", "LOG10", "LTRIM",
		"MINUTE", "MOD", "MONTH", "MONTHNAME", "NOW",
		"OCTET_LENGTH", "PI", "POSITION", "POWER", "QUARTER",
		"RADIANS", "RAND", "REPEAT", "REPLACE", "RIGHT",
		"ROUND", "RTRIM", "SECOND", "SIGN", "SIN",
		"SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN",
		"TIMESTAMPADD", "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER",
		"WEEK", "YEAR", "ATANH", "COSH", "SINH",
		"TANH"
	};

    // Linear search
    protected static int indexOfFunction( String name ) {
        // The comparison ignores case, so "abs" and "ABS" both return 0, and an unknown name
        // returns -1. Indexes follow array order, so inserting a name shifts every later index.
        int index = -1;

        for ( int i = 0; i < functionNames.length; i++ ) {
            if ( name.equalsIgnoreCase(functionNames[i]) ) {
                index = i;
                break;
            }
        }

        return index;

    }

    @Override
    final void initBuilderChain() {
        // Steps from root to its first child, then three siblings along, then into that fourth
        // child's first child. The tree must have at least four top-level children, and the fourth
        // must have a child.
        super.node = root.firstChild();

        super.node = super.node.nextSibling();

        super.node = super.node.nextSibling();

        super.node = super.node.nextSibling();
        super.node = super.node.firstChild();    
    }

}
