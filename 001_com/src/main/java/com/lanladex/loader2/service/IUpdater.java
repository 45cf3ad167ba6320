package com.lanladex.loader2.service;

/**
 * An update the loader has found and can install; the launcher hands it to the update listener.
 */
public interface IUpdater {
}
