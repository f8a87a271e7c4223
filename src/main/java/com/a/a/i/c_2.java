/*
 * Serves as a Glide cache key made from a signature string, a timestamp and a size. Two keys are
 * equal only when all three fields match, and a null signature matches only another null.
 * updateDiskCacheKey writes the same three values into the digest, so equal keys produce the same
 * disk cache entry.
 */
package com.a.a.i;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class c_2 implements com.bumptech.glide.load.Key
{
    private final String signature;
    private final long timestamp;
    private final int size;

    public c_2(String signature, long timestamp, int size)
    {
        this.signature = signature;
        this.timestamp = timestamp;
        this.size = size;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        c_2 that = (c_2) o;

        if (timestamp != that.timestamp)
        {
            return false;
        }
        if (size != that.size)
        {
            return false;
        }
        return signature != null ? signature.equals(that.signature) : that.signature == null;

    }

    @Override
    public int hashCode()
    {
        int result = signature != null ? signature.hashCode() : 0;
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + size;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException
    {
        // 12 bytes hold the 8-byte long plus the 4-byte int, written big-endian by default. For
        // example, timestamp 1 and size 2 give seven zero bytes, a 1, three zero bytes, then a 2.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.putLong(timestamp);
        buffer.putInt(size);
        messageDigest.update(buffer.array());
        messageDigest.update(signature.getBytes("UTF-8"));
    }

}
