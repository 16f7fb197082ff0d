// Stand-in for the optional chest-tracking mod's MemoryBuilder: makes a Memory from a container's items.
package red.jackf.chesttracker.api.providers;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import red.jackf.chesttracker.api.memory.Memory;

public class MemoryBuilder {
    private final List<ItemStack> items;

    private MemoryBuilder(List<ItemStack> items) {
        this.items = items;
    }

    public static MemoryBuilder create(List<ItemStack> items) {
        return new MemoryBuilder(items);
    }

    public Memory build() {
        return new Memory(List.copyOf(items));
    }
}
