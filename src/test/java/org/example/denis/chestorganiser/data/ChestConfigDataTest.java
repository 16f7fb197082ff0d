/*
 * Unit tests of ChestConfigData's routing, run outside the game. They check which items a chest
 * accepts through an override, an enabled category, a blacklist, a whitelist, All Unsorted or a
 * custom category. They also check how the specificity score and the configured flag follow the
 * enabled sets. acceptsItemSpecifically is false for an All Unsorted match that acceptsItem
 * allows.
 */
package org.example.denis.chestorganiser.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.category.ItemCategory;
import org.junit.jupiter.api.Test;

class ChestConfigDataTest {
    private static final ResourceLocation IRON = ResourceLocation.withDefaultNamespace("iron_ingot");
    private static final ResourceLocation APPLE = ResourceLocation.withDefaultNamespace("apple");

    @Test
    void routingFollowsOverridesUnsortedCategoriesBlacklistsAndWhitelists() {
        ChestConfigData data = new ChestConfigData();
        // With nothing enabled, an item is refused even in its own category.
        assertFalse(data.acceptsItem(IRON, ItemCategory.INGOTS));
        data.addOverride(APPLE);
        // The override accepts the apple though FOOD is not enabled.
        assertTrue(data.acceptsItemSpecifically(APPLE, ItemCategory.FOOD));

        data.enableCategory(ItemCategory.INGOTS);
        data.addToBlacklist(ItemCategory.INGOTS, IRON);
        assertFalse(data.acceptsItem(IRON, ItemCategory.INGOTS));
        // a whitelist entry under another enabled category still takes it
        data.enableCategory(ItemCategory.ORES);
        data.addToWhitelist(ItemCategory.ORES, IRON);
        // The ORES whitelist takes iron despite its INGOTS blacklist, but only while ORES stays
        // enabled.
        assertTrue(data.acceptsItemSpecifically(IRON, ItemCategory.INGOTS));
        data.disableCategory(ItemCategory.ORES);
        assertFalse(data.acceptsItemSpecifically(IRON, ItemCategory.INGOTS));

        ChestConfigData unsorted = new ChestConfigData();
        unsorted.enableCategory(ItemCategory.ALL_UNSORTED);
        assertTrue(unsorted.acceptsItem(IRON, ItemCategory.INGOTS));
        // All Unsorted accepts in general but not specifically, and its own blacklist then removes
        // iron.
        assertFalse(unsorted.acceptsItemSpecifically(IRON, ItemCategory.INGOTS));
        unsorted.addToBlacklist(ItemCategory.ALL_UNSORTED, IRON);
        assertFalse(unsorted.acceptsItem(IRON, ItemCategory.INGOTS));

        CustomCategoryStorage custom = new CustomCategoryStorage();
        custom.createCategory("Snacks");
        custom.addItem("Snacks", APPLE);
        ChestConfigData snacks = new ChestConfigData();
        snacks.toggleCustomCategory("Snacks");
        // Membership is read from the storage passed in, so deleting the category there stops the
        // match though the chest still has the name enabled.
        assertTrue(snacks.acceptsItemViaCustomCategory(APPLE, custom));
        custom.deleteCategory("Snacks");
        assertFalse(snacks.acceptsItemViaCustomCategory(APPLE, custom));
    }

    @Test
    void specificityAndConfiguredStateFollowTheEnabledSetsAndBlacklists() {
        ChestConfigData data = new ChestConfigData();
        data.addToBlacklist(ItemCategory.INGOTS, IRON);
        // A blacklist alone does not make the chest configured.
        assertFalse(data.isConfigured());
        data.enableCategory(ItemCategory.INGOTS);
        assertTrue(data.isConfigured());
        int ingotsOnly = data.getSpecificityScore();
        // INGOTS alone with one blacklisted item scores 12 * 10 + 1, which is 121.
        assertEquals(12 * 10 + 1, ingotsOnly);
        data.removeFromBlacklist(ItemCategory.INGOTS, IRON);
        assertTrue(data.getAllBlacklistedItems().isEmpty());
        data.enableCategory(ItemCategory.ORES);
        // A second enabled category lowers the score.
        assertTrue(data.getSpecificityScore() < ingotsOnly);

        ChestConfigData copy = new ChestConfigData(data);
        copy.toggleCategory(ItemCategory.ALL_UNSORTED);
        // All Unsorted gives -1000 even with INGOTS and ORES enabled, and toggling the copy leaves
        // the original unchanged.
        assertEquals(-1000, copy.getSpecificityScore());
        assertFalse(data.isCategoryEnabled(ItemCategory.ALL_UNSORTED));
    }
}
