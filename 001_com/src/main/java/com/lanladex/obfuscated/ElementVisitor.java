package com.lanladex.obfuscated;

public interface ElementVisitor extends Callback4 {
  /**
   * Called once for each message being visited.
   */
  public void visit(ItemArrayMessage p_group);
}
