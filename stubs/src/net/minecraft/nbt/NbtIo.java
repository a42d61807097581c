// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes named binary tags (the .dat / .nbt format), gzip-compressed. */
public class NbtIo {
    private static final int END = 0, BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6,
            BYTE_ARRAY = 7, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12;

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        int type = data.readByte();
        if (type != COMPOUND) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) readPayload(data, COMPOUND, accounter);
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        data.writeByte(COMPOUND);
        data.writeUTF("");
        writePayload(data, tag);
        data.close();
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            writeCompressed(tag, out);
        }
    }

    private static Tag readPayload(DataInputStream in, int type, NbtAccounter accounter) throws IOException {
        // Each payload is charged a flat 8 bytes whatever its real size, and nesting depth is not
        // limited; the host's accounter charges by the size of each tag and also fails past a
        // maximum depth.
        accounter.accountBytes(8);
        switch (type) {
            case BYTE: return new NumericTag(in.readByte());
            case SHORT: return new NumericTag(in.readShort());
            case INT: return new NumericTag(in.readInt());
            case LONG: return new NumericTag(in.readLong());
            case FLOAT: return new NumericTag(in.readFloat());
            case DOUBLE: return new NumericTag(in.readDouble());
            // A byte array becomes a list of byte numbers here, not a byte-array tag as in the
            // host, so writing it back produces a list of bytes instead.
            case BYTE_ARRAY: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                ListTag list = new ListTag();
                for (byte b : bytes) list.add(new NumericTag(b));
                return list;
            }
            case STRING: return StringTag.valueOf(in.readUTF());
            case LIST: {
                int elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(in, elementType, accounter));
                return list;
            }
            case COMPOUND: {
                CompoundTag tag = new CompoundTag();
                int child;
                while ((child = in.readByte()) != END) {
                    String name = in.readUTF();
                    tag.put(name, readPayload(in, child, accounter));
                }
                return tag;
            }
            case INT_ARRAY: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new IntArrayTag(ints);
            }
            // Likewise a long array becomes a list of longs, and is written back as a list rather
            // than as a long array.
            case LONG_ARRAY: {
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(new NumericTag(in.readLong()));
                return list;
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int typeOf(Tag tag) {
        if (tag instanceof CompoundTag) return COMPOUND;
        if (tag instanceof ListTag) return LIST;
        if (tag instanceof StringTag) return STRING;
        if (tag instanceof IntArrayTag) return INT_ARRAY;
        if (tag instanceof NumericTag n) {
            Number v = n.value();
            if (v instanceof Byte) return BYTE;
            if (v instanceof Short) return SHORT;
            if (v instanceof Long) return LONG;
            if (v instanceof Float) return FLOAT;
            if (v instanceof Double) return DOUBLE;
            return INT;
        }
        throw new IllegalArgumentException("Cannot write tag " + tag);
    }

    private static void writePayload(DataOutputStream out, Tag tag) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.keySet()) {
                Tag child = compound.get(key);
                out.writeByte(typeOf(child));
                out.writeUTF(key);
                writePayload(out, child);
            }
            out.writeByte(END);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.isEmpty() ? END : typeOf(list.get(0)));
            out.writeInt(list.size());
            for (Tag child : list) writePayload(out, child);
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.value());
        } else if (tag instanceof IntArrayTag a) {
            out.writeInt(a.value().length);
            for (int v : a.value()) out.writeInt(v);
        } else if (tag instanceof NumericTag n) {
            switch (typeOf(tag)) {
                case BYTE -> out.writeByte(n.value().byteValue());
                case SHORT -> out.writeShort(n.value().shortValue());
                case LONG -> out.writeLong(n.value().longValue());
                case FLOAT -> out.writeFloat(n.value().floatValue());
                case DOUBLE -> out.writeDouble(n.value().doubleValue());
                default -> out.writeInt(n.value().intValue());
            }
        }
    }
}
