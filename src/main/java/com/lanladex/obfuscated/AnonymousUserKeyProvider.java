/*
 * Supplies the fixed anonymous-user element key each time a key is requested.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Anonymous user identity.
 */
class AnonymousUserKeyProvider implements KeyedElement5 {
  public ElementKey getKey() {
    return ElementKey.ANONYMOUS_USER;
  }
}
