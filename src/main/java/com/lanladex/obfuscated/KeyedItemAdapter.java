/*
 * Lets a CreateProtectedElementTransaction serve as a KeyedElement5; each getKey call asks the
 * transaction for its element key instead of keeping one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Exposes the entry's element key through KeyedElement5.
 */
class KeyedItemAdapter
  implements KeyedElement5
{
  final CreateProtectedElementTransaction owner;

  KeyedItemAdapter(CreateProtectedElementTransaction entry)
  {
    this.owner = entry;
  }

  public ElementKey getKey()
  {
    return this.owner.getElementKey();
  }
}
