// Stand-in for Minecraft's NBT Tag: the type ids and the binary form shared by every tag kind.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    /**
     * Writes the payload only; the type id is written by the enclosing tag or by NbtIo.
     */
    void write(DataOutput out) throws IOException;

    /**
     * Reads the payload of a tag whose type id was already read.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case TAG_INT -> IntTag.valueOf(in.readInt());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            case TAG_INT_ARRAY -> IntArrayTag.read(in);
            // Other game tag types, such as long or double, throw here.
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
