/*
 * Assigns every registered item one ItemCategory and caches the results in a map keyed by registry
 * name. The first call to getCategoryForItem or getItemsInCategory walks the whole item registry
 * once and passes each item to categorizeItem. That method tests a fixed-priority chain of
 * component checks, class checks, exact-name sets and substring keywords, and returns on the first
 * match. Later calls only read the map until invalidateCache clears it, after which the next call
 * rebuilds it from the current registry.
 */
package org.example.denis.chestorganiser.category;

import static org.example.denis.chestorganiser.category.ItemCategory.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.LingeringPotionItem;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SplashPotionItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;

public class CategoryRegistry {

    /**
     * Null means not built yet; both public lookups check it and build on demand, and
     * invalidateCache resets it to null.
     */
    private static Map<ResourceLocation, ItemCategory> itemCategoryMap = null;

    /**
     * These are exact registry names; "redstone" also appears in BREWING_ITEMS, which
     * categorizeItem checks first, so redstone dust ends up in POTIONS_BREWING rather than
     * REDSTONE.
     */
    private static final Set<ResourceLocation> REDSTONE_ITEMS = Set.of(
            ResourceLocation.withDefaultNamespace("redstone"),
            ResourceLocation.withDefaultNamespace("redstone_torch"),
            ResourceLocation.withDefaultNamespace("redstone_block"),
            ResourceLocation.withDefaultNamespace("repeater"),
            ResourceLocation.withDefaultNamespace("comparator"),
            ResourceLocation.withDefaultNamespace("piston"),
            ResourceLocation.withDefaultNamespace("sticky_piston"),
            ResourceLocation.withDefaultNamespace("observer"),
            ResourceLocation.withDefaultNamespace("dropper"),
            ResourceLocation.withDefaultNamespace("dispenser"),
            ResourceLocation.withDefaultNamespace("hopper"),
            ResourceLocation.withDefaultNamespace("lever"),
            ResourceLocation.withDefaultNamespace("tripwire_hook"),
            ResourceLocation.withDefaultNamespace("daylight_detector"),
            ResourceLocation.withDefaultNamespace("target"),
            ResourceLocation.withDefaultNamespace("tnt"),
            ResourceLocation.withDefaultNamespace("redstone_lamp"),
            ResourceLocation.withDefaultNamespace("note_block"),
            ResourceLocation.withDefaultNamespace("sculk_sensor"),
            ResourceLocation.withDefaultNamespace("calibrated_sculk_sensor"),
            ResourceLocation.withDefaultNamespace("lightning_rod")
    );

    /**
     * Checked after the armor and tool class tests and before INGOT_ITEMS, so ore and raw-metal
     * blocks land in ORES instead of reaching the BlockItem fallback that would make them BLOCKS.
     */
    private static final Set<ResourceLocation> ORE_ITEMS = Set.of(
            // Overworld stone ores
            ResourceLocation.withDefaultNamespace("iron_ore"),
            ResourceLocation.withDefaultNamespace("gold_ore"),
            ResourceLocation.withDefaultNamespace("copper_ore"),
            ResourceLocation.withDefaultNamespace("coal_ore"),
            ResourceLocation.withDefaultNamespace("diamond_ore"),
            ResourceLocation.withDefaultNamespace("emerald_ore"),
            ResourceLocation.withDefaultNamespace("lapis_ore"),
            // Nether ores and redstone ore
            ResourceLocation.withDefaultNamespace("nether_quartz_ore"),
            ResourceLocation.withDefaultNamespace("nether_gold_ore"),
            ResourceLocation.withDefaultNamespace("redstone_ore"),
            // Deepslate variants
            ResourceLocation.withDefaultNamespace("deepslate_iron_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_gold_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_copper_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_coal_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_diamond_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_emerald_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_lapis_ore"),
            ResourceLocation.withDefaultNamespace("deepslate_redstone_ore"),
            // Special ores
            ResourceLocation.withDefaultNamespace("ancient_debris"),
            // Raw ores
            ResourceLocation.withDefaultNamespace("raw_iron"),
            ResourceLocation.withDefaultNamespace("raw_gold"),
            ResourceLocation.withDefaultNamespace("raw_copper"),
            ResourceLocation.withDefaultNamespace("raw_iron_block"),
            ResourceLocation.withDefaultNamespace("raw_gold_block"),
            ResourceLocation.withDefaultNamespace("raw_copper_block")
    );

