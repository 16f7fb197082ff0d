// Stand-in for the optional chest-tracking mod's Memory: the items remembered for one container.
package red.jackf.chesttracker.api.memory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record Memory(List<ItemStack> items) {
}
