package com.lanladex.obfuscated;

/**
 * Collects consecutive positions into runs and hands each completed run to the
 * index of the patch file.
 */
class RangeBatcher
{
    final PatchFile context;
    /**
     * Result of the last call to the index, passed back in with the next run.
     */
    private ByteRange pendingBatch;
    /**
     * The start position of the pending run.
     */
    private long runStart;
    /**
     * The length of the currently pending run.
     */
    private int len;

    RangeBatcher(final PatchFile context)
    {
        this.context = context;
        this.runStart = 0;
        this.len = 0;
    }

    /**
     * Adds a position. It extends the current run if it directly follows it,
     * otherwise the current run is flushed and a new one is started.
     * 
     * @param position
     *            the position to add.
     */
    public void add(long position)
    {
        // A position equal to runStart + len extends the run; with runStart 10 and len 3, position
        // 13 makes len 4, while 14 or any earlier position starts a new run.
        if (position == this.runStart + this.len)
        {
            // continue the current range
            this.len++;
        }
        else
        {
            // push the current range and start a new one.
            flush();
            this.runStart = position;
            this.len = 1;
        }
    }

    /**
     * Hands the current run to the index of the patch file.
     */
    public void flush()
    {
        // The returned value replaces pendingBatch, so each call threads the previous result into
        // the next one.
        this.pendingBatch = this.context.index.consume(this.pendingBatch, runStart,
                len);
    }
}
