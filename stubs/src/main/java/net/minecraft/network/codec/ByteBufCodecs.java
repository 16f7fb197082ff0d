// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values, NBT and lists.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> {
                // The length goes as a fixed four-byte int with no cap, where Minecraft writes a
                // VarInt length and limits the string size.
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                buf.writeInt(bytes.length).writeBytes(bytes);
            },
            buf -> buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString());

    /**
     * Nullable on the wire; a missing tag is written as TAG_END alone.
     */
    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(
            (buf, tag) -> {
                try {
                    NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            },
            buf -> {
                try {
                    return NbtIo.readAnyTag(new ByteBufInputStream(buf));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });

    /**
     * A decoded tag that is not a compound gives an empty CompoundTag in this stub, where
     * Minecraft throws a DecoderException.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            TAG::encode,
            buf -> TAG.decode(buf) instanceof CompoundTag compound ? compound : new CompoundTag());

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of(
                (buf, values) -> {
                    buf.writeInt(values.size());
                    for (V value : values) element.encode(buf, value);
                },
                buf -> {
                    int size = buf.readInt();
                    List<V> values = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) values.add(element.decode(buf));
                    return values;
                });
    }
}
