/*
 * Wraps a stack trace array so it can serve as a hash key. Equality and hash compare the frames
 * element by element, and the array is kept as given, not copied.
 */
package com.lanladex.obfuscated;

import java.util.Arrays;

public final class StackTraceKey {

  final StackTraceElement[] frames;

  public StackTraceKey(StackTraceElement[] frames) {
    this.frames = frames;
  }

  public StackTraceElement[] getStackTrace() {
    return frames;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass())
      return false;
    final StackTraceKey other = (StackTraceKey) o;
    return Arrays.equals(this.frames, other.frames);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(frames);
  }
}
