/*
 * Checks that openall and /openallchests copy the chests within the radius into the tracker memory
 * that "memory" prints, one line per chest by dimension and position. It also checks that
 * /organise, with autoopenall on, syncs again after sorting.
 */
package org.example.denis.chestorganiser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackerBridgeTest {
    @TempDir
    Path folder;

    @Test
    void chestsInRangeAreRememberedByTheTrackerAndReplacedOnEverySync() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("/chestorganiser radius 6", "chest 2 64 0", "chest 1 64 3 north double", "chest 30 64 0",
                    "put 2 64 0 0 apple 3", "put 2 64 3 0 stone 5", "put 1 64 3 2 bone 2", "put 30 64 0 0 coal");
            game.run("/chestorganiser openall");
            // The double chest appears once, at 1 64 3, with the stacks of both halves; the chest
            // at 30 lies outside radius 6.
            assertEquals("[memory] minecraft:overworld 2 64 0 3 Apple\n"
                    + "[memory] minecraft:overworld 1 64 3 2 Bone, 5 Stone\n", game.run("memory"));

            game.run("put 2 64 0 4 apple 2", "/openallchests");
            // The sync replaces the entry, and the 2 new apples show as a separate stack.
            assertEquals("[memory] minecraft:overworld 2 64 0 3 Apple, 2 Apple\n"
                    + "[memory] minecraft:overworld 1 64 3 2 Bone, 5 Stone\n", game.run("memory"));

            game.configure("2 64 0", "✘ Food");
            game.run("/chestorganiser autoopenall", "give 9 apple 4");
            assertEquals("[chat] ✔ Organised 4 items into 1 chest(s).\n"
                    + "[chat] ✔ Directly synced 2 chests to tracker in the background.\n"
                    + "[chat] ⚡ Also synced 2 chest(s) to tracker.\n", game.run("/organise"));
            // The 4 organised apples merged into the stack of 3, giving 7.
            assertEquals("[memory] minecraft:overworld 2 64 0 7 Apple, 2 Apple\n"
                    + "[memory] minecraft:overworld 1 64 3 2 Bone, 5 Stone\n", game.run("memory"));
        }
    }
}
