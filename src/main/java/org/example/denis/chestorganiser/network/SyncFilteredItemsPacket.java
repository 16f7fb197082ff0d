/*
 * Sends two filter lists and a flag in one payload: item ids as strings, exact item stacks, and
 * openScreen. Encoding is written by hand in write and mirrored by the buffer constructor, with
 * STREAM_CODEC joining them, so both must keep the same field order.
 */
package org.example.denis.chestorganiser.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record SyncFilteredItemsPacket(List<String> filteredItemIds, List<ItemStack> exactFilteredItems, boolean openScreen) implements CustomPacketPayload {
    public static final Type<SyncFilteredItemsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "sync_filtered_items"));
    
    /**
     * ofMember takes write as the encoder and the buffer constructor as the decoder.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncFilteredItemsPacket> STREAM_CODEC = StreamCodec.ofMember(
        SyncFilteredItemsPacket::write,
        SyncFilteredItemsPacket::new
    );
    
    /**
     * The read order is id list, stack list, then the boolean; if it drifts from write, every
     * later field is read from the wrong bytes.
     */
    public SyncFilteredItemsPacket(RegistryFriendlyByteBuf buf) {
        this(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
            ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
            buf.readBoolean()
        );
    }
    
    public void write(RegistryFriendlyByteBuf buf) {
        ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, filteredItemIds);
        ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, exactFilteredItems);
        // The flag goes last, after both length-prefixed lists.
        buf.writeBoolean(openScreen);
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
