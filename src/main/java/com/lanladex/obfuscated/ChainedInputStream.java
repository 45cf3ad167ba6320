/*
 * Both read methods share lazy state. The first read pulls the first element from the source,
 * casts it to OctetStreamProvider and opens its stream. Whenever that stream reports end, the next
 * element is read and reading goes on with its stream. Once the source returns null after a stream
 * was opened, current is cleared while notOpened is already false, so later reads return -1
 * without asking the source again. Each element the source yields must be an OctetStreamProvider,
 * or the cast fails.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * Concatenates the octet streams of the elements read from an
 * {@link AsnInputStream} into one stream.
 */
class ChainedInputStream extends InputStream
{
    private final AsnInputStream source;
    /**
     * True until a first element has been found. Together with a null current, it tells a stream
     * that has not started from one that is exhausted. If the very first readElement returns null,
     * the flag stays true and the next read asks the source again.
     */
    private boolean notOpened = true;
    private InputStream current;

    ChainedInputStream(final AsnInputStream source)
    {
        this.source = source;
    }

    @Override
    public int read(final byte data[], final int off, final int len)
            throws IOException
    {
        if (current == null)
        {
            if (!notOpened) return -1;

            final OctetStreamProvider file = (OctetStreamProvider) source
                    .readElement();
            if (file == null) return -1;
            notOpened = false;
            current = file.getOctetStream();
        }

        int read = 0;
        for (;;)
        {
            final int newRead = current.read(data, off + read, len - read);
            // A zero-byte result is added and looped on; only a negative result moves on to the
            // next element. With len 0, the first read gives 0, read equals len, and 0 is
            // returned.
            if (newRead >= 0)
            {
                read += newRead;
                if (read == len) return read;
                continue;
            }
            final OctetStreamProvider nextFile = (OctetStreamProvider) source
                    .readElement();
            if (nextFile == null)
            {
                current = null;
                // Bytes already copied from earlier streams are returned first, and -1 only when
                // this call copied nothing. For example, 3 bytes copied and then the source ends
                // gives 3, and the following call gives -1.
                return read < 1 ? -1 : read;
            }
            current = nextFile.getOctetStream();
        }
    }

    @Override
    public int read() throws IOException
    {
        if (current == null)
        {
            if (!notOpened) return -1;

            final OctetStreamProvider file = (OctetStreamProvider) source
                    .readElement();
            if (file == null) return -1;
            notOpened = false;
            current = file.getOctetStream();
        }

        for (;;)
        {
            final int newRead = current.read();
            if (newRead >= 0) return newRead;
            final OctetStreamProvider nextFile = (OctetStreamProvider) source
                    .readElement();
            if (nextFile == null)
            {
                current = null;
                return -1;
            }
            current = nextFile.getOctetStream();
        }
    }
}
