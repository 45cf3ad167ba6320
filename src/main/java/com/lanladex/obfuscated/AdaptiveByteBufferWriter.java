package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * The AdaptiveByteBufferWriter is a class that can serialize objects and implement a strategy to
 * free the caller from providing the sufficient size and reallocations if needed.
 */
public class AdaptiveByteBufferWriter {

  protected int estimatedSize;


  /**
   * Create a new adaptive ByteBufferWriter with the initial estimate of 1024 for the size of
   * serialized objects.
   */
  public AdaptiveByteBufferWriter() {
    this(1024);
  }


  /**
   * Create a new adaptive ByteBuffer writer that start using 'defaultEstimate' as the estimated
   * size of a serialized object.
   * 
   * @param defaultEstimate the estimated size of this ByteBufferWriter for first serializations of
   *        this object.
   */
  public AdaptiveByteBufferWriter(int defaultEstimate) {
    this.estimatedSize = defaultEstimate;
  }


  /**
   * Decides what the size for the next element (given by its index) should be to serialize it into
   * a ByteByffer.
   * 
   * @param index the index of the element
   * @param object the object to serialize
   * @return the size of the ByteBuffer the object should be serialized into
   */
  protected int nextBufferSize(int index, ByteSerializable object) {
    // Allocates twice the running estimate, with at least 100 bytes so a tiny estimate still gets
    // a usable first buffer.
    return Math.max(estimatedSize * 2, 100);
  }


  /**
   * Adjusts the estimated size based on what size the buffer for the given index had and how big it
   * should have been for the given object.
   * 
   * @param index the index of the element in this ByteBuffer writer
   * @param object the object that has been serialized into the ByteBuffer
   * @param usedBufferSize the size of the buffer into which the object was serialized
   * @param correctBufferSize the size of the buffer that the object needs for serialization
   */
  protected void updateEstimate(int index, ByteSerializable object, int usedBufferSize,
      int correctBufferSize) {
    // Moving average that weights the old estimate three to one; for example an estimate of 1024
    // and an actual size of 2048 give 1280.
    estimatedSize = (3 * estimatedSize + correctBufferSize) / 4;
  }


  /**
   * Serializes an object into a ByteBuffer. In order to free the user from giving a size, this
   * method allocates a buffer large enough.
   * 
   * @param object the object that needs to be serialized
   * @return a ByteBuffer with serialized form of the given object.
   */
  public ByteBuffer serialize(ByteSerializable object) {
    return serialize(object, null);
  }


  /**
   * Serializes an object into a newly allocated ByteBuffer. If a buffer is given, the serialized
   * form has to fit into its remaining space, otherwise the BufferOverflowException is rethrown;
   * the position of the given buffer is reset on each retry.
   * 
   * @param object the object that needs to be serialized
   * @param encodeBuffer the buffer that limits the size of the serialized form, may be null
   * @return a ByteBuffer with serialized form of the given object.
   */
  public ByteBuffer serialize(ByteSerializable object, ByteBuffer encodeBuffer) {
    return serialize(-1, object, encodeBuffer);
  }


  /**
   * Serializes an object into a ByteBuffer. In order to free the user from giving a size, this
   * method allocates a buffer large enough.
   * 
   * @param index the index of the element
   * @param object the object that needs to be serialized
   * @param encodeBuffer the buffer that limits the size of the serialized form, may be null
   * @return a ByteBuffer with serialized form of the given object.
   */
  public ByteBuffer serialize(int index, ByteSerializable object, ByteBuffer encodeBuffer) {
    boolean sizeWrongPrediction = false;

    // The estimate is taken once per call; retries below only double this value.
    int allocSize = nextBufferSize(index, object);

    // The start position and the remaining space are captured up front, so each retry can rewind
    // and compare against the original limit.
    int oldPosition = encodeBuffer == null ? 0 : encodeBuffer.position();
    int remainingOfEncodeBuffer = encodeBuffer == null ? 0 : encodeBuffer.remaining();

    ByteBuffer transferData = ByteBuffer.allocate(allocSize);

    do {

      try {
        object.toBytes(transferData);
        updateEstimate(index, object, allocSize, transferData.position());
        sizeWrongPrediction = false;

      } catch (BufferOverflowException e) {

        // With no limit buffer it grows without bound; with one, it grows only while the doubled
        // size still fits the space that was originally free, and otherwise the overflow reaches
        // the caller.
        if (encodeBuffer == null || (encodeBuffer.remaining() >= transferData.remaining()
            && allocSize <= remainingOfEncodeBuffer)) {

          // resize if prediction is wrong and re-serialize data
          allocSize *= 2;
          sizeWrongPrediction = true;
          transferData = ByteBuffer.allocate(allocSize);

          if (encodeBuffer != null) {
            // Rewinds the limit buffer so that a retry starts from the same position.
            encodeBuffer.position(oldPosition);
          }

        } else {
          throw e;
        }
      }

    } while (sizeWrongPrediction);

    // The result is not flipped, so its position marks the end of the written data.
    return transferData;
  }


}
