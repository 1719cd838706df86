package com.talbemex.openaccess.auth;

/**
 * Empty credential class returned by the MGSS providers.
 */
public class EmptyCredential implements MGSSCredential {
}
