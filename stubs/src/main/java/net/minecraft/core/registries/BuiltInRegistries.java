// Stand-in for Minecraft's BuiltInRegistries: the item registry, with air as its default.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // Fills ITEM whichever of the two classes is touched first.
        Items.bootstrap();
    }
}
