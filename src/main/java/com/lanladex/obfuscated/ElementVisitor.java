/*
 * Callback that receives ItemArrayMessage groups through visit.
 */
package com.lanladex.obfuscated;

public interface ElementVisitor extends RemoteErrorListener {
  public void visit(ItemArrayMessage p_group);
}
