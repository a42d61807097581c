// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

/** A byte buffer: writes append, reads consume from the front. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int readIndex;

    private byte next() {
        if (readIndex >= out.size()) throw new IndexOutOfBoundsException("read past the end of the buffer");
        if (data.length != out.size()) data = out.toByteArray();
        return data[readIndex++];
    }

    public RegistryFriendlyByteBuf writeByte(int b) {
        out.write(b);
        return this;
    }

    public byte readByte() {
        return next();
    }

    public RegistryFriendlyByteBuf writeBoolean(boolean b) {
        return writeByte(b ? 1 : 0);
    }

    public boolean readBoolean() {
        return next() != 0;
    }

    public RegistryFriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | next() & 0xFF;
        return v;
    }

    public RegistryFriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public RegistryFriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = next();
            // No length limit: a VarInt longer than five bytes keeps being read here, where the
            // host's buffer throws.
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public RegistryFriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        byte[] b = new byte[readVarInt()];
        for (int i = 0; i < b.length; i++) b[i] = next();
        return b;
    }

    /**
     * Strings of any length are written and read here, while the host's writeUtf and readUtf
     * reject strings over 32767 characters.
     */
    public RegistryFriendlyByteBuf writeUtf(String s) {
        return writeByteArray(s.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf() {
        return new String(readByteArray(), StandardCharsets.UTF_8);
    }

    public RegistryFriendlyByteBuf writeIdentifier(Identifier id) {
        return writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf());
    }

    public int readableBytes() {
        return out.size() - readIndex;
    }
}
