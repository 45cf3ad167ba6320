package com.lanladex.obfuscated;

/**
 * Options a sync or backup task is created with; the context of a sync thread hands the same
 * settings to every task it creates.
 */
public class SyncSettings {
}
