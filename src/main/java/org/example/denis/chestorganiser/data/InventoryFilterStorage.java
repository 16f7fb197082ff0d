/*
 * Keeps two kinds of item filter per player UUID in world save data. One is a set of item IDs
 * matched by registry name alone. The other is a list of exact stacks, matched by item and
 * components with damage ignored. get fetches or creates the instance from the server level's data
 * storage, and load and save convert both maps to and from one "players" list of per-player
 * compounds. The toggle methods are the only mutators, and each marks the data dirty so the level
 * writes it on its next save.
 */
package org.example.denis.chestorganiser.data;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class InventoryFilterStorage extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "chestorganiser_inventory_filters";

    /**
     * ID-only filters; a player keeps a mapping here even after every ID is toggled off, and that
     * empty set is still saved.
     */
    private final Map<UUID, Set<ResourceLocation>> playerFilters = new HashMap<>();
    /**
     * Exact filters; toggleExactFiltered adds a stack only when no existing entry matches it, and
     * always stores it with DAMAGE removed and count 1.
     */
    private final Map<UUID, List<ItemStack>> playerExactFilters = new HashMap<>();

    public static InventoryFilterStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        InventoryFilterStorage storage = new InventoryFilterStorage();

        if (tag.contains("players", ListTag.TAG_LIST)) {
            ListTag playerList = tag.getList("players", CompoundTag.TAG_COMPOUND);
            for (int i = 0; i < playerList.size(); i++) {
                CompoundTag entry = playerList.getCompound(i);
                // Every entry gets a playerFilters mapping, even with no IDs, because an absent or
                // mistyped "items" key reads as an empty list.
                UUID uuid = entry.getUUID("uuid");

                Set<ResourceLocation> items = new HashSet<>();
                ListTag itemList = entry.getList("items", StringTag.TAG_STRING);
                for (int j = 0; j < itemList.size(); j++) {
                    // tryParse returns null for a malformed ID, which is dropped instead of
                    // failing the whole load.
                    ResourceLocation rl = ResourceLocation.tryParse(itemList.getString(j));
                    if (rl != null) items.add(rl);
                }

                storage.playerFilters.put(uuid, items);

                // exact_items is optional per entry, so a player saved with only ID filters gets
                // no exact-filter list.
                if (entry.contains("exact_items", ListTag.TAG_LIST)) {
                    List<ItemStack> exactItems = new ArrayList<>();
                    ListTag exactList = entry.getList("exact_items", CompoundTag.TAG_COMPOUND);
                    for (int j = 0; j < exactList.size(); j++) {
                        // A compound that fails to decode against the current registries yields an
                        // empty Optional and is skipped.
                        Optional<ItemStack> parsed = ItemStack.parse(registries, exactList.getCompound(j));
                        parsed.ifPresent(exactItems::add);
                    }
                    storage.playerExactFilters.put(uuid, exactItems);
                }
            }
        }

        LOGGER.debug("Loaded inventory filters for {} players", storage.playerFilters.size());
        return storage;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag playerList = new ListTag();

        // A player may appear in either map or both, so the union of keys decides what is written;
        // each UUID produces exactly one compound.
        Set<UUID> allUuids = new HashSet<>();
        allUuids.addAll(playerFilters.keySet());
        allUuids.addAll(playerExactFilters.keySet());

        for (UUID uuid : allUuids) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("uuid", uuid);

            ListTag itemList = new ListTag();
            if (playerFilters.containsKey(uuid)) {
                for (ResourceLocation rl : playerFilters.get(uuid)) {
                    itemList.add(StringTag.valueOf(rl.toString()));
                }
            }
            // items is written even when empty, so load always rebuilds the ID-filter mapping for
            // that player.
            entryTag.put("items", itemList);

            // exact_items is written only when the player has an exact-filter list, which keeps
            // its absence intact across a save and load.
            if (playerExactFilters.containsKey(uuid)) {
                ListTag exactList = new ListTag();
                for (ItemStack exactStack : playerExactFilters.get(uuid)) {
                    // saveOptional writes an empty compound for an empty stack instead of failing.
                    Tag itemTag = exactStack.saveOptional(registries);
                    exactList.add(itemTag);
                }
                entryTag.put("exact_items", exactList);
            }

            playerList.add(entryTag);
        }

        tag.put("players", playerList);
        return tag;
    }

    /**
     * A player with no set, or whose set lacks the ID, is not filtered.
     */
    public boolean isFiltered(UUID playerUUID, ResourceLocation itemId) {
        Set<ResourceLocation> set = playerFilters.get(playerUUID);
        return set != null && set.contains(itemId);
    }

    /**
     * An empty stack never matches; otherwise the stored list is scanned linearly and the first
     * equal entry decides.
     */
    public boolean isExactFiltered(UUID playerUUID, ItemStack stack) {
        if (stack.isEmpty()) return false;

        List<ItemStack> exactItems = playerExactFilters.get(playerUUID);
        if (exactItems == null || exactItems.isEmpty()) return false;

        for (ItemStack filtered : exactItems) {
            if (isSameItemSameComponentsIgnoreDamage(filtered, stack)) return true;
        }
        return false;
    }

    /**
     * Different items fail at once. When neither stack carries DAMAGE, the library comparison runs
     * directly. Otherwise both are copied, so the callers' stacks keep their damage, DAMAGE is
     * removed from each copy, and the copies are compared. For example, a stored sword with no
     * damage matches a held sword with damage 40 and the same enchantments, but not one with
     * different enchantments. Stack counts never matter.
     */
    public static boolean isSameItemSameComponentsIgnoreDamage(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;

        if (!a.has(net.minecraft.core.component.DataComponents.DAMAGE)
                && !b.has(net.minecraft.core.component.DataComponents.DAMAGE)) {
            return ItemStack.isSameItemSameComponents(a, b);
        }

        ItemStack copyA = a.copy();
        ItemStack copyB = b.copy();

        copyA.remove(net.minecraft.core.component.DataComponents.DAMAGE);
        copyB.remove(net.minecraft.core.component.DataComponents.DAMAGE);

        return ItemStack.isSameItemSameComponents(copyA, copyB);
    }

    /**
     * Returns the state after the toggle. computeIfAbsent leaves a set in place even when it
     * becomes empty, and the data is marked dirty on every call.
     */
    public boolean toggleFiltered(UUID playerUUID, ResourceLocation itemId) {
        Set<ResourceLocation> set = playerFilters.computeIfAbsent(playerUUID, k -> new HashSet<>());
        boolean nowFiltered;
        if (set.contains(itemId)) {
            set.remove(itemId);
            nowFiltered = false;
        } else {
            set.add(itemId);
            nowFiltered = true;
        }
        setDirty();
        return nowFiltered;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean toggleExactFiltered(UUID playerUUID, ItemStack stack) {
        // Only the first matching entry is removed before the loop stops, so each call either
        // removes one filter or adds one.
        List<ItemStack> exactItems = playerExactFilters.computeIfAbsent(playerUUID, k -> new ArrayList<>());
        boolean nowFiltered = true;

        Iterator<ItemStack> iterator = exactItems.iterator();
        while (iterator.hasNext()) {
            ItemStack filtered = iterator.next();
            if (isSameItemSameComponentsIgnoreDamage(filtered, stack)) {
                iterator.remove();
                nowFiltered = false;
                break;
            }
        }

        if (nowFiltered) {
            // The stored copy is detached from the caller's stack, so later changes to that stack
            // do not alter the filter.
            ItemStack toStore = stack.copy();
            toStore.remove(net.minecraft.core.component.DataComponents.DAMAGE);
            toStore.setCount(1);
            exactItems.add(toStore);
        }

        setDirty();
        return nowFiltered;
    }

    /**
     * Read-only view over the live set, so later toggles show through it; an unknown player gets
     * an empty set.
     */
    public Set<ResourceLocation> getFilteredItems(UUID playerUUID) {
        return Collections.unmodifiableSet(
                playerFilters.getOrDefault(playerUUID, Collections.emptySet())
        );
    }

    public List<ItemStack> getExactFilteredItems(UUID playerUUID) {
        return Collections.unmodifiableList(
                playerExactFilters.getOrDefault(playerUUID, Collections.emptyList())
        );
    }

    /**
     * One instance per level data storage under DATA_NAME: the constructor is used when nothing is
     * saved, and load is used otherwise. Client-side levels are rejected.
     */
    public static InventoryFilterStorage get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(InventoryFilterStorage::new, InventoryFilterStorage::load),
                    DATA_NAME
            );
        }
        throw new IllegalArgumentException("InventoryFilterStorage can only be accessed server-side!");
    }
}
