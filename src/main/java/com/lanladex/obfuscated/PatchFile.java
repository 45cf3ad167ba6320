/*
 * Keeps an editable copy of a stamped file view in a temporary random-access file and tracks
 * written byte ranges in the inherited index. Reads go through each range into that file, while
 * write and truncate update the file, fileLength and the index together. diffAgainst walks the
 * data in 10240-byte blocks, records bytes that match a source in a RangeBatcher and stops once
 * too many differ. dispose closes and deletes the file.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;

@SuppressWarnings("serial")
public class PatchFile extends StampedFileView implements Cloneable {

  static final private int DEFAULT_BLOCK_SIZE = 10*1024;

  private File file;
  private RandomAccessFile raf;

  public PatchFile(StampedFileView fileView) throws IOException {
    this(fileView, SettingsHolder.getInstance().getStorage().getFile("patch.tmp"));
  }

  PatchFile(StampedFileView fileView, File f) throws IOException {
    super(fileView.getFileLength(), fileView.getBaseOffset(), fileView.getStamp(), fileView.index);
    this.file = f;
    raf = new RandomAccessFile(file, "rw");
    index = index.readRanges(raf);
  }

  @Override
  protected int readFrom(long rangeOffset, byte[] buf, int bufOffset, int length, ByteRange currentRange) {
    return currentRange.readAt(raf, rangeOffset, buf, bufOffset, length);
  }

  public void diffAgainst(ReadAtSource source, int maxAdditions) throws InterruptedException, NoMoreConcurrentDownloadsAllowed {
    final byte[] b1 = new byte[DEFAULT_BLOCK_SIZE];
    final byte[] b2 = new byte[DEFAULT_BLOCK_SIZE];

    long offset = 0;
    int adds = 0;
    RangeBatcher batcher = new RangeBatcher(this);

    // adds counts differing bytes plus bytes the source could not supply; the loop ends once it
    // exceeds maxAdditions.
    while (adds <= maxAdditions ) {
      long nextOffset = findNextOffset(offset);
      if (nextOffset < 0) {
        batcher.flush();
        return;
      }
      // findNextOffset's result is added to offset, so it acts as a distance from the current
      // offset; a negative value flushes the batcher and ends the walk.
      offset += nextOffset;

      int read1 = read(offset, b1, 0, DEFAULT_BLOCK_SIZE);
      int read2 = source.readAt(offset, b2, 0, read1);
      assert read2 <= read1;

      for (int i = 0; i < read2; i++) {
        if (b1[i] == b2[i]) {
          batcher.add(offset + i);
        } else {
          ++adds;
        }
      }

      // Bytes the source did not return count as differences: for example, read1 = 10240 and read2
      // = 10000 add 240.
      adds += read1 - read2;
      offset += read1;
    }
  }

  public void write(long offset, byte[] buf, int bufOffset, int length) throws IOException {
    raf.seek(offset);
    raf.write(buf, bufOffset, length);
    long rangeOffset = Math.min(fileLength, offset);
    // A write past the end extends the recorded range back to the old end: with fileLength 100,
    // offset 150 and length 10, the range is offset 100, length 60, and fileLength becomes 160; a
    // write at offset 20, length 10 inside the file records offset 20, length 10.
    long rangeLength = length + Math.max(0, offset - fileLength);
    fileLength = Math.max(offset + length, fileLength);
    index.addRange(rangeOffset, rangeLength);
  }

  public void truncate(long length) throws IOException {
    raf.setLength(length);
    // The index range is removed using the old fileLength before it is replaced by the new length.
    index.removeRange(fileLength, length);
    fileLength = length;
  }

  public DataSegment[] getBlocks() {
    ArrayList ranges = index.getRanges();
    DataSegment[] blocks = new DataSegment[ranges.size()];
    for (int i = 0; i < blocks.length; i++) {
      blocks[i] = new DataSegment((ByteRange) ranges.get(i), this);
    }
    return blocks;
  }

  public boolean isSameAs(StampedFileView other) {
    if (other.fileLength != fileLength) {
      return false;
    } else {
      // Lengths are compared first, so content is compared only for views of equal length.
      return index.sameContent(raf, other.index);
    }
  }

  public void dispose() {
    try {
      raf.close();
      file.delete();
    } catch (IOException e) {
      // If closing fails, deletion is deferred to JVM exit.
      file.deleteOnExit();
    }
  }
}
