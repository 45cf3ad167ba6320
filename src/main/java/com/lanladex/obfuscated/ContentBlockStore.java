/*
 * Turns content into a transformed, hashed form kept either in a temp file or in memory. The
 * stream constructor reads the source block by block as BlockLayout lays it out, transforms each
 * block with the file's CipherKey using the block index, feeds the result to a MessageDigester and
 * writes it to a temp file. The byte-array constructor transforms the whole array as block 0 and
 * keeps it in data. createStream picks the node type by which constructor ran, since only the
 * byte-array one sets data.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ContentBlockStore {

  private File tempFile;
  private BlockLayout blockLayout;
  private long size;
  private FragmentationParameters blockSpec;
  private HashKey contentHash;
  private byte[] data = null;

  public ContentBlockStore(File tempPath, FragmentationParameters spec, ExternalFileData facade, InputSource2 source,
      TaskProgressListener progressListener) throws SizeLimitException, IOException {
    // System.nanoTime gives each store's temp file its own name within the shared directory.
    tempFile = new File(tempPath, System.nanoTime() + ".temp");
    blockSpec = spec;
    blockLayout = new BlockLayout(facade.getSize(), spec.getBlockCount(), spec.getBlockSize());
    size = source.getSize();
    byte[] blockBuffer = new byte[blockSpec.getBlockSize()];
    ByteBuffer encryptedBuffer = ByteBuffer.allocate(spec.getBlockSize());
    CipherKey key = facade.getFingerprint();
    InputStream inputStream = source.openStream();
    try {
      OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile), 128 * 1024);
      try {
        MessageDigester digest = new MessageDigester(ByteConfig.SEED_4);
        try {
          for (int i = 0; i < blockLayout.getBlockCount(); i++) {
            int blockSize = blockLayout.getSizeOfBlock(i);
            // The buffer is reallocated only when a block's size differs from the current one,
            // such as a shorter final block.
            if (blockBuffer.length != blockSize) {
              blockBuffer = new byte[blockSize];
            }
            int iterations = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // block is full; end of stream before that means the source is shorter than the
            // layout, and a SizeLimitException is thrown.
            while (iterations < blockBuffer.length) {
              int read = inputStream.read(blockBuffer, iterations, blockBuffer.length - iterations);
              if (read == -1) {
                throw new SizeLimitException(source.getSize(), size);
              }
              iterations += read;
            }
            // clear and flip let one output buffer serve every block: after the transform, flip
            // limits it to exactly the bytes just produced, so the digest and the write see only
            // those.
            encryptedBuffer.clear();
            if (blockLayout.isLastBlock(i) && blockLayout.hasPartialBlock()) {
              key.encryptInPlace(ByteBuffer.wrap(blockBuffer), encryptedBuffer, new int[] { i });
            } else {
              key.decryptInPlace(ByteBuffer.wrap(blockBuffer), encryptedBuffer, new int[] { i });
            }
            encryptedBuffer.flip();
            digest.update(encryptedBuffer.array(), encryptedBuffer.position(), encryptedBuffer.remaining());
            outputStream.write(encryptedBuffer.array(), encryptedBuffer.position(), encryptedBuffer.remaining());
            if (progressListener != null) {
              progressListener.setMax(iterations / 1024);
            }
          }
          contentHash = digest.hashKey();
        } finally {
          digest.dispose();
        }
        // A single byte left after the last block means the source is longer than the layout,
        // which is rejected as well.
        if (inputStream.read() != -1) {
          throw new SizeLimitException(source.getSize(), size);
        }
      } finally {
        outputStream.close();
      }
    } catch (SizeLimitException e) {
      // On a size mismatch the partial temp file is deleted before the exception is rethrown.
      tempFile.delete();
      throw e;
    } finally {
      inputStream.close();
    }
  }

  public ContentBlockStore(byte[] data, ExternalFileData facade) {
    CipherKey key = facade.getFingerprint();
    ByteBuffer dataBuffer = ByteBuffer.wrap(data);
    size = data.length;
    ByteBuffer encrypted = key.encrypt(dataBuffer, new int[] { 0 });
    // A heap buffer's backing array is used directly; otherwise the remaining bytes are copied out
    // into a new array.
    if (encrypted.hasArray()) {
      this.data = encrypted.array();
    } else {
      this.data = new byte[encrypted.remaining()];
      encrypted.get(this.data);
    }
    contentHash = MessageDigester.digest(ByteConfig.SEED_4, this.data);
  }

  public DataNode createStream() {
    if (data != null) {
      return new OneChunkContent(contentHash, size);
    } else {
      return new HeaderedMessage(blockSpec, contentHash, size);
    }
  }

  public byte[] getData() {
    return data;
  }

  public File getFile() {
    return tempFile;
  }

  public HashKey getContentHash() {
    return contentHash;
  }

  public boolean isValid() {
    return true;
  }
}
