/*
 * Checks the order of CategoryRegistry's rules by looking up ids that several rules could match,
 * plus one mod item registered at run time, and the member counts of two categories.
 */
package org.example.denis.chestorganiser.category;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class CategoryRegistryTest {
    @Test
    void rulesApplyInTheirOrder() {
        // A mod's block whose path has both a dye keyword and a wood keyword.
        ResourceLocation carpet = ResourceLocation.fromNamespaceAndPath("testmod", "birch_wood_carpet");
        // The built-in item registry is static for the JVM, so the item is added only when its id
        // is not there yet.
        if (!BuiltInRegistries.ITEM.containsKey(carpet)) BuiltInRegistries.ITEM.register(carpet, new BlockItem(new Item.Properties()));
        // Runs after the registration, so the lookups below come after the new item is present.
        CategoryRegistry.invalidateCache();

        Map<String, ItemCategory> expected = Map.ofEntries(
                // food before potions and brewing; the golden apples are combat
                Map.entry("golden_apple", ItemCategory.COMBAT), Map.entry("spider_eye", ItemCategory.FOOD),
                Map.entry("splash_potion", ItemCategory.POTIONS_BREWING), Map.entry("experience_bottle", ItemCategory.POTIONS_BREWING),
                Map.entry("tipped_arrow", ItemCategory.COMBAT),
                // brewing before redstone
                Map.entry("redstone", ItemCategory.POTIONS_BREWING), Map.entry("redstone_torch", ItemCategory.REDSTONE),
                Map.entry("ender_pearl", ItemCategory.COMBAT), Map.entry("shield", ItemCategory.ARMOR),
                Map.entry("mace", ItemCategory.TOOLS), Map.entry("raw_iron", ItemCategory.ORES), Map.entry("coal", ItemCategory.INGOTS),
                // decoration and dye keywords before wood
                Map.entry("flower_pot", ItemCategory.DYES_DECORATION), Map.entry("white_concrete_powder", ItemCategory.DYES_DECORATION),
                Map.entry("testmod:birch_wood_carpet", ItemCategory.DYES_DECORATION),
                // wood furniture only with a wood prefix
                Map.entry("stick", ItemCategory.WOOD), Map.entry("stripped_oak_log", ItemCategory.WOOD),
                Map.entry("dark_oak_door", ItemCategory.WOOD), Map.entry("oak_boat", ItemCategory.WOOD),
                Map.entry("stone_stairs", ItemCategory.BLOCKS), Map.entry("iron_door", ItemCategory.BLOCKS),
                // non-block keywords, then the fallbacks
                Map.entry("cobblestone_wall", ItemCategory.MISCELLANEOUS), Map.entry("soul_torch", ItemCategory.MISCELLANEOUS),
                Map.entry("stone", ItemCategory.BLOCKS), Map.entry("bone", ItemCategory.MISCELLANEOUS));
        // Plain ids parse into the minecraft namespace, and each id is the failure message, so a
        // wrong entry names itself.
        expected.forEach((id, category) ->
                assertEquals(category, CategoryRegistry.getCategoryForItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))), id));

        // ALL_UNSORTED has no members of its own, while INGOTS lists 14 items, coal among them per
        // the map above.
        assertTrue(CategoryRegistry.getItemsInCategory(ItemCategory.ALL_UNSORTED).isEmpty());
        assertEquals(14, CategoryRegistry.getItemsInCategory(ItemCategory.INGOTS).size());
    }
}
