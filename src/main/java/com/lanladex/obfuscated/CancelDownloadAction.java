/*
 * Named context-menu entry "cancelDownload" attached to the builder's owner, keeping the builder
 * for later use.
 */
package com.lanladex.obfuscated;

final class CancelDownloadAction extends AbstractNamedEntry {
  final ContextMenuBuilder builder;

  CancelDownloadAction(ContextMenuBuilder s) {
    super("cancelDownload", s.owner); //$NON-NLS-1$
    this.builder = s;
  }
}
