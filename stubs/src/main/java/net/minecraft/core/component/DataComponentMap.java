// Stand-in for Minecraft's DataComponentMap: the components an item or stack carries.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

public class DataComponentMap {
    protected final Map<DataComponentType<?>, Object> values = new HashMap<>();

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    /**
     * The game's component map has no setter; this one is mutable.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        values.put(type, value);
    }
}
