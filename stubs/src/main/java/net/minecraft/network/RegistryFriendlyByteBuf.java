// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer that item stacks are written into.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
