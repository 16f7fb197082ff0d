/*
 * Runs /organise in a live game and checks where items land. Chests with a matching enabled
 * category win over All Unsorted chests. Blacklists, whitelists, overrides and custom categories
 * redirect items, the more specific and then the nearer chest is chosen, and full chests pass
 * items on. Leftovers are reported, and the config file's hotbar and detail settings change the
 * result. Each test sets chests up through Game.configure or widget presses and inspects them with
 * look and inv.
 */
package org.example.denis.chestorganiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OrganiseTest {
    @TempDir
    Path folder;

    @Test
    void sortsIntoTheSpecificChestThenTheUnsortedOneAndCompacts() throws Exception {
        try (Game game = new Game(folder)) {
            // Ten gold ingots already sit in slot 5 of what becomes the Ingot chest.
            game.run("chest 2 64 0", "chest 0 64 3 north double", "put 2 64 0 5 gold_ingot 10");
            game.configure("2 64 0", "✘ Ingot");
            game.configure("0 64 3", "✘ All Unsorted Items");
            game.run("give 9 iron_ingot 20", "give 10 gold_ingot 5", "give 11 apple 3", "give 12 stone 64", "give 0 stick");
            // 92 is 20 iron + 5 gold + 3 apples + 64 stone; the stick in hotbar slot 0 stays,
            // since the hotbar is excluded by default.
            assertEquals("[chat] ✔ Organised 92 items into 2 chest(s).\n", game.run("/organise"));
            // The old gold moved from slot 5 to slot 2, so the chest was compacted, and the 5 new
            // ingots form their own stack.
            assertEquals("[chest 2 64 0] 0: 20 Iron Ingot, 1: 5 Gold Ingot, 2: 10 Gold Ingot\n", game.run("look 2 64 0"));
            assertEquals("[chest 0 64 3] 0: 3 Apple, 1: 64 Stone\n", game.run("look 0 64 3"));
            assertEquals("[inv] 0: 1 Stick\n", game.run("inv"));
        }
    }

    @Test
    void blacklistsWhitelistsOverridesAndCustomCategoriesRoute() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "chest 4 64 0", "chest -2 64 0", "chest 0 64 3 north double", "sneak on", "use 2 64 0");
            // Enables Ingot, then in its edit view blacklists iron_ingot and whitelists apple.
            game.press("✘ Ingot");
            game.edit("Ingot");
            game.pick("iron_ingot");
            game.pick("apple");
            game.press("← Back");
            game.run("key 256", "use 4 64 0");
            game.press("⚙ Configure specific items");
            game.pick("diamond_sword");
            game.run("key 256", "use -2 64 0");
            game.press("+ Create Category");
            game.fill("Category Name", "Bones");
            game.press("Create");
            game.press("⚙");
            game.pick("bone");
            game.press("← Back");
            game.press("✘ Bones");
            game.run("key 256", "sneak off");
            game.configure("0 64 3", "✘ All Unsorted Items");
            game.run("give 9 iron_ingot 4", "give 10 apple 2", "give 11 diamond_sword", "give 12 bone 3", "give 13 gold_ingot");
            // 11 is 4 + 2 + 1 + 3 + 1. The blacklisted iron falls to the All Unsorted chest, and
            // the whitelisted apples and the gold go to the Ingot chest. The override takes the
            // sword and the enabled custom category takes the bones.
            assertEquals("[chat] ✔ Organised 11 items into 4 chest(s).\n", game.run("/organise"));
            assertEquals("[chest 2 64 0] 0: 2 Apple, 1: 1 Gold Ingot\n", game.run("look 2 64 0"));
            assertEquals("[chest 4 64 0] 0: 1 Diamond Sword\n", game.run("look 4 64 0"));
            assertEquals("[chest -2 64 0] 0: 3 Bone\n", game.run("look -2 64 0"));
            assertEquals("[chest 0 64 3] 0: 4 Iron Ingot\n", game.run("look 0 64 3"));
        }
    }

    @Test
    void specificBeatsUnsortedMoreSpecificBeatsLessNearerBeatsFartherAndFullChestsPassOn() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 1 64 0", "chest -1 64 0", "chest 4 64 0", "chest 6 64 0");
            game.configure("1 64 0", "✘ All Unsorted Items");
            game.configure("-1 64 0", "✘ Ingot", "✘ Ore");
            game.configure("4 64 0", "✘ Ingot");
            game.configure("6 64 0", "✘ Ingot");
            // The gold goes to chest 4, the nearer of the two Ingot-only chests, not to chest -1,
            // which is closer but has two categories. The raw iron goes to -1, the only Ore chest,
            // rather than the All Unsorted chest 1.
            game.run("give 9 gold_ingot 10", "give 10 raw_iron 2", "/organise");
            assertEquals("[chest 4 64 0] 0: 10 Gold Ingot\n", game.run("look 4 64 0"));
            assertEquals("[chest -1 64 0] 0: 2 Raw Iron\n", game.run("look -1 64 0"));
            assertEquals("[chest 1 64 0] empty\n", game.run("look 1 64 0"));
            // Fills all 27 slots of chest 4 with full stacks, so the next gold passes on to chest
            // 6.
            for (int slot = 0; slot < 27; slot++) game.run("put 4 64 0 " + slot + " gold_ingot 64");
            game.run("give 9 gold_ingot 10", "/organise");
            assertEquals("[chest 6 64 0] 0: 10 Gold Ingot\n", game.run("look 6 64 0"));
        }
    }

    @Test
    void leftoversAreReportedAndTheConfigDecidesHotbarAndDetail() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "chest 12 64 0");
            game.configure("2 64 0", "✘ Ingot");
            // The player stands by chest 12 to configure it and then returns. From 0 64 0 that
            // chest is beyond the default radius of 10, so no chest in range takes the apple or
            // the bone.
            game.run("tp 11 64 0");
            game.configure("12 64 0", "✘ All Unsorted Items");
            game.run("tp 0 64 0", "give 0 iron_ingot 3", "give 9 apple", "give 10 bone");
            // Nothing moves: the hotbar iron is excluded and the two other types have no chest.
            assertEquals("[chat] ⚠ No items were moved. Your inventory may already be organised!\n"
                    + "[chat] 2 item type(s) could not be sorted (no matching chest).\n", game.run("/organise"));
        }
        Path config = folder.resolve("config/chestorganiser-common.toml");
        // Edits the file between games, so the next start reads both flipped settings.
        Files.writeString(config, Files.readString(config).replace("excludeHotbar = true", "excludeHotbar = false")
                .replace("showDetailedFeedback = false", "showDetailedFeedback = true"));
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "give 0 iron_ingot 3", "give 9 apple", "give 10 bone");
            // Now the hotbar iron is sorted, and the detail line names the leftovers.
            assertEquals("[chat] ✔ Organised 3 items into 1 chest(s).\n[chat] Unsorted items: Apple, Bone\n", game.run("/organise"));
            assertTrue(game.run("look 2 64 0").contains("3 Iron Ingot"));
        }
    }
}
