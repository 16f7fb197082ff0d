/*
 * Payload holding only a chest block position, registered under the sync_chest_tracker id in TYPE.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncChestTrackerPacket(BlockPos chestPos) implements CustomPacketPayload {
    public static final Type<SyncChestTrackerPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "sync_chest_tracker"));

    /**
     * composite encodes the single field with BlockPos.STREAM_CODEC and rebuilds the record
     * through its canonical constructor, so a new field needs a new codec pair here.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncChestTrackerPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, SyncChestTrackerPacket::chestPos,
        SyncChestTrackerPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
