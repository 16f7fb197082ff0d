/*
 * Carries a single item id string with no chest position, registered under the
 * toggle_filtered_item id.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleFilteredItemPacket(String itemId) implements CustomPacketPayload {
    public static final Type<ToggleFilteredItemPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "toggle_filtered_item"));

    /**
     * The only field is encoded as a UTF-8 string and fed back into the canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, ToggleFilteredItemPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, ToggleFilteredItemPacket::itemId,
        ToggleFilteredItemPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
