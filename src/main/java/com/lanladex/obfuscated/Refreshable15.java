/*
 * A RangeCursor that can also be told to release its blocks.
 */
package com.lanladex.obfuscated;

public interface Refreshable15 extends RangeCursor {

    void releaseBlocks();

}
