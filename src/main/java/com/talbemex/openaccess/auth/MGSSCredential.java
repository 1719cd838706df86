package com.talbemex.openaccess.auth;

/**
 * Interface for an MGSS credential.
 */
public interface MGSSCredential { }
