/*
 * Carries exactly one item stack, with no position and no list, encoded with
 * ItemStack.STREAM_CODEC on the registry-aware buffer. write and the buffer constructor are joined
 * by STREAM_CODEC.
 */
package org.example.denis.chestorganiser.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ToggleExactFilteredItemPacket(ItemStack itemStack) implements CustomPacketPayload {
    public static final Type<ToggleExactFilteredItemPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("chestorganiser", "toggle_exact_filtered_item"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleExactFilteredItemPacket> STREAM_CODEC = StreamCodec.ofMember(
        ToggleExactFilteredItemPacket::write,
        ToggleExactFilteredItemPacket::new
    );

    public ToggleExactFilteredItemPacket(RegistryFriendlyByteBuf buf) {
        // Reads a single stack with no length prefix, which matches the single encode call in
        // write.
        this(ItemStack.STREAM_CODEC.decode(buf));
    }

    public void write(RegistryFriendlyByteBuf buf) {
        ItemStack.STREAM_CODEC.encode(buf, itemStack);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
