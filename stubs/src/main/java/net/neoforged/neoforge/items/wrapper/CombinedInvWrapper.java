// Stand-in for NeoForge's CombinedInvWrapper: several item handlers seen as one, slots numbered in order.
package net.neoforged.neoforge.items.wrapper;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class CombinedInvWrapper implements IItemHandler {
    private final IItemHandler[] handlers;

    public CombinedInvWrapper(IItemHandler... handlers) {
        this.handlers = handlers;
    }

    @Override
    public int getSlots() {
        int slots = 0;
        for (IItemHandler handler : handlers) slots += handler.getSlots();
        return slots;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return at(slot, IItemHandler::getStackInSlot, ItemStack.EMPTY);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return at(slot, (handler, local) -> handler.insertItem(local, stack, simulate), stack);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return at(slot, (handler, local) -> handler.extractItem(local, amount, simulate), ItemStack.EMPTY);
    }

    /**
     * Applies the action to the handler holding the slot, with the slot numbered within that handler.
     */
    private <R> R at(int slot, BiFunction<IItemHandler, Integer, R> action, R pastTheEnd) {
        for (IItemHandler handler : handlers) {
            // A negative slot goes to the first handler here, while NeoForge treats it as out of
            // range.
            if (slot < handler.getSlots()) return action.apply(handler, slot);
            slot -= handler.getSlots();
        }
        return pastTheEnd;
    }
}
