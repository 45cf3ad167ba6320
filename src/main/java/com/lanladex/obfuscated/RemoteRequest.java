package com.lanladex.obfuscated;

/**
 * A remote call whose outcome reaches a RemoteCallback. Has no members: the callback only keeps
 * the request it belongs to.
 */
public interface RemoteRequest {
}
