/*
 * Checks the inventory filter screen opened by /chestorganiser filter and its effect on /organise.
 * A click on a slot's cell gives it the FILTERED border and a second click clears it, and the Mode
 * button changes what later clicks keep. Marked stacks stay in the inventory while the rest goes
 * to an All Unsorted chest, and the marks last through a restart.
 */
package org.example.denis.chestorganiser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryFilterTest {
    /**
     * Middles of the filter screen's cells for main inventory slots 9 to 13, and of its Mode button.
     */
    private static final String SLOT_9 = "click 392 233";
    private static final String SLOT_10 = "click 414 233";
    private static final String SLOT_13 = "click 480 233";
    private static final String MODE = "click 431 378";
    /**
     * Border colours as getRGB returns them, alpha included.
     */
    private static final int FILTERED = 0xFFFF4444;
    private static final int NORMAL = 0xFF555566;

    @TempDir
    Path folder;

    @Test
    void filteredStacksStayInTheInventoryAcrossRestarts() throws Exception {
        try (Game game = new Game(folder)) {
            game.run("chest 2 64 0");
            game.configure("2 64 0", "✘ All Unsorted Items");
            // Of these stacks, only slot 12's unnamed sword leaves; the iron in slot 11 is never
            // clicked but stays like slot 9's.
            game.run("give 9 iron_ingot 10", "give 10 diamond_sword 1 name=Keeper", "give 11 iron_ingot 5", "give 12 diamond_sword");
            assertEquals("[chat] ✔ Opening inventory filter...\n[screen] Inventory Filter\n", game.run("/chestorganiser filter"));
            game.run(SLOT_9);
            assertEquals(FILTERED, border(game, 425, 222));
            game.run(SLOT_9);
            assertEquals(NORMAL, border(game, 425, 222));
            // Cell clicks print nothing, and slot 13 is empty when it is marked.
            assertEquals("", game.run(SLOT_9, SLOT_13));
            // After Mode, marking slot 10 keeps the sword named Keeper.
            game.run(MODE, SLOT_10);
            assertEquals(FILTERED, border(game, 403, 222));
            assertEquals(NORMAL, border(game, 447, 222));
            assertEquals("[screen] closed\n", game.run("key 256"));
            game.run("/organise");
            assertEquals("[inv] 9: 10 Iron Ingot, 10: 1 Keeper, 11: 5 Iron Ingot\n", game.run("inv"));
            game.run("/chestorganiser filter");
            // Unlike in a search box, key 69 closes this screen.
            assertEquals("[screen] closed\n", game.run("key 69"));
        }
        try (Game game = new Game(folder)) {
            // The marks survive the restart: iron of another count and a damaged Keeper sword
            // stay, while the plain sword in slot 11 goes.
            game.run("chest 2 64 0", "give 9 iron_ingot 3", "give 10 diamond_sword 1 damage=40 name=Keeper", "give 11 diamond_sword", "/organise");
            assertEquals("[inv] 9: 3 Iron Ingot, 10: 1 Keeper\n", game.run("inv"));
        }
    }

    /**
     * A pixel of the screen with the pointer clicked away from the cells, so no tooltip covers it.
     */
    private int border(Game game, int x, int y) throws Exception {
        game.run("click 10 10", "shot " + folder.resolve("filter.png"));
        return ImageIO.read(folder.resolve("filter.png").toFile()).getRGB(x, y);
    }
}
