/*
 * A final class that declares no members.
 */
package com.talbemex.oautil;

public final class UtilDebugSwitch
{
}
