/*
 * Carries every custom category definition as a single NBT compound, so the whole set goes in one
 * payload. The storage constructor snapshots a CustomCategoryStorage through serializeToTag, and
 * getCategories turns the tag back into a map from category name to a set of resource locations
 * through CustomCategoryStorage.deserializeFromTag.
 */
package org.example.denis.chestorganiser.network;

import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.data.CustomCategoryStorage;

public record SyncCustomCategoriesPacket(CompoundTag categoriesTag) implements CustomPacketPayload {
    public static final Type<SyncCustomCategoriesPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("chestorganiser", "sync_custom_categories")
    );
    
    /**
     * Only the compound tag is on the wire, encoded with the standard NBT compound codec.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCustomCategoriesPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.COMPOUND_TAG, SyncCustomCategoriesPacket::categoriesTag,
        SyncCustomCategoriesPacket::new
    );
    
    public SyncCustomCategoriesPacket(CustomCategoryStorage storage) {
        this(storage.serializeToTag());
    }
    
    /**
     * Decodes the tag anew on each call, so changes to the returned map do not alter the packet.
     */
    public Map<String, Set<ResourceLocation>> getCategories() {
        return CustomCategoryStorage.deserializeFromTag(categoriesTag);
    }
    
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
