/*
 * Carries a chest block position and a list of item stacks as one custom payload. Encoding is
 * written by hand in write and mirrored by the buffer constructor, and STREAM_CODEC joins the two,
 * so the write order and the read order must stay identical: position first, then the
 * length-prefixed stack list.
 */
package org.example.denis.chestorganiser.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record SyncChestTrackerItemsPacket(BlockPos chestPos, List<ItemStack> items) implements CustomPacketPayload {
    public static final Type<SyncChestTrackerItemsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "sync_chest_tracker_items"));

    /**
     * ofMember uses the instance method write as the encoder and the buffer constructor as the
     * decoder.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncChestTrackerItemsPacket> STREAM_CODEC = StreamCodec.ofMember(
        SyncChestTrackerItemsPacket::write,
        SyncChestTrackerItemsPacket::new
    );

    /**
     * The buffer is RegistryFriendlyByteBuf because ItemStack.STREAM_CODEC is typed on it; a plain
     * FriendlyByteBuf would not fit that codec.
     */
    public SyncChestTrackerItemsPacket(RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf));
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(chestPos);
        ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, items);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
