package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Exposes the entry's element key through KeyedElement5.
 */
class KeyedItemAdapter
  implements KeyedElement5
{
  final ElementEntry owner;

  KeyedItemAdapter(ElementEntry entry)
  {
    this.owner = entry;
  }

  public ElementKey getKey()
  {
    return this.owner.elementKey;
  }
}
