/*
 * Sends a chest position together with its configuration, which travels as an NBT compound rather
 * than as a ChestConfigData object. The second constructor converts a config with
 * NBTSerializer.serialize when the packet is built, and getConfigData converts the tag back with
 * NBTSerializer.deserialize when it is read.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.NBTSerializer;

public record SyncConfigPacket(BlockPos chestPos, CompoundTag configTag) implements CustomPacketPayload {
    public static final Type<SyncConfigPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "sync_config"));
    
    /**
     * Wire order is position, then compound tag, and both are handed in that order to the
     * canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncConfigPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, SyncConfigPacket::chestPos,
        ByteBufCodecs.COMPOUND_TAG, SyncConfigPacket::configTag,
        SyncConfigPacket::new
    );
    
    public SyncConfigPacket(BlockPos pos, ChestConfigData config) {
        this(pos, NBTSerializer.serialize(config));
    }
    
    /**
     * Each call rebuilds a new config object from configTag; the packet itself keeps only the tag.
     */
    public ChestConfigData getConfigData() {
        return NBTSerializer.deserialize(configTag);
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
