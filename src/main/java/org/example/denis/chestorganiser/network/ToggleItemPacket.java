/*
 * Payload naming a chest position, a category, an item id and a blacklist flag, registered under
 * the toggle_item id.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleItemPacket(
    BlockPos chestPos,
    String categoryName,
    String itemId,
    boolean blacklist
) implements CustomPacketPayload {
    
    public static final Type<ToggleItemPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "toggle_item"));
    
    /**
     * There are four fields in a fixed order: position, category name, item id, then the boolean
     * flag. composite reads them in this order and passes them to the canonical constructor, so
     * the order of the pairs must match the order of the record components.
     */
    public static final StreamCodec<FriendlyByteBuf, ToggleItemPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, ToggleItemPacket::chestPos,
        ByteBufCodecs.STRING_UTF8, ToggleItemPacket::categoryName,
        ByteBufCodecs.STRING_UTF8, ToggleItemPacket::itemId,
        ByteBufCodecs.BOOL, ToggleItemPacket::blacklist,
        ToggleItemPacket::new
    );
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
