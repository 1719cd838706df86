/*
 * Empty package-private marker interface declaring no methods or constants.
 */
package com.talbemex.jdbc.oabase;

interface LicenseMarker
{

}
