/*
 * Payload naming a chest position and a category name, registered under the toggle_category id.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleCategoryPacket(
    BlockPos chestPos,
    String categoryName
) implements CustomPacketPayload {
    
    public static final Type<ToggleCategoryPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "toggle_category"));
    
    /**
     * The position is encoded first, then the name as a UTF-8 string; composite decodes them in
     * that order and passes both to the canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, ToggleCategoryPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, ToggleCategoryPacket::chestPos,
        ByteBufCodecs.STRING_UTF8, ToggleCategoryPacket::categoryName,
        ToggleCategoryPacket::new
    );
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
