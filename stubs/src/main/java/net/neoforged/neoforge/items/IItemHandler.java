// Stand-in for NeoForge's IItemHandler: slot-based access to an inventory, with simulated moves.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /**
     * Puts as much of the stack into the slot as fits and returns the rest; simulate changes nothing.
     */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /**
     * Takes up to amount from the slot and returns what was taken; simulate changes nothing.
     */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
