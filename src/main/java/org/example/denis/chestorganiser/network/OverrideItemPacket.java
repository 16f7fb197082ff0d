/*
 * Client-to-server request to add or remove an item override on one chest's config. It is encoded
 * as block position, item id string and a boolean. PacketHandler.handleOverrideItem checks the
 * player's distance and that a chest is at that position, and drops ids that do not parse.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Пакет для добавления/удаления override для предмета на сервер.
 */
public record OverrideItemPacket(
        BlockPos chestPos,
        String itemId,
        boolean add // true = добавить override, false = убрать override
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OverrideItemPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "override_item"));

    /**
     * The field order sets the encoding: position, then item id, then the add flag.
     */
    public static final StreamCodec<FriendlyByteBuf, OverrideItemPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OverrideItemPacket::chestPos,
            ByteBufCodecs.STRING_UTF8, OverrideItemPacket::itemId,
            ByteBufCodecs.BOOL, OverrideItemPacket::add,
            OverrideItemPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
