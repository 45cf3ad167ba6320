package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import gnu.trove.TObjectIntProcedure;

/**
 * Trove procedure that starts one visit for each key it is given, along with that key's level.
 */
class KeyVisitor implements TObjectIntProcedure {
  final LoadTracker owner;
  private final ElementVisitor3 visitor;
  private final ElementKey rootKey;

  KeyVisitor(LoadTracker owner, ElementVisitor3 visitor, ElementKey rootKey) {
    this.owner = owner;
    this.visitor = visitor;
    this.rootKey = rootKey;
  }
  
  /**
   * Visitor callback method. Return 
   * true if more elements should be visited.
   */
  public boolean visitKey(ElementKey id, int level) {
    // The pending count is raised before dispatch, so every key visited, the root included, is
    // counted.
    owner.incrementPending();
    // The tracker's root key goes to applyRename; any other key goes to applyMove as a child of rootKey.
    // Both pass level + 1.
    if (id.equals(this.owner.root.getElementKey()))
      this.visitor.applyRename(new ResultCallbackAdapter2(this), level + 1, this.owner.root);
    else
      this.visitor.applyMove(new ElementKeyCallback(this, id), this.rootKey, id, level + 1, (byte) 0);
    // Always true, so iteration never stops early.
    return true;
  }

  public boolean execute(Object o, int level) {
    return visitKey((ElementKey) o, level);
  }
}
