// Stand-in for Minecraft's DataComponentType: a kind of item component with its saved form.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public record DataComponentType<T>(ResourceLocation id, Function<T, Tag> save, Function<Tag, T> load) {
}
