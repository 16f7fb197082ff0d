// Stand-in for Minecraft's FriendlyByteBuf: a heap byte buffer with helpers for game values.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /**
     * Reads the three-int form of BlockPos.STREAM_CODEC, not the game's single packed long.
     */
    public BlockPos readBlockPos() {
        return BlockPos.STREAM_CODEC.decode(this);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        BlockPos.STREAM_CODEC.encode(this, pos);
        return this;
    }

    public CompoundTag readNbt() {
        return ByteBufCodecs.TAG.decode(this) instanceof CompoundTag compound ? compound : null;
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        ByteBufCodecs.TAG.encode(this, tag);
        return this;
    }
}
