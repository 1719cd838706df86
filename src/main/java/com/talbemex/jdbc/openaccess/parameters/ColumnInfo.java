/*
 * Builds read-only column metadata from an array of describe descriptors read at fixed slots. Slot
 * 0 holds the type, 1 the type name, 2 the unsigned test, 3 nullability, 4 the buffer length, 5
 * the scale, 6 the precision and 7 the column name. The constructor copies every value into a
 * field, derives a display size, and then drops the array. getJavaClassName maps the resulting
 * type code to a Java class name, following the java.sql.Types values.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.openaccess.describe.DescribeParam;

public class ColumnInfo {
  private DescribeParam[] descriptors;
  private int sqlType;
  private String columnName;
  private int displaySize;
  private int scale;
  private String typeName;
  private int nullable;
  private boolean unsigned;
  private int precision;
  private boolean decimalAdjust;
  private int index;
  private boolean charMode;

  /**
   * The order matters: sqlType is read first because computeDisplaySize switches on it. Once
   * descriptors is nulled, none of the read helpers may be called again.
   */
  public ColumnInfo(final DescribeParam[] descriptors,
      final int index,
      final boolean decimalAdjust,
      final boolean charMode) {
    this.index = index;
    this.descriptors = descriptors;
    this.decimalAdjust = decimalAdjust;
    this.charMode = charMode;
    sqlType = readSqlType( );
    columnName = readColumnName( );
    displaySize = computeDisplaySize( );
    scale = readScale( );
    typeName = readTypeName( );
    nullable = readNullable( );
    unsigned = readUnsigned( );
    precision = readPrecision( );
    // The descriptors are no longer needed once the values are read
    this.descriptors = null;
  }

  public int getSqlType( ) {
    return sqlType;
  }

  public String getColumnName( ) {
    return columnName;
  }

  public int getDisplaySize( ) {
    return displaySize;
  }

  public int getScale( ) {
    return scale;
  }

  public String getTypeName( ) {
    return typeName;
  }

  public int getNullable( ) {
    return nullable;
  }

  public boolean isUnsigned( ) {
    return unsigned;
  }

  public int getPrecision( ) {
    return precision;
  }

  /**
   * Any type code not listed here, for example 1111, leaves the result as the empty string.
   */
  public String getJavaClassName( ) {
    String rc = "";

    switch ( sqlType ) {
    case 1:
    case 12:
    case -1:
    case -9:
    case -15:
    case -16:
      rc = "java.lang.String";
      break;

    case -3:
    case -4:
    case -2:
      rc = "byte[]";
      break;

    case -7:
      rc = "java.lang.Boolean";
      break;

    case -6:
    case 5:
    case 4:
      rc = "java.lang.Integer";
      break;

    case -5:
      rc = "java.lang.Long";
      break;

    case 7:
      rc = "java.lang.Float";
      break;

    case 6:
    case 8:
      rc = "java.lang.Double";
      break;

    case 2:
    case 3:
      rc = "java.math.BigDecimal";
      break;

    case 91:
      rc = "java.sql.Date";
      break;

    case 92:
      rc = "java.sql.Time";
      break;

    case 93:
      rc = "java.sql.Timestamp";
      break;

    case 2005:
      rc = "java.sql.Clob";
      break;

    case 2011:
      rc = "java.sql.NClob";
      break;

    case 2004:
      rc = "java.sql.Blob";
      break;
    }

    return rc;
  }

  /**
   * Only the codes -8, -9 and -10 are remapped. With charMode they become 1, 12 and -1, and
   * without it they become -15, -9 and -16. Any other code passes through unchanged.
   */
  private final int readSqlType( ) {
    int rc = ( (Integer) descriptors[0].getValue( ) ).intValue( );

    if ( rc == -8 ) {
      // Nchar
      rc = ( charMode ? 1 : -15 );
    } else if ( rc == -9 ) {
      // Nvarchar
      rc = ( charMode ? 12 : -9 );
    } else if ( rc == -10 ) {
      // Long nvarchar
      rc = ( charMode ? -1 : -16 );
    }

    return rc;
  }

  private final String readColumnName( ) {
    return (String) descriptors[7].getValue( );
  }

  /**
   * Types that are not listed get 0. BIGINT-style code -5 gives 19 when readUnsigned is true and
   * 20 when it is false.
   */
  private final int computeDisplaySize( ) {
    int rc = 0;

    switch ( sqlType ) {
    case -7:
      rc = 1;
      break;

    case -5:
      rc = ( ( readUnsigned( ) ) ? 19 : 20 );
      break;

    case -4:
    case -3:
      rc = readBufferLength( );
      break;

    case -2:
      rc = readBufferLength( );
      break;

    case -6:
      rc = 3;
      break;

    case 91:
      rc = 10;
      break;

    case 3:
    case 2:

      // When decimalAdjust is false, the buffer length is reduced. With a buffer length of 10 and
      // scale 2, the result is 8 if readUnsigned is true and 9 otherwise. With scale 0 it is 9 if
      // readUnsigned is true and 10 otherwise. Any negative scale gives 9.
      rc = readBufferLength( );

      if ( decimalAdjust == false ) {
        // Adjust for the decimal point and the sign
        int scale = readScale( );

        if ( scale > 0 ) {
          if ( readUnsigned( ) ) {
            rc -= 2;
          } else {
            rc -= 1;
          }
        } else if ( scale == 0 ) {
          if ( readUnsigned( ) ) {
            rc -= 1;
          }
        } else {
          rc -= 1;
        }
      }

      break;

    case 4:
      rc = 10;
      break;

    case 7:
      rc = 7;
      break;

    case 92:
      rc = 8;
      break;

    case 93:
      // A buffer length below 19 is raised to 19, so a reported length of 16 gives 19 and a length
      // of 23 stays 23.
      rc = readBufferLength( );

      if ( rc < 19 ) {
        rc = 19;
      }

      break;

    case -15:
    case -16:
    case -1:
    case -9:
    case 1:
    case 12:
      rc = readBufferLength( );
      break;

    case 5:
      rc = 5;
      break;

    case 6:
    case 8:
      rc = 15;
      break;
    }

    return rc;
  }

  private final int readPrecision( ) {
    return ( (Integer) descriptors[6].getValue( ) ).intValue( );
  }

  private final int readScale( ) {
    return ( (Integer) descriptors[5].getValue( ) ).intValue( );
  }

  private final String readTypeName( ) {
    return (String) descriptors[1].getValue( );
  }

  private final int readNullable( ) {
    return ( (Integer) descriptors[3].getValue( ) ).intValue( );
  }

  /**
   * Returns true when slot 2 holds 0, and false for any other value.
   */
  private final boolean readUnsigned( ) {
    return ( ( (Integer) descriptors[2].getValue( ) ).intValue( ) == 0 );
  }

  private final int readBufferLength( ) {
    return ( (Integer) descriptors[4].getValue( ) ).intValue( );
  }
}
