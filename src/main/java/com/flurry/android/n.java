/*
 * Adapts java.util.zip.CRC32 to the MessageDigest API, so a CRC-32 can be computed through digest
 * calls. a() returns it as four bytes and b() as an int, and both restart the CRC.
 */
package com.flurry.android;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.zip.CRC32;

public class n extends MessageDigest {
    private CRC32 a;

    public n() {
        super("CRC");
        this.a = new CRC32();
    }

    @Override // java.security.MessageDigestSpi
    protected void engineReset() {
        this.a.reset();
    }

    @Override // java.security.MessageDigestSpi
    protected void engineUpdate(byte b) {
        this.a.update(b);
    }

    @Override // java.security.MessageDigestSpi
    protected void engineUpdate(byte[] input, int offset, int length) {
        this.a.update(input, offset, length);
    }

    // The CRC value as four big-endian bytes; the CRC then starts again, as a digest does
    @Override // java.security.MessageDigestSpi
    protected byte[] engineDigest() {
        long value = this.a.getValue();
        this.a.reset();
        // Each mask keeps one byte, high byte first: a CRC of 0x12345678 gives {0x12, 0x34, 0x56,
        // 0x78}.
        return new byte[]{(byte) ((value & (-16777216)) >> 24), (byte) ((16711680 & value) >> 16), (byte) ((65280 & value) >> 8), (byte) (value & 255)};
    }

    public byte[] a() {
        return engineDigest();
    }

    public int b() {
        // getInt reads the bytes big-endian, so a CRC with its top bit set comes back as a
        // negative int.
        return ByteBuffer.wrap(engineDigest()).getInt();
    }
}