    /**
     * Coal, charcoal, gems and nuggets are grouped with ingots by exact name only; an unlisted mod
     * ingot falls through to MISCELLANEOUS unless a later keyword rule matches it.
     */
    private static final Set<ResourceLocation> INGOT_ITEMS = Set.of(
            ResourceLocation.withDefaultNamespace("coal"),
            ResourceLocation.withDefaultNamespace("charcoal"),
            ResourceLocation.withDefaultNamespace("iron_ingot"),
            ResourceLocation.withDefaultNamespace("gold_ingot"),
            ResourceLocation.withDefaultNamespace("copper_ingot"),
            ResourceLocation.withDefaultNamespace("netherite_ingot"),
            ResourceLocation.withDefaultNamespace("netherite_scrap"),
            ResourceLocation.withDefaultNamespace("diamond"),
            ResourceLocation.withDefaultNamespace("emerald"),
            ResourceLocation.withDefaultNamespace("lapis_lazuli"),
            ResourceLocation.withDefaultNamespace("quartz"),
            ResourceLocation.withDefaultNamespace("amethyst_shard"),
            ResourceLocation.withDefaultNamespace("iron_nugget"),
            ResourceLocation.withDefaultNamespace("gold_nugget")
    );

    /**
     * Includes blocks such as brewing_stand and cauldron, so they are claimed before the BlockItem
     * fallback; any entry that also carries food data is taken by the FOOD check first.
     */
    private static final Set<ResourceLocation> BREWING_ITEMS = Set.of(
            ResourceLocation.withDefaultNamespace("brewing_stand"),
            ResourceLocation.withDefaultNamespace("blaze_powder"),
            ResourceLocation.withDefaultNamespace("blaze_rod"),
            ResourceLocation.withDefaultNamespace("nether_wart"),
            ResourceLocation.withDefaultNamespace("glass_bottle"),
            ResourceLocation.withDefaultNamespace("dragon_breath"),
            ResourceLocation.withDefaultNamespace("fermented_spider_eye"),
            ResourceLocation.withDefaultNamespace("glistering_melon_slice"),
            ResourceLocation.withDefaultNamespace("ghast_tear"),
            ResourceLocation.withDefaultNamespace("magma_cream"),
            ResourceLocation.withDefaultNamespace("rabbit_foot"),
            ResourceLocation.withDefaultNamespace("spider_eye"),
            ResourceLocation.withDefaultNamespace("sugar"),
            ResourceLocation.withDefaultNamespace("gunpowder"),
            ResourceLocation.withDefaultNamespace("redstone"),
            ResourceLocation.withDefaultNamespace("glowstone_dust"),
            ResourceLocation.withDefaultNamespace("phantom_membrane"),
            ResourceLocation.withDefaultNamespace("turtle_scute"),
            ResourceLocation.withDefaultNamespace("cauldron")
    );

    /**
     * Used twice: to keep the food-bearing golden apples out of FOOD, and as the COMBAT match
     * itself.
     */
    private static final Set<ResourceLocation> COMBAT_ITEMS = Set.of(
            ResourceLocation.withDefaultNamespace("arrow"),
            ResourceLocation.withDefaultNamespace("spectral_arrow"),
            ResourceLocation.withDefaultNamespace("totem_of_undying"),
            ResourceLocation.withDefaultNamespace("ender_pearl"),    // Projectile thrown to teleport
            ResourceLocation.withDefaultNamespace("ender_eye"),       // Thrown to locate strongholds
            ResourceLocation.withDefaultNamespace("golden_apple"),    // Healing consumable used in combat
            ResourceLocation.withDefaultNamespace("enchanted_golden_apple"), // Same as golden_apple
            ResourceLocation.withDefaultNamespace("firework_rocket"), // Shot from crossbows
            ResourceLocation.withDefaultNamespace("firework_star")    // Crafting component for firework rockets
    );

    private static final Set<ResourceLocation> DECORATION_ITEMS = Set.of(
            ResourceLocation.withDefaultNamespace("painting"),
            ResourceLocation.withDefaultNamespace("item_frame"),
            ResourceLocation.withDefaultNamespace("glow_item_frame"),
            ResourceLocation.withDefaultNamespace("flower_pot"),
            ResourceLocation.withDefaultNamespace("armor_stand"),
            ResourceLocation.withDefaultNamespace("glow_ink_sac"),
            ResourceLocation.withDefaultNamespace("ink_sac"),
            ResourceLocation.withDefaultNamespace("lead"),
            ResourceLocation.withDefaultNamespace("name_tag")
    );

    // Dye & Decoration — color-word-based items that don't fit elsewhere
    private static final String[] DYE_KEYWORDS = {
            "_dye", "_candle", "_banner", "_carpet", "_bed",
            "_glazed_terracotta", "_stained_glass", "_concrete",
            "_wool", "_terracotta"
    };

