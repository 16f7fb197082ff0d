package org.example.denis.chestorganiser.data;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.category.ItemCategory;

/**
 * Per-chest configuration.
 * Stores which categories are enabled, blacklisted, and whitelisted items for a specific chest.
 *
 * Item routing (checked in this order):
 *   1. Override Items — always accepted
 *   2. ALL_UNSORTED enabled — accepted unless blacklisted under ALL_UNSORTED
 *   3. Item's own category enabled — accepted unless blacklisted under that category
 *   4. Whitelist — accepted if whitelisted under any enabled category
 */
public class ChestConfigData {

    /**
     * EnumSet keeps iteration in enum declaration order, which fixes the order of the whitelist
     * scans in acceptsItem.
     */
    private final Set<ItemCategory> enabledCategories;
    private final Set<String> enabledCustomCategories;
    /** Blacklisted items per category */
    private final Map<ItemCategory, Set<ResourceLocation>> blacklistedItems;
    /** Whitelisted (explicitly included) items per category */
    private final Map<ItemCategory, Set<ResourceLocation>> whitelistedItems;
    /** Override items — always accepted regardless of enable/disable */
    private final Set<ResourceLocation> overrideItems;

    public ChestConfigData() {
        this.enabledCategories = EnumSet.noneOf(ItemCategory.class);
        // LinkedHashSet keeps the order in which custom categories were enabled.
        this.enabledCustomCategories = new LinkedHashSet<>();
        this.blacklistedItems = new EnumMap<>(ItemCategory.class);
        this.whitelistedItems = new EnumMap<>(ItemCategory.class);
        this.overrideItems = new HashSet<>();
    }

