/*
 * Declares three COMMON config options with a ModConfigSpec builder and copies their values into
 * plain static fields whenever this mod's config loads or reloads. Other code then reads fields
 * such as Config.sortingRadius directly instead of querying the spec.
 */
package org.example.denis.chestorganiser;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = Chestorganiser.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Configuration options for /organise command
    public static final ModConfigSpec.IntValue SORTING_RADIUS = BUILDER
            .comment(
                    "The radius (in blocks) within which the /organise command searches for configured chests.")
            .defineInRange("sortingRadius", 10, 1, 50);

    private static final ModConfigSpec.BooleanValue EXCLUDE_HOTBAR = BUILDER
            .comment("If true, items in the player's hotbar will NOT be sorted by /organise.")
            .define("excludeHotbar", true);

    private static final ModConfigSpec.BooleanValue SHOW_DETAILED_FEEDBACK = BUILDER
            .comment(
                    "If true, the /organise command will list each unsorted item in the chat feedback.")
            .define("showDetailedFeedback", false);

    /**
     * The spec is built after all define calls because static initializers run top to bottom, so
     * an option defined below this line would not be part of the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    // Public variables accessible from other parts of the mod
    public static int sortingRadius;
    public static boolean excludeHotbar;
    public static boolean showDetailedFeedback;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        sortingRadius = SORTING_RADIUS.get();
        excludeHotbar = EXCLUDE_HOTBAR.get();
        showDetailedFeedback = SHOW_DETAILED_FEEDBACK.get();
    }
}