    // Wood — items/blocks giving or using wood
    private static final String[] WOOD_KEYWORDS = {
            "_log", "_wood", "_planks", "_stem", "_hyphae",
            "stripped_", "bamboo_block", "bamboo_mosaic"
    };
    /**
     * Exact-name wooden blocks whose names contain none of the wood keywords, such as
     * crafting_table or barrel, plus stick; they are matched before the keyword loops.
     */
    private static final Set<ResourceLocation> WOOD_EXACT = Set.of(
            ResourceLocation.withDefaultNamespace("crafting_table"),
            ResourceLocation.withDefaultNamespace("chest"),
            ResourceLocation.withDefaultNamespace("trapped_chest"),
            ResourceLocation.withDefaultNamespace("barrel"),
            ResourceLocation.withDefaultNamespace("composter"),
            ResourceLocation.withDefaultNamespace("bookshelf"),
            ResourceLocation.withDefaultNamespace("chiseled_bookshelf"),
            ResourceLocation.withDefaultNamespace("lectern"),
            ResourceLocation.withDefaultNamespace("loom"),
            ResourceLocation.withDefaultNamespace("cartography_table"),
            ResourceLocation.withDefaultNamespace("fletching_table"),
            ResourceLocation.withDefaultNamespace("smithing_table"),
            ResourceLocation.withDefaultNamespace("jukebox"),
            ResourceLocation.withDefaultNamespace("stick")
    );
    /**
     * These count as WOOD only when the path also starts with a vanilla wood prefix, so
     * "stone_stairs" or "iron_door" match a keyword here but fall through to the BlockItem
     * fallback and become BLOCKS.
     */
    private static final String[] WOOD_FURNITURE_KEYWORDS = {
            "_fence", "_fence_gate", "_door", "_trapdoor",
            "_sign", "_hanging_sign", "_stairs", "_slab",
            "_button", "_pressure_plate", "_boat"
    };

    // Non-block suffixes to exclude from the BLOCKS fallback
    private static final String[] NON_BLOCK_KEYWORDS = {
            "_wall", "flower_pot", "cake", "ladder", "_head", "_skull",
            "torch", "_rail", "lantern", "chain", "anvil", "grindstone",
            "stonecutter", "enchanting_table", "end_rod", "scaffolding",
            "pointed_dripstone", "conduit"
    };

