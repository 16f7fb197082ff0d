// Stand-in for Minecraft's Block: a block kind and its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name) {
        this.name = name;
        this.defaultState = new BlockState(this, defaultValues());
    }

    protected Map<Property<?>, Object> defaultValues() {
        return Map.of();
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * The block entity a placed block of this kind carries, or null for none.
     */
    public BlockEntity newBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
