package com.lanladex.obfuscated;

/**
 * Immutable holder for a path with its stored entry and online item, tied to the owning task.
 */
class ResolvedPath
{
  public final String path;
  public final KeyedMessage storedEntry;
  public final AbstractItem fileEntry;
  final SyncTask2 owner;
  
  public ResolvedPath(final SyncTask2 owner, final String path, final KeyedMessage storedEntry, final AbstractItem fileEntry) {
    super();
    this.owner = owner;
    this.path = path;
    this.storedEntry = storedEntry;
    this.fileEntry = fileEntry;
  }
}