    /**
     * Deep copy: every nested set is rebuilt, so editing the copy never changes the source.
     */
    public ChestConfigData(ChestConfigData other) {
        this.enabledCategories = EnumSet.copyOf(
                other.enabledCategories.isEmpty() ? EnumSet.noneOf(ItemCategory.class) : other.enabledCategories
        );
        this.enabledCustomCategories = new LinkedHashSet<>(other.enabledCustomCategories);
        this.blacklistedItems = new EnumMap<>(ItemCategory.class);
        for (var entry : other.blacklistedItems.entrySet()) {
            this.blacklistedItems.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        this.whitelistedItems = new EnumMap<>(ItemCategory.class);
        for (var entry : other.whitelistedItems.entrySet()) {
            this.whitelistedItems.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        this.overrideItems = new HashSet<>(other.overrideItems);
    }

    // ========== Category toggle methods ==========

    public boolean isCategoryEnabled(ItemCategory category) {
        return enabledCategories.contains(category);
    }

    public void enableCategory(ItemCategory category) {
        enabledCategories.add(category);
    }

    public void disableCategory(ItemCategory category) {
        enabledCategories.remove(category);
    }

    public void toggleCategory(ItemCategory category) {
        if (enabledCategories.contains(category)) {
            enabledCategories.remove(category);
        } else {
            enabledCategories.add(category);
        }
    }

    public Set<ItemCategory> getEnabledCategories() {
        // Read-only view backed by the live set; later toggles show through it.
        return Collections.unmodifiableSet(enabledCategories);
    }

    // ========== Custom category toggle methods ==========

    public boolean isCustomCategoryEnabled(String name) {
        return enabledCustomCategories.contains(name);
    }

    public void toggleCustomCategory(String name) {
        if (enabledCustomCategories.contains(name)) {
            enabledCustomCategories.remove(name);
        } else {
            enabledCustomCategories.add(name);
        }
    }

    public void enableCustomCategory(String name) {
        enabledCustomCategories.add(name);
    }

    public void disableCustomCategory(String name) {
        enabledCustomCategories.remove(name);
    }

    public Set<String> getEnabledCustomCategories() {
        return Collections.unmodifiableSet(enabledCustomCategories);
    }

    // ========== Blacklist methods ==========

    public boolean isBlacklisted(ItemCategory category, ResourceLocation itemId) {
        Set<ResourceLocation> set = blacklistedItems.get(category);
        return set != null && set.contains(itemId);
    }

    public void addToBlacklist(ItemCategory category, ResourceLocation itemId) {
        blacklistedItems.computeIfAbsent(category, k -> new HashSet<>()).add(itemId);
    }

    public void removeFromBlacklist(ItemCategory category, ResourceLocation itemId) {
        Set<ResourceLocation> set = blacklistedItems.get(category);
        if (set != null) {
            set.remove(itemId);
            // An empty set is dropped from the map, so a key in the map always has at least one
            // item. getSpecificityScore relies on counting only the items present.
            if (set.isEmpty()) blacklistedItems.remove(category);
        }
    }

    public Set<ResourceLocation> getBlacklistedItems(ItemCategory category) {
        // Returns the empty set for a category with no list, never null.
        return Collections.unmodifiableSet(blacklistedItems.getOrDefault(category, Collections.emptySet()));
    }

    /**
     * Read-only map, but its inner sets stay mutable through the view.
     */
    public Map<ItemCategory, Set<ResourceLocation>> getAllBlacklistedItems() {
        return Collections.unmodifiableMap(blacklistedItems);
    }

    // ========== Whitelist methods ==========

    public boolean isWhitelisted(ItemCategory category, ResourceLocation itemId) {
        Set<ResourceLocation> set = whitelistedItems.get(category);
        return set != null && set.contains(itemId);
    }

    public void addToWhitelist(ItemCategory category, ResourceLocation itemId) {
        whitelistedItems.computeIfAbsent(category, k -> new HashSet<>()).add(itemId);
    }

    public void removeFromWhitelist(ItemCategory category, ResourceLocation itemId) {
        Set<ResourceLocation> set = whitelistedItems.get(category);
        if (set != null) {
            set.remove(itemId);
            if (set.isEmpty()) whitelistedItems.remove(category);
        }
    }

    public Set<ResourceLocation> getWhitelistedItems(ItemCategory category) {
        return Collections.unmodifiableSet(whitelistedItems.getOrDefault(category, Collections.emptySet()));
    }

    public Map<ItemCategory, Set<ResourceLocation>> getAllWhitelistedItems() {
        return Collections.unmodifiableMap(whitelistedItems);
    }

    // ========== Override methods ==========

    public boolean isOverridden(ResourceLocation itemId) {
        return overrideItems.contains(itemId);
    }

    public void addOverride(ResourceLocation itemId) {
        overrideItems.add(itemId);
    }

    public void removeOverride(ResourceLocation itemId) {
        overrideItems.remove(itemId);
    }

    public Set<ResourceLocation> getOverrideItems() {
        return Collections.unmodifiableSet(overrideItems);
    }

    // ========== Routing logic ==========

    /**
     * Check if this chest accepts a given item (routing logic)
     * Order: override, ALL_UNSORTED toggle, item's category toggle with blacklist, whitelist
     *
     * @param itemId The item's ResourceLocation
     * @param itemCategory The item's category
     * @return true if this chest should accept the item
     */
    public boolean acceptsItem(ResourceLocation itemId, ItemCategory itemCategory) {
        // 1. Override: always accepted (bypasses everything)
        if (overrideItems.contains(itemId)) {
            return true;
        }

        // 2. Blacklist + 4. Category toggle
        if (enabledCategories.contains(ItemCategory.ALL_UNSORTED)) {
            // ALL_UNSORTED is on — accept unless blacklisted
            return !isBlacklisted(ItemCategory.ALL_UNSORTED, itemId);
        }

        // Check if the item's specific category is enabled and not blacklisted
        if (enabledCategories.contains(itemCategory)) {
            // Being blacklisted under the item's own category does not end the check; a whitelist
            // entry under any enabled category can still accept it.
            if (!isBlacklisted(itemCategory, itemId)) {
                return true;
            }
        }

        // 3. Whitelist: accept if explicitly whitelisted under ANY enabled category
        for (ItemCategory cat : enabledCategories) {
            if (isWhitelisted(cat, itemId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Specific version for explicit manual selection — ignores the ALL_UNSORTED category
     * but still respects override, specific category toggles, and blacklist.
     */
    public boolean acceptsItemSpecifically(ResourceLocation itemId, ItemCategory itemCategory) {
        // 1. Override: always accepted
        if (overrideItems.contains(itemId)) {
            return true;
        }

        // 2. Category toggle (not ALL_UNSORTED) + 3. Blacklist
        if (itemCategory != ItemCategory.ALL_UNSORTED && enabledCategories.contains(itemCategory)) {
            if (!isBlacklisted(itemCategory, itemId)) {
                return true;
            }
        }

        // 4. Whitelist: accept if explicitly whitelisted under ANY enabled non-ALL_UNSORTED category
        for (ItemCategory cat : enabledCategories) {
            if (cat == ItemCategory.ALL_UNSORTED) continue;
            if (isWhitelisted(cat, itemId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if this chest accepts an item via a custom category.
     * This is checked separately from built-in categories and whitelists
     * because custom categories are user-defined groups of specific items.
     */
    public boolean acceptsItemViaCustomCategory(ResourceLocation itemId, CustomCategoryStorage customStorage) {
        // The custom category storage is looked up by name each call. A name enabled here but
        // deleted from storage simply never matches.
        for (String catName : enabledCustomCategories) {
            if (customStorage.categoryContainsItem(catName, itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if this chest has any configuration at all
     */
    public boolean isConfigured() {
        // Blacklists and whitelists alone do not count as configured. A chest with only those
        // entries reports false.
        return !enabledCategories.isEmpty() || !enabledCustomCategories.isEmpty() || !overrideItems.isEmpty();
    }

    /**
     * Calculate a specificity score for routing priority.
     * Higher score = more specific.
     * - ALL_UNSORTED enabled: -1000 (least specific)
     * - Fewer enabled categories: higher score (more specific)
     * - More blacklisted items: higher score (more specific exclusions)
     */
    public int getSpecificityScore() {
        int score = 0;

        if (enabledCategories.contains(ItemCategory.ALL_UNSORTED)) {
            // Very low score = very unspecific (matches everything except blacklisted)
            return -1000;
        }

        // Each disabled category adds 10
        score += (ItemCategory.values().length - enabledCategories.size()) * 10;

        // Each blacklisted item adds 1 (more exclusions = more specific)
        for (Set<ResourceLocation> set : blacklistedItems.values()) {
            score += set.size();
        }

        return score;
    }
}
