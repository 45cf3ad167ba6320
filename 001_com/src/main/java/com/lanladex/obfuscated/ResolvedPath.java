package com.lanladex.obfuscated;

/**
 * Immutable holder for a path with its file entry and parent entry, tied to the owning task.
 */
class ResolvedPath
{
  public final String path;
  public final KeyedMessage fileEntry;
  public final AbstractItem parentEntry;
  final SyncTask2 owner;
  
  public ResolvedPath(final SyncTask2 owner, final String path, final KeyedMessage file, final AbstractItem parent) {
    super();
    this.owner = owner;
    this.path = path;
    this.fileEntry = file;
    this.parentEntry = parent;
  }
}
