/*
 * Item sink that casts each object given to accept to BackupListener and calls onBackup with the
 * captured backup element and folder element.
 */
package com.lanladex.obfuscated;

class ElementVisitor2 implements ItemSink {
  private final FolderElement second;
  private final BackupElement first;
final SessionManager owner;

  ElementVisitor2(SessionManager owner, BackupElement first, FolderElement second) {
    this.owner = owner;
    this.first = first;
    this.second = second;
  }

  public void visit(BackupListener listener) {
    listener.onBackup(first, second);
  }

  /**
   * An object that is not a BackupListener makes the cast throw ClassCastException.
   */
  public void accept(Object o) {
    visit((BackupListener) o);
  }
}
