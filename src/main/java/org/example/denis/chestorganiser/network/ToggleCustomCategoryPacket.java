/*
 * Same fields as the plain category toggle, a chest position and a category name, but under its
 * own toggle_custom_category id so a receiver can tell the two kinds apart.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleCustomCategoryPacket(
    BlockPos chestPos,
    String categoryName
) implements CustomPacketPayload {
    
    public static final Type<ToggleCustomCategoryPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("chestorganiser", "toggle_custom_category")
    );
    
    /**
     * The position comes first, then the name as a UTF-8 string, decoded in that order into the
     * canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, ToggleCustomCategoryPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, ToggleCustomCategoryPacket::chestPos,
        ByteBufCodecs.STRING_UTF8, ToggleCustomCategoryPacket::categoryName,
        ToggleCustomCategoryPacket::new
    );
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
