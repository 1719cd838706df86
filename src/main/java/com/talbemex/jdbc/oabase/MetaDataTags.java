package com.talbemex.jdbc.oabase;

/**
 * Defines the tag names of metadata elements and attributes.
 */
class MetaDataTags
{
    // Attribute label for version id.
    static String version = "1.0";

    // Keywords for table metadata elements and attributes.
    static String table = "table";
    /**
     * Fields are static but not final, so reassigning one changes the tag name for every user of
     * this class.
     */
    static String codepage = "codepage";
    static String externalFileCodepage = "externalfilecodepage";
    static String sourceCodepage = "sourcecodepage";		  
    static String row = "row";
    static String column = "column";
    static String datatype = "datatype";
    static String length = "length";
    static String precision = "precision";
    static String scale = "scale";
    static String nullable = "nullable";
    static String ordinal = "ordinal";
}
