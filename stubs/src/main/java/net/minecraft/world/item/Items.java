// Stand-in for Minecraft's Items: air and a selection of vanilla items, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    static {
        // All of these stack to 64 here, unlike Minecraft, where oak_sign, oak_hanging_sign and
        // red_banner stack to 16 and red_bed and cake stack to 1.
        stackable(BlockItem::new, "stone", "cobblestone", "dirt", "grass_block", "sand", "gravel", "glass", "deepslate",
                "andesite", "granite", "diorite", "obsidian", "netherrack", "terracotta", "bricks", "stone_bricks",
                "smooth_stone", "iron_block", "gold_block", "diamond_block", "furnace", "stone_stairs", "stone_slab",
                "iron_door", "stone_button", "stone_pressure_plate",
                // ores and raw ore blocks
                "iron_ore", "gold_ore", "copper_ore", "coal_ore", "diamond_ore", "deepslate_iron_ore", "redstone_ore",
                "nether_quartz_ore", "ancient_debris", "raw_iron_block",
                // wood
                "crafting_table", "chest", "trapped_chest", "barrel", "composter", "bookshelf", "lectern", "loom",
                "oak_log", "oak_wood", "oak_planks", "birch_planks", "spruce_log", "crimson_stem", "warped_hyphae",
                "stripped_oak_log", "bamboo_block", "oak_fence", "oak_fence_gate", "oak_door", "dark_oak_door",
                "oak_trapdoor", "oak_sign", "oak_hanging_sign", "oak_stairs", "oak_slab", "oak_button",
                "oak_pressure_plate",
                // dyed and decorative blocks
                "white_candle", "red_banner", "white_carpet", "moss_carpet", "red_bed", "white_glazed_terracotta",
                "red_stained_glass", "white_concrete", "white_concrete_powder", "white_wool", "red_terracotta",
                "flower_pot",
                // redstone
                "redstone_torch", "redstone_block", "repeater", "comparator", "piston", "sticky_piston", "observer",
                "dropper", "dispenser", "hopper", "lever", "tripwire_hook", "daylight_detector", "target", "tnt",
                "redstone_lamp", "note_block",
                // brewing blocks
                "brewing_stand", "cauldron", "nether_wart",
                // blocks that are not building blocks
                "cobblestone_wall", "torch", "soul_torch", "lantern", "ladder", "rail", "powered_rail", "chain",
                "anvil", "grindstone", "stonecutter", "enchanting_table", "end_rod", "scaffolding",
                "pointed_dripstone", "conduit", "cake", "skeleton_skull", "zombie_head");
        // Each of these is a plain Item stacking to 64 here, while in Minecraft bucket, egg,
        // snowball and armor_stand stack to 16, oak_boat and totem_of_undying stack to 1, and
        // many, such as bucket, compass, egg and arrow, are Item subclasses.
        stackable(Item::new, "stick", "coal", "charcoal", "iron_ingot", "gold_ingot", "copper_ingot", "netherite_ingot",
                "netherite_scrap", "diamond", "emerald", "lapis_lazuli", "quartz", "amethyst_shard", "iron_nugget",
                "gold_nugget", "raw_iron", "raw_gold", "raw_copper",
                "white_dye", "red_dye", "blue_dye", "painting", "item_frame", "glow_item_frame", "armor_stand",
                "ink_sac", "glow_ink_sac", "lead", "name_tag",
                "blaze_powder", "blaze_rod", "glass_bottle", "dragon_breath", "fermented_spider_eye",
                "glistering_melon_slice", "ghast_tear", "magma_cream", "rabbit_foot", "sugar", "gunpowder",
                "redstone", "glowstone_dust", "phantom_membrane", "turtle_scute", "experience_bottle",
                "arrow", "spectral_arrow", "tipped_arrow", "totem_of_undying", "ender_eye", "firework_rocket",
                "firework_star", "oak_boat",
                "bucket", "bone", "string", "feather", "leather", "paper", "book", "slime_ball", "clay_ball", "flint",
                "bowl", "compass", "clock", "egg", "snowball");
        register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
        // Minecraft gives carrot 3 nutrition and potato and beetroot 1, not 4.
        food(4, "apple", "golden_apple", "enchanted_golden_apple", "carrot", "potato", "beetroot");
        food(5, "bread", "baked_potato");
        food(8, "cooked_beef", "pumpkin_pie");
        // In Minecraft, dried_kelp gives 1 nutrition, not 2.
        food(2, "cookie", "melon_slice", "spider_eye", "sweet_berries", "dried_kelp");
        single(PotionItem::new, "potion");
        single(SplashPotionItem::new, "splash_potion");
        single(LingeringPotionItem::new, "lingering_potion");
        single(ArmorItem::new, "leather_helmet", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots",
                "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots", "netherite_chestplate",
                "turtle_helmet");
        single(ShieldItem::new, "shield");
        single(TieredItem::new, "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "iron_axe",
                "iron_shovel", "iron_hoe", "wooden_sword", "iron_sword", "golden_sword", "diamond_sword",
                "netherite_sword");
        single(BowItem::new, "bow");
        single(CrossbowItem::new, "crossbow");
        single(TridentItem::new, "trident");
        single(FishingRodItem::new, "fishing_rod");
        single(ShearsItem::new, "shears");
        single(FlintAndSteelItem::new, "flint_and_steel");
        single(BrushItem::new, "brush");
        single(MaceItem::new, "mace");
    }

    /**
     * Runs the registrations above, once, when first called.
     */
    public static void bootstrap() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item);
    }

    private static void stackable(Function<Item.Properties, Item> kind, String... paths) {
        for (String path : paths) register(path, kind.apply(new Item.Properties()));
    }

    private static void single(Function<Item.Properties, Item> kind, String... paths) {
        for (String path : paths) register(path, kind.apply(new Item.Properties().stacksTo(1)));
    }

    private static void food(int nutrition, String... paths) {
        for (String path : paths) register(path, new Item(new Item.Properties().food(new FoodProperties(nutrition))));
    }
}
