/*
 * Checks what a start sets up and how the commands behave. It covers the mod's log lines and the
 * config file written with defaults and re-read on the next start. It covers the radius and
 * autoopenall commands and their persistence in the world's player settings file, and /organise
 * with no configured chest. It also checks openall's radius requirement and chest count, and when
 * using a chest opens it rather than the configuration screen.
 */
package org.example.denis.chestorganiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndCommandsTest {
    /**
     * Read through Game.field, so the values are those of the class the game's own loader loaded.
     */
    private static final String CONFIG = "org.example.denis.chestorganiser.Config";

    @TempDir
    Path folder;

    @Test
    void startLoadsTheModAndItsConfigFile() throws Exception {
        // The first game writes this file; the test only edits it between games.
        Path file = folder.resolve("config/chestorganiser-common.toml");
        try (Game game = new Game(folder)) {
            assertTrue(game.startLog.contains("Chest Organiser mod initializing..."), game.startLog);
            assertTrue(game.startLog.contains("Chest Organiser mod initialized successfully!"));
            assertEquals(10, game.field(CONFIG, "sortingRadius"));
            assertEquals(true, game.field(CONFIG, "excludeHotbar"));
            assertEquals(false, game.field(CONFIG, "showDetailedFeedback"));
        }
        String written = Files.readString(file);
        assertTrue(written.contains("#If true, items in the player's hotbar will NOT be sorted by /organise."), written);
        assertTrue(written.contains("sortingRadius = 10") && written.contains("showDetailedFeedback = false"), written);

        Files.writeString(file, written.replace("sortingRadius = 10", "sortingRadius = 20")
                .replace("showDetailedFeedback = false", "showDetailedFeedback = true"));
        try (Game game = new Game(folder)) {
            assertEquals(20, game.field(CONFIG, "sortingRadius"));
            assertEquals(true, game.field(CONFIG, "showDetailedFeedback"));
            // The edited radius reaches /organise's message.
            assertTrue(game.run("/organise").contains("within 20 blocks"));
        }

        Files.writeString(file, Files.readString(file).replace("sortingRadius = 20", "sortingRadius = 99"));
        try (Game game = new Game(folder)) {
            // An out-of-range 99 is not used: the radius reverts to 10 and the start log warns
            // about it.
            assertEquals(10, game.field(CONFIG, "sortingRadius"));
            assertTrue(game.startLog.contains("WARN") && game.startLog.contains("sortingRadius"), game.startLog);
        }
    }

    @Test
    void radiusIsSetOnlyByAValidNumber() throws Exception {
        try (Game game = new Game(folder)) {
            assertEquals("[chat] ✔ Set Chest Organiser sorting radius to 5 blocks.\n", game.run("/chestorganiser radius 5"));
            // Each rejected input prints exactly one line, none with ✔, and leaves the radius at
            // 5, as the final /organise shows.
            for (String bad : new String[] {"radius 0", "radius 101", "radius abc", "radius", "nonsense"}) {
                String out = game.run("/chestorganiser " + bad);
                assertEquals(1, out.lines().count(), out);
                assertFalse(out.contains("✔"), out);
            }
            assertTrue(game.run("/organise").contains("within 5 blocks"));
        }
    }

    @Test
    void autoOpenAllTogglesAndSurvivesARestart() throws Exception {
        try (Game game = new Game(folder)) {
            assertTrue(game.run("/chestorganiser autoopenall").contains("ENABLED"));
            assertTrue(game.run("/chestorganiser autoopenall").contains("DISABLED"));
            // A third toggle leaves auto-open enabled, and the radius is set to 7 before the game
            // quits.
            game.run("/chestorganiser autoopenall", "/chestorganiser radius 7");
        }
        assertTrue(Files.exists(folder.resolve("saves/world/data/chestorganiser_player_settings.dat")));
        try (Game game = new Game(folder)) {
            // /organize is another name for /organise, and the radius of 7 set by command outlives
            // the restart.
            assertTrue(game.run("/organize").contains("No configured chests found within 7 blocks."));
            // Reports DISABLED, so the enabled state came back from disk.
            assertTrue(game.run("/chestorganiser autoopenall").contains("DISABLED"));
        }
    }

    @Test
    void organiseWithoutConfiguredChestsSaysSo() throws Exception {
        try (Game game = new Game(folder)) {
            // The placed chest has no configuration, so it does not count.
            assertEquals("[chat] ✘ No configured chests found within 10 blocks. Shift+Right-Click a chest to configure it.\n",
                    game.run("chest 2 64 0", "/organise"));
        }
    }

    @Test
    void openAllNeedsARadiusAndCountsEachChestOnce() throws Exception {
        try (Game game = new Game(folder)) {
            // Until a radius is set by command, openall refuses even though the config holds a
            // default; /openallchests does the same.
            assertTrue(game.run("/chestorganiser openall").contains("You must set your chest radius first!"));
            assertTrue(game.run("/openallchests").contains("You must set your chest radius first!"));
            game.run("/chestorganiser radius 6");
            assertTrue(game.run("/openallchests").contains("No chests found within 6 blocks."));
            game.run("chest 2 64 0", "chest -2 64 0", "chest 0 64 3 north double", "chest 30 64 0");
            // Radius 6 takes the chests at 2 and -2 and the double chest, counted once for its two
            // halves; the chest at 30 is out of range.
            assertEquals("[chat] ✔ Directly synced 3 chests to tracker in the background.\n", game.run("/chestorganiser openall"));
        }
    }

    @Test
    void useOpensAChestUnlessASneakingEmptyHandedPlayerConfiguresIt() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0", "put 2 64 0 3 apple 2");
            assertEquals("[chest 2 64 0] 3: 2 Apple\n", game.run("use 2 64 0"));
            game.run("sneak on");
            // Sneaking with an empty hand opens the configuration screen, not the chest.
            assertFalse(game.run("use 2 64 0").contains("[chest"));
            game.run("key 256", "give 0 stick");
            // After that screen closes, holding a stick while still sneaking opens the chest
            // again.
            assertEquals("[chest 2 64 0] 3: 2 Apple\n", game.run("use 2 64 0"));
        }
    }
}
