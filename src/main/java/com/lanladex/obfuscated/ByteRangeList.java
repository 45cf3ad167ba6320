package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds byte ranges in no particular order; lookups scan the whole list linearly.
 */
public class ByteRangeList implements Cloneable {

    private ArrayList ranges;

    /**
     * Creates a new range list from the given segments.
     * 
     * @param segments
     *            the segments which the list must contain
     */
    public ByteRangeList(DataSegment... segments) {
        this.ranges = new ArrayList(segments.length);

        for (DataSegment i : segments) {
            this.ranges.add(i.toSegment());
        }
    }

    /**
     * Fills all the gaps between the recorded ranges with zeros.
     */
    public ByteRangeList fillGaps(long off, long length) {
        // Here length is an absolute end position, not a count from off.
        for (long i = off; (i < length);) {
            long rangeLen = coveredLengthAt(i);
            if (rangeLen > 0) {
                i += rangeLen;
            } else {
                long gap = gapLengthAt(i);
                // The gap is clipped to the end, so an uncovered tail becomes one range of zeros.
                gap = Math.min(length - i, gap);
                // The gap is cast to int, so it must stay below 2^31 bytes.
                ByteRange term = new ByteRange(i, i + gap, new byte[(int) gap]);
                // the next pass steps over the range just added
                this.ranges.add(term);
            }
        }

        return this;
    }

    public boolean sameContent(RandomAccessFile file, ByteRangeList ranges) {
        // The check compares range counts first and then boundaries, and only then file content,
        // so mismatches that are cheaper to detect are found before any file access.
        if (this.ranges.size() != ranges.ranges.size()) {
            return false;
        }

        for (Iterator i = this.ranges.iterator(); i.hasNext();) {
            ByteRange rc = (ByteRange) i.next();
            ByteRange sc = ranges.findRangeAt(rc.getStart());

            if (!rc.sameRangeAs(sc)) {
                return false;
            }
        }

        for (Iterator i = this.ranges.iterator(); i.hasNext();) {
            ByteRange rc = (ByteRange) i.next();
            ByteRange sc = ranges.findRangeAt(rc.getStart());

            if (!rc.matchesData(file, sc)) {
                return false;
            }
        }

        return true;
    }

    public ByteRangeList readRanges(RandomAccessFile source) throws IOException {
        ByteRangeList result = new ByteRangeList();
        for (Iterator j = this.ranges.iterator(); j.hasNext();) {
            ByteRange l = (ByteRange) j.next();
            l.writeData(source);
            // The result keeps only the bounds of each range; their data is now in the file.
            result.ranges.add(new ByteRange(l.getStart(), l.getEnd()));
        }
        return result;
    }

    /**
     * Computes how long the gap is at the specified position. If the specified position points to an existing range 0
     * is returned!
     * 
     * @param positionOfGap
     * @return the length of the gap
     */
    public long gapLengthAt(long positionOfGap) {
        // With an empty list this returns Long.MAX_VALUE.
        long smallestGapFound = Long.MAX_VALUE;

        for (Iterator i = this.ranges.iterator(); i.hasNext();) {
            ByteRange g = (ByteRange) i.next();
            smallestGapFound = Math.min(smallestGapFound, g.gapBefore(positionOfGap));
        }

        return smallestGapFound;
    }

    public ByteRange consume(ByteRange originator, long start, int length) {
        if (length <= 0) {
            return originator;
        }

        // If the given range does not cover start, the range that does is looked up and the method
        // recurses once with it.
        if ((originator != null) && originator.remainingFrom(start) > 0) {
            ByteRange addMe = originator.split(start, length);
            if (addMe != null) {
                this.ranges.add(addMe);
            } else {
                // The range is dropped from the list only once it is empty after the cut.
                if (originator.size() == 0) {
                    this.ranges.remove(originator);
                }
            }

            return originator;
        } else {
            ByteRange pos = findRangeAt(start);
            if (pos == null) {
                return null;
            } else {
                return consume(pos, start, length);
            }
        }
    }

    public ByteRange findRangeAt(long position) {
        for (int i = 0; i < this.ranges.size(); ++i) {
            ByteRange l = (ByteRange) this.ranges.get(i);
            if (l.remainingFrom(position) > 0) {
                return l;
            }
        }

        return null;
    }

    /**
     * Determines the length of the list of ranges at the specified position. If there are no ranges at the specified
     * position 0 is returned!
     * 
     * @param position
     *            position where to start
     * @return how may consecutive position values contain ranges?
     */
    private long coveredLengthAt(long position) {
        for (Iterator i = this.ranges.iterator(); i.hasNext();) {
            ByteRange g = (ByteRange) i.next();
            long r = g.remainingFrom(position);
            if (r > 0) {
                return r;
            }
        }

        return 0;
    }

    public void removeRange(long start, long end) {
        // The range is truncated only when end is not after start; otherwise the method behaves
        // like addRange.
        if (end <= start) {
            for (Iterator j = this.ranges.iterator(); j.hasNext();) {
                ByteRange l = (ByteRange) j.next();
                if (l.truncate(end)) {
                    j.remove();
                }
            }
        } else {
            addRange(start, (int) (end - start));
        }
    }

    public void addRange(long position, long lengthDiff) {
        ByteRange l = new ByteRange(position, position + lengthDiff);
        for (Iterator j = this.ranges.iterator(); j.hasNext();) {
            ByteRange c = (ByteRange) j.next();
            // Every range absorbed into the new one is removed, so the merged range replaces them
            // all.
            if (l.merge(c)) {
                j.remove();
            }
        }
        this.ranges.add(l);
    }

    public long totalSize() {
        long result = 0;

        for (Iterator j = this.ranges.iterator(); j.hasNext();) {
            ByteRange l = (ByteRange) j.next();
            result += l.size();
        }

        return result;
    }

    public long maxEnd() {
        // Returns 0 for an empty list.
        long result = 0;

        for (Iterator j = this.ranges.iterator(); j.hasNext();) {
            ByteRange l = (ByteRange) j.next();
            if (l.getEnd() > result) {
                result = l.getEnd();
            }
        }

        return result;
    }

    public ArrayList getRanges() {
        // The live internal list is returned, so changes to it affect this object.
        return this.ranges;
    }

}
