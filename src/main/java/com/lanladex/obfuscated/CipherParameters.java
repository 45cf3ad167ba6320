package com.lanladex.obfuscated;

/**
 * Marker for the parameters a cipher is initialised with (keys, IVs, random sources).
 */
public interface CipherParameters
{
}
