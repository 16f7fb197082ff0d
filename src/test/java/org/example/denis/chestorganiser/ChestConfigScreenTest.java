/*
 * Plays a real game through Game to check the chest configuration screen end to end: how it opens,
 * built-in and custom category toggles, the item grid's blacklist, whitelist and override editing,
 * and persistence. Each test acts only through text commands and widget presses. It then reads the
 * widget list, samples a screenshot pixel with ImageIO, or, after a "save" command, reads the
 * world's NBT files from the temporary folder and decodes them with ChestConfigStorage and
 * CustomCategoryStorage. Those storage classes run in the test's own class loader, apart from the
 * one Game starts the game in, so assertions see only what reached disk.
 */
package org.example.denis.chestorganiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.category.ItemCategory;
import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.ChestConfigStorage;
import org.example.denis.chestorganiser.data.CustomCategoryStorage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChestConfigScreenTest {
    /**
     * ARGB values as BufferedImage.getRGB returns them, alpha included; the edit test's clicks
     * show GREEN on a kept category member, RED on a blacklisted member and CYAN on a whitelisted
     * outsider.
     */
    private static final int GREEN = 0xFF00CC44;
    private static final int RED = 0xFFFF4444;
    private static final int CYAN = 0xFF00BBDD;

    /**
     * JUnit gives each test a fresh empty folder, used as the game folder, so saves, config and
     * screenshots never carry over between tests.
     */
    @TempDir
    Path folder;

    @Test
    void sneakingEmptyHandedUseOpensTheScreenWithTheStoredState() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on");
            // With the player sneaking and holding nothing, using the chest opens this screen
            // instead of the chest.
            assertEquals("[screen] Chest Configuration\n", game.run("use 2 64 0"));
            // Turns Ore on; the label flips to ✔, and the reopened screen still shows it.
            game.press("✘ Ore");
            // The key that closes the screen; its only output is the close message.
            assertEquals("[screen] closed\n", game.run("key 256"));
            game.run("use 2 64 0");
            assertTrue(game.run("widgets").contains(" ✔ Ore\n"));
            // Teleporting 20 blocks away closes the open screen by itself.
            assertEquals("[screen] closed\n", game.run("tp 20 64 0"));
            game.run("tp 0 64 0", "give 0 stick");
            // A held item, even while sneaking, makes the use open the chest again, and so does an
            // empty hand without sneaking.
            assertEquals("[chest 2 64 0] empty\n", game.run("use 2 64 0"));
            game.run("give 0 air", "sneak off");
            assertEquals("[chest 2 64 0] empty\n", game.run("use 2 64 0"));
        }
    }

    @Test
    void builtInCategoriesToggleForTheChestAndBothHalvesOfADoubleChest() throws Exception {
        try (Game game = new Game(folder)) {
            // The double chest's other half is at 1 64 3, as the saved checks below show.
            game.run("chest 2 64 0", "chest 0 64 3 north double");
            // Ore is turned on and then off again, so only Ingot and All Unsorted stay enabled.
            game.configure("2 64 0", "✘ Ore", "✘ Ingot", "✔ Ore", "✘ All Unsorted Items");
            // Configuring the other half stores the same set under both positions, and opening the
            // first half shows it.
            game.configure("1 64 3", "✘ Ingot");
            game.run("save");
            ChestConfigData single = saved(2, 64, 0);
            assertEquals(Set.of(ItemCategory.INGOTS, ItemCategory.ALL_UNSORTED), single.getEnabledCategories());
            assertEquals(Set.of(ItemCategory.INGOTS), saved(0, 64, 3).getEnabledCategories());
            assertEquals(Set.of(ItemCategory.INGOTS), saved(1, 64, 3).getEnabledCategories());
            game.run("sneak on", "use 0 64 3");
            assertTrue(game.run("widgets").contains(" ✔ Ingot\n"));
        }
    }

    @Test
    void editViewBlacklistsMembersWhitelistsOthersAndFilters() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on", "use 2 64 0");
            game.edit("Ingot");
            // pick clicks the first match, which the saved blacklist shows to be iron_ingot, an
            // Ingot member, so it becomes blacklisted.
            game.pick("iron");
            assertEquals(RED, cellBorder(game));
            // Each click on a member toggles its blacklist entry: the border goes back to GREEN,
            // and the next click blacklists it again.
            game.run("click " + Game.FIRST_CELL_X + " " + Game.FIRST_CELL_Y);
            assertEquals(GREEN, cellBorder(game));
            game.run("click " + Game.FIRST_CELL_X + " " + Game.FIRST_CELL_Y);
            // apple is not an Ingot member, so the click whitelists it instead.
            game.pick("apple");
            assertEquals(CYAN, cellBorder(game));
            // Pressing each label in turn steps the match mode through Starts, Ends and Exact and
            // then back to Any.
            for (String mode : new String[] {"Any", "Starts", "Ends", "Exact"}) {
                game.press("Match: " + mode);
            }
            assertTrue(game.run("widgets").contains(" Match: Any\n"));
            game.fill("Search", "");
            game.press("Ores");
            game.fill("Search", "raw_iron");
            // Acts on every cell the current search shows.
            game.press("✔ All");
            game.fill("Search", "");
            game.press("All");
            // "✔ All" blacklisted both raw iron items; the grid now lists the whitelisted apple, then the
            // members by id, so row two starts with the twelfth member, netherite_scrap.
            game.run("scroll 500 250 -1", "click " + Game.FIRST_CELL_X + " " + Game.FIRST_CELL_Y, "key 256", "save");
            ChestConfigData config = saved(2, 64, 0);
            // Every entry is stored under INGOTS, the category whose edit view is open, even those
            // picked while the Ores filter was on.
            assertEquals(Set.of(id("iron_ingot"), id("raw_iron"), id("raw_iron_block"), id("netherite_scrap")),
                    config.getBlacklistedItems(ItemCategory.INGOTS));
            assertEquals(Set.of(id("apple")), config.getWhitelistedItems(ItemCategory.INGOTS));
        }
    }

    @Test
    void overridesAreAddedInTheirViewAndRemovedFromThePanel() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on", "use 2 64 0");
            // Picks in this view add overrides, with no category enabled.
            game.press("⚙ Configure specific items");
            game.pick("diamond_sword");
            game.press("← Back");
            game.run("save");
            assertEquals(Set.of(id("diamond_sword")), saved(2, 64, 0).getOverrideItems());
            game.run("shot " + folder.resolve("main.png"));
            // The pixel at 694,180 lies in the override's entry on the main panel, and the click
            // at 703,189 removes that entry.
            assertEquals(GREEN, ImageIO.read(folder.resolve("main.png").toFile()).getRGB(694, 180));
            game.run("click 703 189", "save");
            assertEquals(Set.of(), saved(2, 64, 0).getOverrideItems());
        }
    }

    @Test
    void customCategoriesAreCreatedFilledToggledRenamedAndDeleted() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on", "use 2 64 0");
            game.press("+ Create Category");
            // Creating with an empty name leaves the Create button on screen, so no category is
            // made.
            game.press("Create");
            assertTrue(game.run("widgets").contains(" Create\n"));
            game.fill("Category Name", "Gems");
            game.press("Create");
            // press matches labels exactly, so the bare ⚙ is taken and not the override button;
            // the emerald picked here ends up in the category.
            game.press("⚙");
            game.pick("emerald");
            game.press("← Back");
            game.press("✘ Gems");
            game.press("✎");
            game.fill("Category Name", "Jewels");
            game.press("Rename");
            assertTrue(game.run("widgets").contains(" ✘ Jewels\n"));
            game.run("key 256", "save");
            // The rename carries the enabled flag and the emerald over to the new name.
            assertEquals(Set.of("Jewels"), saved(2, 64, 0).getEnabledCustomCategories());
            assertEquals(Set.of(id("emerald")), savedCategories().getItemsInCategory("Jewels"));
            game.run("use 2 64 0");
            game.press("✔ Jewels");
            // The lone ✘ and then ✔ delete the category; afterwards neither the widgets nor the
            // saved names mention it.
            game.press("✘");
            game.press("✔");
            assertFalse(game.run("widgets").contains("Jewels"));
            game.run("save");
            assertEquals(Set.of(), savedCategories().getCategoryNames());
            // The inventory key types into the focused search box, also after a keystroke rebuilt the row widgets.
            game.fill("Search Custom Categories", "g");
            game.run("key 69", "type e", "key 69", "type m");
            // The value "gem" shows that each key 69 press neither closed the screen nor added a
            // character; only the type lines wrote letters.
            assertTrue(game.run("widgets").contains(" Search Custom Categories = \"gem\"\n"));
        }
    }

    @Test
    void configurationsAndCustomCategoriesSurviveARestart() throws Exception {
        // The first game ends with the quit in Game.close and no save command. The second game
        // starts in a new class loader on the same folder, so its ✔ labels can only come from
        // disk.
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on", "use 2 64 0");
            game.press("✘ Ingot");
            game.press("+ Create Category");
            game.fill("Category Name", "Gems");
            game.press("Create");
            game.press("✘ Gems");
        }
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "sneak on", "use 2 64 0");
            String widgets = game.run("widgets");
            assertTrue(widgets.contains(" ✔ Ingot\n") && widgets.contains(" ✔ Gems\n"), widgets);
        }
    }

    private int cellBorder(Game game) throws Exception {
        game.run("shot " + folder.resolve("grid.png"));
        // Samples the pixel 9 left of and 9 above the first cell's middle, on that cell's border;
        // each call overwrites the screenshot file.
        return ImageIO.read(folder.resolve("grid.png").toFile()).getRGB(Game.FIRST_CELL_X - 9, Game.FIRST_CELL_Y - 9);
    }

    private ChestConfigData saved(int x, int y, int z) throws Exception {
        // Sees only what the last save or quit wrote.
        return ChestConfigStorage.load(data("chestorganiser_configs"), null).getConfig(new BlockPos(x, y, z));
    }

    private CustomCategoryStorage savedCategories() throws Exception {
        return CustomCategoryStorage.load(data("chestorganiser_custom_categories"), null);
    }

    private net.minecraft.nbt.CompoundTag data(String name) throws Exception {
        // Reads the gzip-compressed NBT file that the game saved in the world's data folder and
        // returns its "data" compound.
        return NbtIo.readCompressed(folder.resolve("saves/world/data/" + name + ".dat")).getCompound("data");
    }

    /**
     * Ids in the minecraft namespace, so "apple" becomes minecraft:apple.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
