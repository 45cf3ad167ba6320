/*
 * Resolver that passes elements on to its superclass only from the moment the watched element
 * appears in a deleted state; every element before that yields null.
 */
package com.lanladex.obfuscated;

import java.util.Collection;

/**
 * Looks for a specific element and remembers if it was deleted
 */
class DeletedItemFilter extends ElementResolver {
  boolean deletedSeen = false;
  final ElementPairOperation parentFolder;
  private final FileElement deletedElement;

  DeletedItemFilter(ElementPairOperation parentFolder, FileElement deletedElement) {
    this.parentFolder = parentFolder;
    this.deletedElement = deletedElement;
  }

  @Override
  public Collection handleElement(Element2 re, boolean sign) {
    if (re.getKey().equals(deletedElement.getKey()) && ((FileElement) re).isDeleted()) {
      deletedSeen = true;
    }
    // Once set, the flag stays true, so every later element is handled too, whatever its key.
    if (deletedSeen) {
      return super.handleElement(re, sign);
    }
    return null;
  }
}
