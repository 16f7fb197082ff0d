package org.example.denis.chestorganiser.data;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * World-level storage for custom item categories ("folders").
 * These are user-defined groups of specific items that can be assigned to chests.
 * Stored as world data via SavedData for persistence.
 */
public class CustomCategoryStorage extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "chestorganiser_custom_categories";

    /** Category name -> set of item ResourceLocations */
    private final Map<String, Set<ResourceLocation>> categories = new LinkedHashMap<>();

    /**
     * Load from NBT
     */
    public static CustomCategoryStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        CustomCategoryStorage storage = new CustomCategoryStorage();

        CompoundTag catsTag = tag.getCompound("categories");
        for (String name : catsTag.getAllKeys()) {
            Set<ResourceLocation> items = new HashSet<>();
            // Non-string entries are dropped by getList, and names that fail to parse as
            // ResourceLocation are skipped instead of failing the load.
            ListTag itemList = catsTag.getList(name, StringTag.TAG_STRING);
            for (int i = 0; i < itemList.size(); i++) {
                ResourceLocation rl = ResourceLocation.tryParse(itemList.getString(i));
                if (rl != null) {
                    items.add(rl);
                }
            }
            storage.categories.put(name, items);
        }

        LOGGER.debug("Loaded {} custom categories from world data", storage.categories.size());
        return storage;
    }

    /**
     * Save to NBT
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag catsTag = new CompoundTag();

        for (var entry : categories.entrySet()) {
            ListTag itemList = new ListTag();
            for (ResourceLocation rl : entry.getValue()) {
                itemList.add(StringTag.valueOf(rl.toString()));
            }
            catsTag.put(entry.getKey(), itemList);
        }

        tag.put("categories", catsTag);
        LOGGER.debug("Saved {} custom categories to world data", categories.size());
        return tag;
    }

    // ========== Category Management ==========

    /**
     * Create a new empty category. No-op if it already exists.
     */
    public void createCategory(String name) {
        if (!categories.containsKey(name)) {
            categories.put(name, new HashSet<>());
            setDirty();
        }
    }

    /**
     * Delete a category entirely
     */
    public void deleteCategory(String name) {
        if (categories.remove(name) != null) {
            setDirty();
        }
    }

    /**
     * Rename a category
     */
    public void renameCategory(String oldName, String newName) {
        // If newName already exists, its items are replaced by the renamed set without merging.
        // Renaming does not update chests that enabled the old name, so those chests no longer
        // match it.
        Set<ResourceLocation> items = categories.remove(oldName);
        if (items != null) {
            categories.put(newName, items);
            setDirty();
        }
    }

    /**
     * Add an item to a category. No-op if the category doesn't exist.
     */
    public void addItem(String categoryName, ResourceLocation itemId) {
        Set<ResourceLocation> items = categories.get(categoryName);
        // Adding an item already present does not mark the storage dirty.
        if (items != null && items.add(itemId)) {
            setDirty();
        }
    }

    /**
     * Remove an item from a category
     */
    public void removeItem(String categoryName, ResourceLocation itemId) {
        Set<ResourceLocation> items = categories.get(categoryName);
        if (items != null && items.remove(itemId)) {
            setDirty();
        }
    }

    /**
     * Check if a category exists
     */
    public boolean hasCategory(String name) {
        return categories.containsKey(name);
    }

    /**
     * Get all category names
     */
    public Set<String> getCategoryNames() {
        return Collections.unmodifiableSet(categories.keySet());
    }

    /**
     * Get items in a category
     */
    public Set<ResourceLocation> getItemsInCategory(String name) {
        return Collections.unmodifiableSet(categories.getOrDefault(name, Collections.emptySet()));
    }

    /**
     * Get all categories and their items
     */
    public Map<String, Set<ResourceLocation>> getAllCategories() {
        // Read-only map, but the inner item sets are the live mutable ones.
        return Collections.unmodifiableMap(categories);
    }

    /**
     * Check if the named custom category contains the given item.
     * Used by chests to determine if they accept an item via custom categories.
     */
    public boolean categoryContainsItem(String categoryName, ResourceLocation itemId) {
        Set<ResourceLocation> items = categories.get(categoryName);
        return items != null && items.contains(itemId);
    }

    // ========== Tag Serialization ==========

    /**
     * Serialize all custom categories to a CompoundTag
     */
    public CompoundTag serializeToTag() {
        CompoundTag tag = new CompoundTag();
        // Registries are passed as null; save here does not use them. This goes through save, so
        // it logs the save message too.
        return save(tag, null);
    }

    /**
     * Deserialize custom categories from a CompoundTag.
     * Returns a fresh map — does NOT modify this storage instance.
     */
    public static Map<String, Set<ResourceLocation>> deserializeFromTag(CompoundTag tag) {
        // Same parsing rules as load. A null tag gives an empty map.
        Map<String, Set<ResourceLocation>> result = new LinkedHashMap<>();
        if (tag == null) return result;

        CompoundTag catsTag = tag.getCompound("categories");
        for (String name : catsTag.getAllKeys()) {
            Set<ResourceLocation> items = new HashSet<>();
            ListTag itemList = catsTag.getList(name, StringTag.TAG_STRING);
            for (int i = 0; i < itemList.size(); i++) {
                ResourceLocation rl = ResourceLocation.tryParse(itemList.getString(i));
                if (rl != null) {
                    items.add(rl);
                }
            }
            result.put(name, items);
        }
        return result;
    }

    // ========== Accessor ==========

    /**
     * Get the storage instance for a level (server-side only)
     */
    public static CustomCategoryStorage get(Level level) {
        // Client levels have no data storage here, so callers must check the side before calling.
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                    CustomCategoryStorage::new,
                    CustomCategoryStorage::load
                ),
                DATA_NAME
            );
        }
        throw new IllegalArgumentException("CustomCategoryStorage can only be accessed server-side!");
    }
}
