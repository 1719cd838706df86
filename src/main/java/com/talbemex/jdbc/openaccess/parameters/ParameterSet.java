package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.openaccess.util.ObjectVector;

/**
 * Ordered collection of parameters with filtered views: scalar, numeric and decimal, optionally
 * limited to parameters that are not streamed.
 */
public class ParameterSet {
  private ObjectVector parameters;
  private ObjectVector scalars;
  private boolean streamedSeen;
  private boolean scalarSeen;
  private ObjectVector numeric;
  private ObjectVector decimal;
  private ObjectVector numericScalars;
  private ObjectVector decimalScalars;

  public ParameterSet( ) {
    parameters = new ObjectVector( );
  }

  public void add(
      final AbstractParameter parameter ) {
    // Every added parameter sets exactly one of the two flags.
    if ( parameter.isStreamed( ) ) {
      streamedSeen = true;
    } else {
      scalarSeen = true;
    }

    parameters.push( parameter );
  }

  public boolean isScalarSeen( ) {
    return scalarSeen;
  }

  /**
   * Each filtered list is built on the first call and then reused, so parameters added afterwards
   * do not appear in it. The lists keep the order of add.
   */
  public ObjectVector getScalars( ) {
    if ( scalars != null ) {
      return scalars;
    }

    int size = parameters.getSize( );
    scalars = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( !parameter.isStreamed( ) ) {
        scalars.push( parameter );
      }
    }

    return scalars;
  }

  public ObjectVector getNumericScalars( ) {
    if ( numericScalars != null ) {
      return numericScalars;
    }

    int size = parameters.getSize( );
    numericScalars = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( !parameter.isStreamed( ) ) {
        if ( parameter.isNumeric( ) ) {
          numericScalars.push( parameter );
        }
      }
    }

    return numericScalars;
  }

  public ObjectVector getDecimalScalars( ) {
    if ( decimalScalars != null ) {
      return decimalScalars;
    }

    int size = parameters.getSize( );
    decimalScalars = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( !parameter.isStreamed( ) ) {
        if ( parameter.isDecimal( ) ) {
          decimalScalars.push( parameter );
        }
      }
    }

    return decimalScalars;
  }

  /**
   * Unlike getNumericScalars, this includes streamed parameters.
   */
  public ObjectVector getNumeric( ) {
    if ( numeric != null ) {
      return numeric;
    }

    int size = parameters.getSize( );
    numeric = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( parameter.isNumeric( ) ) {
        numeric.push( parameter );
      }
    }

    return numeric;
  }

  /**
   * Includes streamed parameters. Mode 6 appears both here and in getNumeric.
   */
  public ObjectVector getDecimal( ) {
    if ( decimal != null ) {
      return decimal;
    }

    int size = parameters.getSize( );
    decimal = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( parameter.isDecimal( ) ) {
        decimal.push( parameter );
      }
    }

    return decimal;
  }
}
