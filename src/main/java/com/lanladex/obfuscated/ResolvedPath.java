package com.lanladex.obfuscated;

/**
 * Immutable holder for a path with its stored entry and online item, tied to the owning task.
 */
class ResolvedPath
{
  public final String path;
  public final KeyedMessage nf;
  public final AbstractItem fileEntry;
  final SyncTask2 owner;
  
  public ResolvedPath(final SyncTask2 owner, final String path, final KeyedMessage nf, final AbstractItem fileEntry) {
    super();
    this.owner = owner;
    this.path = path;
    this.nf = nf;
    this.fileEntry = fileEntry;
  }
}
