// Stand-in for the optional chest-tracking mod's MemoryBank: one memory per dimension and position.
package red.jackf.chesttracker.api.memory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class MemoryBank {
    private final Map<ResourceLocation, Map<BlockPos, Memory>> memories = new LinkedHashMap<>();

    /**
     * Replaces whatever was remembered at that position.
     */
    public void addMemory(ResourceLocation key, BlockPos pos, Memory memory) {
        memories.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(pos, memory);
    }

    public Map<ResourceLocation, Map<BlockPos, Memory>> getMemories() {
        return memories;
    }
}
