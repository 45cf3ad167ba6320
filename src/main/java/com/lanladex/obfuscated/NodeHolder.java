/*
 * Holds one TreeNode reference that callers can read and replace.
 */
package com.lanladex.obfuscated;

public interface NodeHolder {

    public TreeNode getNode();

    public void setNode(TreeNode node);
}
