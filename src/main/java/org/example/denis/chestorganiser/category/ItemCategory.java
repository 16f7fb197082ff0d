/*
 * Lists the categories an item can be sorted into. Each category has a display name for feedback
 * text and a lowercase search keyword, and fromName looks a category up by its constant's name.
 */
package org.example.denis.chestorganiser.category;

public enum ItemCategory {
    // Specific categories
    BLOCKS("Block"),
    WOOD("Wood"),
    ORES("Ore"),
    INGOTS("Ingot"),
    ARMOR("Armor"),
    TOOLS("Tool"),
    FOOD("Food"),
    REDSTONE("Redstone"),
    POTIONS_BREWING("Potion & Brewing"),
    DYES_DECORATION("Dye & Decoration"),
    COMBAT("Combat"),

    // General categories
    ALL_UNSORTED("All Unsorted Items"),
    /**
     * CategoryRegistry returns this for any item no rule matches.
     */
    MISCELLANEOUS("Miscellaneous");

    private final String displayName;

    ItemCategory(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The switch expression has no default, so adding a constant without a case here fails to
     * compile; keywords differ from constant names, for example DYES_DECORATION gives "dye".
     */
    public String getSearchKeyword() {
        return switch (this) {
            case BLOCKS -> "block";
            case WOOD -> "wood";
            case ORES -> "ore";
            case INGOTS -> "ingot";
            case ARMOR -> "armor";
            case TOOLS -> "tool";
            case FOOD -> "food";
            case REDSTONE -> "redstone";
            case POTIONS_BREWING -> "potion";
            case DYES_DECORATION -> "dye";
            case COMBAT -> "combat";
            case ALL_UNSORTED -> "unsorted";
            case MISCELLANEOUS -> "miscellaneous";
        };
    }

    /**
     * Matches the enum constant name ignoring case, so "potions_brewing" gives POTIONS_BREWING.
     * The keyword "potion" or the display name "Potion & Brewing" gives null. A null argument also
     * returns null, because equalsIgnoreCase(null) is false.
     */
    public static ItemCategory fromName(String name) {
        for (ItemCategory category : values()) {
            if (category.name().equalsIgnoreCase(name)) {
                return category;
            }
        }
        return null;
    }
}
