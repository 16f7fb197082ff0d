// Stand-in for Minecraft's Item: an item kind with its stack size and default components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;

public class Item {
    private final int maxStackSize;
    private final DataComponentMap components = new DataComponentMap();

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        if (properties.food != null) components.set(DataComponents.FOOD, properties.food);
    }

    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /**
     * The name made from the id: "iron_ingot" reads "Iron Ingot".
     */
    public Component getDescription() {
        // Minecraft returns a translatable component keyed by the item's description id, while
        // this stub builds a literal English name from the id path.
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(this).getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    public static class Properties {
        private int maxStackSize = 64;
        private FoodProperties food;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
