/*
 * Keeps parameters in insertion order and builds filtered lists from them: non-streamed ones
 * (scalars), input ones and output ones, with or without the non-streamed limit. Each list is
 * built on its first request and then cached. A parameter added after a list was first built is
 * therefore missing from that list, so all add calls should come before any getter. As an example,
 * add a mode 2 scalar, then a mode 6 streamed parameter, then a mode 5 scalar. getInputScalars
 * returns the first, getInputs returns the first two, and getOutputs returns the last two.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.openaccess.util.ObjectVector;

/**
 * Ordered collection of parameters with filtered views: scalar, input and output, optionally
 * limited to parameters that are not streamed.
 */
public class ParameterSet {
  private ObjectVector parameters;
  private ObjectVector scalars;
  private boolean streamedSeen;
  private boolean scalarSeen;
  private ObjectVector inputs;
  private ObjectVector outputs;
  private ObjectVector inputScalars;
  private ObjectVector outputScalars;

  public ParameterSet( ) {
    parameters = new ObjectVector( );
  }

  /**
   * Records whether a streamed or a non-streamed parameter has been seen, and keeps the parameter
   * in insertion order.
   */
  public void add(
      final AbstractParameter parameter ) {
    if ( parameter.isStreamed( ) ) {
      streamedSeen = true;
    } else {
      scalarSeen = true;
    }

    parameters.push( parameter );
  }

  /**
   * True once any parameter that is not streamed has been added.
   */
  public boolean isScalarSeen( ) {
    return scalarSeen;
  }

  /**
   * Built only on the first call. Later calls return the same cached list without re-filtering.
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

  public ObjectVector getInputScalars( ) {
    if ( inputScalars != null ) {
      return inputScalars;
    }

    int size = parameters.getSize( );
    inputScalars = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( !parameter.isStreamed( ) ) {
        if ( parameter.isInput( ) ) {
          inputScalars.push( parameter );
        }
      }
    }

    return inputScalars;
  }

  public ObjectVector getOutputScalars( ) {
    if ( outputScalars != null ) {
      return outputScalars;
    }

    int size = parameters.getSize( );
    outputScalars = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( !parameter.isStreamed( ) ) {
        if ( parameter.isOutput( ) ) {
          outputScalars.push( parameter );
        }
      }
    }

    return outputScalars;
  }

  /**
   * Unlike getInputScalars, this includes streamed parameters.
   */
  public ObjectVector getInputs( ) {
    if ( inputs != null ) {
      return inputs;
    }

    int size = parameters.getSize( );
    inputs = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( parameter.isInput( ) ) {
        inputs.push( parameter );
      }
    }

    return inputs;
  }

  /**
   * Includes streamed parameters. Mode 6 appears both here and in getInputs.
   */
  public ObjectVector getOutputs( ) {
    if ( outputs != null ) {
      return outputs;
    }

    int size = parameters.getSize( );
    outputs = new ObjectVector( );

    for ( int i = 0; i < size; i++ ) {
      AbstractParameter parameter = (AbstractParameter) parameters.get( i );
      if ( parameter.isOutput( ) ) {
        outputs.push( parameter );
      }
    }

    return outputs;
  }
}
