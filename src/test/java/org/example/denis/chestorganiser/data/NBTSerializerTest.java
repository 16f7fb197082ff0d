/*
 * Checks that NBTSerializer can write a ChestConfigData to a CompoundTag and read it back with its
 * enabled and custom categories, per-category blacklists and whitelists and override items intact,
 * and that an older tag naming combined categories is read as the separate ones.
 */
package org.example.denis.chestorganiser.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.category.ItemCategory;
import org.junit.jupiter.api.Test;

class NBTSerializerTest {
    private static final ResourceLocation IRON = ResourceLocation.withDefaultNamespace("iron_ingot");
    private static final ResourceLocation SWORD = ResourceLocation.withDefaultNamespace("diamond_sword");

    @Test
    void roundTripKeepsEverySetting() {
        ChestConfigData data = new ChestConfigData();
        data.enableCategory(ItemCategory.WOOD);
        data.enableCategory(ItemCategory.ALL_UNSORTED);
        data.enableCustomCategory("Gems");
        data.addToBlacklist(ItemCategory.WOOD, IRON);
        data.addToWhitelist(ItemCategory.ALL_UNSORTED, SWORD);
        data.addOverride(SWORD);

        ChestConfigData back = NBTSerializer.deserialize(NBTSerializer.serialize(data));
        assertEquals(data.getEnabledCategories(), back.getEnabledCategories());
        assertEquals(Set.of("Gems"), back.getEnabledCustomCategories());
        assertEquals(data.getAllBlacklistedItems(), back.getAllBlacklistedItems());
        assertEquals(data.getAllWhitelistedItems(), back.getAllWhitelistedItems());
        assertEquals(Set.of(SWORD), back.getOverrideItems());
        // A null tag gives a config with no enabled categories rather than an exception.
        assertEquals(Set.of(), NBTSerializer.deserialize(null).getEnabledCategories());
    }

    @Test
    void legacyCombinedCategoriesAndTheirListsAreSplit() {
        CompoundTag tag = new CompoundTag();
        // Names come in mixed case and one matches no ItemCategory: the expected set shows case
        // ignored, the unknown name dropped, ores_ingots split into ORES and INGOTS and
        // ARMOR_TOOLS into ARMOR and TOOLS.
        tag.put("EnabledCategories", strings("ores_ingots", "ARMOR_TOOLS", "NO_SUCH_CATEGORY", "food"));
        CompoundTag blacklist = new CompoundTag();
        // Of a valid id and a string that is no resource location, only the iron ingot is expected
        // back, on both ORES and INGOTS.
        blacklist.put("ORES_INGOTS", strings("minecraft:iron_ingot", "Not An Id!"));
        tag.put("BlacklistedItems", blacklist);
        CompoundTag whitelist = new CompoundTag();
        whitelist.put("ARMOR_TOOLS", strings("minecraft:diamond_sword"));
        tag.put("WhitelistedItems", whitelist);

        ChestConfigData data = NBTSerializer.deserialize(tag);
        assertEquals(Set.of(ItemCategory.ORES, ItemCategory.INGOTS, ItemCategory.ARMOR, ItemCategory.TOOLS, ItemCategory.FOOD),
                data.getEnabledCategories());
        assertEquals(Set.of(IRON), data.getBlacklistedItems(ItemCategory.ORES));
        assertEquals(Set.of(IRON), data.getBlacklistedItems(ItemCategory.INGOTS));
        assertEquals(Set.of(SWORD), data.getWhitelistedItems(ItemCategory.ARMOR));
        assertEquals(Set.of(SWORD), data.getWhitelistedItems(ItemCategory.TOOLS));
    }

    /**
     * Builds the string lists the legacy tag keys hold, one StringTag per value in order.
     */
    private static ListTag strings(String... values) {
        ListTag list = new ListTag();
        for (String value : values) list.add(StringTag.valueOf(value));
        return list;
    }
}
