package com.talbemex.oautil;

/**
 * Anchor for the resources of this package: transliteration.properties and the transliteration
 * tables are looked up relative to this class.
 */
public class UtilResourceLocator
{
}
