// Stand-in for Minecraft's DataComponents: the component kinds the mod and the host use.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class DataComponents {
    /**
     * Every kind by id, so saved stacks can find their components again.
     */
    public static final Map<ResourceLocation, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<Integer> DAMAGE =
            register("damage", IntTag::valueOf, tag -> ((IntTag) tag).value());
    /**
     * Saves only the shown string, so a translated name loads back as literal text; the game saves
     * the full component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", name -> StringTag.valueOf(name.getString()), tag -> Component.literal(((StringTag) tag).value()));
    public static final DataComponentType<FoodProperties> FOOD =
            register("food", food -> IntTag.valueOf(food.nutrition()), tag -> new FoodProperties(((IntTag) tag).value()));

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> save, Function<Tag, T> load) {
        DataComponentType<T> type = new DataComponentType<>(ResourceLocation.withDefaultNamespace(name), save, load);
        BY_ID.put(type.id(), type);
        return type;
    }
}
