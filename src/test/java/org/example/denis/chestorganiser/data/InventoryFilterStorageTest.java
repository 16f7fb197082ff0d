/*
 * Checks the per-player filters of InventoryFilterStorage: an exact filter taken from a named,
 * damaged stack of two swords keeps one undamaged copy, matches later swords by name whatever
 * their damage or count, and survives a save and load, while toggling by item id adds and then
 * removes.
 */
package org.example.denis.chestorganiser.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class InventoryFilterStorageTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final ResourceLocation SWORD = ResourceLocation.withDefaultNamespace("diamond_sword");

    @Test
    void exactFiltersIgnoreDamageOnlyAndStoreOneCleanStack() {
        InventoryFilterStorage storage = new InventoryFilterStorage();
        assertTrue(storage.toggleExactFiltered(PLAYER, sword("Keeper", 7, 2)));
        ItemStack stored = storage.getExactFilteredItems(PLAYER).get(0);
        assertEquals(1, stored.getCount());
        assertFalse(stored.has(DataComponents.DAMAGE));

        // Damage 300 and count 1 still match the Keeper sword; a name of Other, or a plain sword
        // with no name, does not.
        assertTrue(storage.isExactFiltered(PLAYER, sword("Keeper", 300, 1)));
        assertFalse(storage.isExactFiltered(PLAYER, sword("Other", 7, 1)));
        assertFalse(storage.isExactFiltered(PLAYER, new ItemStack(BuiltInRegistries.ITEM.get(SWORD))));

        InventoryFilterStorage reloaded = InventoryFilterStorage.load(storage.save(new CompoundTag(), null), null);
        assertTrue(reloaded.isExactFiltered(PLAYER, sword("Keeper", 0, 1)));
        // Toggling a matching sword on the reloaded copy removes the entry and returns false,
        // which leaves the player's exact list empty.
        assertFalse(reloaded.toggleExactFiltered(PLAYER, sword("Keeper", 1, 1)));
        assertTrue(reloaded.getExactFilteredItems(PLAYER).isEmpty());

        assertTrue(storage.toggleFiltered(PLAYER, SWORD));
        assertFalse(storage.toggleFiltered(PLAYER, SWORD));
        assertFalse(storage.isFiltered(PLAYER, SWORD));
    }

    /**
     * Only name, damage and count vary between the swords the checks above compare.
     */
    private static ItemStack sword(String name, int damage, int count) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(SWORD), count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        stack.set(DataComponents.DAMAGE, damage);
        return stack;
    }
}
