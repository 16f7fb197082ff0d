/*
 * Client-to-server request that edits the level's custom categories, carrying an action code and
 * two strings. The strings are encoded as an int followed by two UTF-8 strings. The factory
 * methods fill any unused string with an empty one. For a rename, the second string holds the new
 * name instead of an item id.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CustomCategoryPacket(int action, String categoryName, String itemId) implements CustomPacketPayload {

    /**
     * These codes are matched by the switch in PacketHandler.handleCustomCategory; a value with no
     * matching case changes nothing.
     */
    public static final int ACTION_CREATE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_ADD_ITEM = 2;
    public static final int ACTION_REMOVE_ITEM = 3;
    public static final int ACTION_RENAME = 4;

    public static final CustomPacketPayload.Type<CustomCategoryPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "custom_category"));

    /**
     * The field order here fixes the wire layout: action, then category name, then item id.
     */
    public static final StreamCodec<FriendlyByteBuf, CustomCategoryPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, CustomCategoryPacket::action,
            ByteBufCodecs.STRING_UTF8, CustomCategoryPacket::categoryName,
            ByteBufCodecs.STRING_UTF8, CustomCategoryPacket::itemId,
            CustomCategoryPacket::new
    );

    public static CustomCategoryPacket create(String name) {
        return new CustomCategoryPacket(ACTION_CREATE, name, "");
    }

    public static CustomCategoryPacket delete(String name) {
        return new CustomCategoryPacket(ACTION_DELETE, name, "");
    }

    /**
     * The new name travels in the itemId field, which handleCustomCategory reads back as the new
     * name.
     */
    public static CustomCategoryPacket rename(String oldName, String newName) {
        return new CustomCategoryPacket(ACTION_RENAME, oldName, newName);
    }

    public static CustomCategoryPacket addItem(String name, String itemId) {
        return new CustomCategoryPacket(ACTION_ADD_ITEM, name, itemId);
    }

    public static CustomCategoryPacket removeItem(String name, String itemId) {
        return new CustomCategoryPacket(ACTION_REMOVE_ITEM, name, itemId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
