/*
 * Callback that receives one ElementEvent for each visit call.
 */
package com.lanladex.obfuscated;

public interface ItemVisitor4 {
  public void visit(ElementEvent id);
}