    /**
     * Gets the category for a given item.
     * Uses a lazily built cache.
     */
    public static ItemCategory getCategoryForItem(Item item) {
        // The map is built lazily on first use; after that every item in the registry at build
        // time has an entry.
        if (itemCategoryMap == null) {
            buildCategoryMap();
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // A key missing from the map yields MISCELLANEOUS, so an item registered after the map was
        // built stays MISCELLANEOUS until invalidateCache is called.
        return itemCategoryMap.getOrDefault(key, MISCELLANEOUS);
    }

    /**
     * Scans the whole map on each call, so the cost grows with the registry, and the list order
     * follows HashMap iteration. ALL_UNSORTED is never produced by categorizeItem, so asking for
     * it returns an empty list.
     */
    public static List<Item> getItemsInCategory(ItemCategory category) {
        if (itemCategoryMap == null) {
            buildCategoryMap();
        }

        List<Item> items = new ArrayList<>();
        for (Map.Entry<ResourceLocation, ItemCategory> entry : itemCategoryMap.entrySet()) {
            if (entry.getValue() == category) {
                Item item = BuiltInRegistries.ITEM.get(entry.getKey());
                // Air is itself a registered item and therefore has a map entry; this check keeps
                // it out of the returned list.
                if (item != Items.AIR) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static void buildCategoryMap() {
        // The field is assigned before it is filled; registry keys are unique, so put never
        // overwrites an entry.
        itemCategoryMap = new HashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            ItemCategory category = categorizeItem(item, key);
            itemCategoryMap.put(key, category);
        }
    }

    /**
     * Determines the category for an item based on its registry key and instance type.
     * Uses common naming patterns and item class hierarchy for categorization.
     */
    private static ItemCategory categorizeItem(Item item, ResourceLocation key) {
        // Keyword rules below match on the path only and ignore the namespace, so a mod item whose
        // path ends in "_log" still counts as WOOD, while the exact-name sets hold only minecraft:
        // keys.
        String path = key.getPath();

        // FOOD — uses DataComponents.FOOD so new mod foods are caught automatically; the golden
        // apples listed in COMBAT_ITEMS stay there
        if (item.components().has(DataComponents.FOOD) && !COMBAT_ITEMS.contains(key)) return FOOD;

        // POTIONS_BREWING — instance checks + exact names
        if (item instanceof PotionItem || item instanceof SplashPotionItem || item instanceof LingeringPotionItem
                || path.equals("potion") || path.equals("splash_potion") || path.equals("lingering_potion")
                || path.equals("experience_bottle")) return POTIONS_BREWING;
        // tipped_arrow is neither a PotionItem nor listed in COMBAT_ITEMS and matches no later
        // keyword, so without this exact check it would fall to MISCELLANEOUS.
        if (path.equals("tipped_arrow")) return COMBAT;
        // This runs before the REDSTONE set, so any name in both sets is categorized as
        // POTIONS_BREWING.
        if (BREWING_ITEMS.contains(key)) return POTIONS_BREWING;

        // COMBAT
        if (COMBAT_ITEMS.contains(key)) return COMBAT;

        // ARMOR — ArmorItem and ShieldItem instances
        if (item instanceof ArmorItem || item instanceof ShieldItem) return ARMOR;

        // TOOLS — tool/projectile weapon class instances
        if (item instanceof TieredItem || item instanceof BowItem || item instanceof CrossbowItem
                || item instanceof TridentItem || item instanceof FishingRodItem
                || item instanceof ShearsItem || item instanceof FlintAndSteelItem
                || item instanceof BrushItem || item instanceof MaceItem) return TOOLS;

        // ORES — ores and raw ores
        if (ORE_ITEMS.contains(key)) return ORES;

        // INGOTS
        if (INGOT_ITEMS.contains(key)) return INGOTS;

        // DYES_DECORATION — checked before the wood keywords
        if (DECORATION_ITEMS.contains(key)) return DYES_DECORATION;
        // The first matching keyword wins, and this loop runs before the wood and block rules, so
        // "white_wool" or "moss_carpet" become DYES_DECORATION instead of BLOCKS; plain
        // "terracotta" has no underscore prefix and does not match.
        for (String kw : DYE_KEYWORDS) {
            if (path.contains(kw)) return DYES_DECORATION;
        }

        // REDSTONE
        if (REDSTONE_ITEMS.contains(key)) return REDSTONE;

        // WOOD
        if (WOOD_EXACT.contains(key)) return WOOD;
        // This is a substring match anywhere in the path, so "stripped_oak_log", "oak_planks" and
        // "mushroom_stem" all become WOOD.
        for (String kw : WOOD_KEYWORDS) {
            if (path.contains(kw)) return WOOD;
        }
        for (String kw : WOOD_FURNITURE_KEYWORDS) {
            // Here the result hinges on the wood-prefix test inside isWoodFurniture: "oak_boat"
            // passes even though it is not a block, while "stone_button" fails and continues to
            // the fallback.
            if (path.contains(kw) && isWoodFurniture(path)) return WOOD;
        }

        // BLOCKS vs MISCELLANEOUS — remaining BlockItems go to BLOCKS
        if (item instanceof BlockItem) {
            // Sub-categorize non-block items that ship as BlockItems
            for (String kw : NON_BLOCK_KEYWORDS) {
                // BlockItems whose path contains any listed keyword go to MISCELLANEOUS, for
                // example "cobblestone_wall" via "_wall" or "soul_lantern" via "lantern", because
                // these keywords match anywhere in the path.
                if (path.contains(kw)) return MISCELLANEOUS;
            }
            // Every other BlockItem, modded ones included, becomes BLOCKS.
            return BLOCKS;
        }

        // Non-block items that matched no earlier rule end here.
        return MISCELLANEOUS;
    }

    /**
     * Returns true only when the path contains a furniture keyword and begins with one of eleven
     * wood prefixes. For example, "dark_oak_door" passes through the "dark_oak_" prefix, and
     * "warped_fence_gate" passes through "warped_". "iron_trapdoor" returns false because
     * startsWith is anchored to the start of the path.
     */
    private static boolean isWoodFurniture(String path) {
        String[] woodTypes = {"oak_", "spruce_", "birch_", "jungle_", "acacia_",
                "dark_oak_", "mangrove_", "cherry_", "bamboo_", "crimson_", "warped_"};
        for (String furnitureKw : WOOD_FURNITURE_KEYWORDS) {
            if (path.contains(furnitureKw)) {
                for (String woodType : woodTypes) {
                    if (path.startsWith(woodType)) return true;
                }
            }
        }
        return false;
    }

    /**
     * This only clears the cache; the next lookup rebuilds the map from the registry as it is
     * then.
     */
    public static void invalidateCache() {
        itemCategoryMap = null;
    }
}
