/*
 * Base record carrying a revision number, which writeRevision puts as 8 bytes at the buffer's
 * current position.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class RevisionedRecord {
  private long revision;

  public RevisionedRecord(long revision) {
    this.revision = revision;
  }

  protected RevisionedRecord() {

  }

  protected void writeRevision(ByteBuffer message) {
    message.putLong(revision);
  }
}
