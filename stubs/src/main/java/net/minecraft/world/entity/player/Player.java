// Stand-in for Minecraft's Player: an entity with an inventory and, at times, an open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory;
    /**
     * The open menu, or null when none is open.
     */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name, Inventory inventory) {
        super(level, uuid, name);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.selected);
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }
}
