/*
 * Makes skip loop until the requested count is passed or the stream ends, and returns the bytes
 * actually skipped; a count of zero or less returns 0.
 */
package com.mivorio.dev122823.app345147;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStream extends FilterInputStream {

    public SkipFullyInputStream(InputStream inputstream) {
        super(inputstream);
    }

    @Override
    public final long skip(long l) throws IOException {
        long l1 = 0L;
        do {
            if (l1 >= l)
                break;
            long l2 = in.skip(l - l1);
            // A zero skip is resolved by reading one byte: a byte read counts as one skipped, and
            // end of stream returns the total so far.
            if (l2 == 0L) {
                if (read() >= 0)
                    l2 = 1L;
                else
                    return l1;
            }
            l1 += l2;
        } while (true);
        return l1;
    }
}
