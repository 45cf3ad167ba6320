package com.lanladex.obfuscated;

import java.io.IOException;

import com.lanladex.common.domain.ElementKey;

/**
 * Search index over the elements below one root key; indexed documents become searchable once
 * indexing is finished, or a search commits them (SearchIndex.collect).
 */
public class ElementSearchIndex extends SearchIndex2 {

  private final ElementKey root;

  public ElementSearchIndex(ElementKey root, ElementSource2 hierarchy) {
    super(hierarchy);
    this.root = root;
  }

  /** Commits the documents added so far and refreshes the reader so searches see them. */
  public void finishIndexing() {
    try {
      commit();
    } catch (IOException e) {
      throw new RuntimeException("Could not commit index of " + root, e);
    }
    refresh();
  }
}
