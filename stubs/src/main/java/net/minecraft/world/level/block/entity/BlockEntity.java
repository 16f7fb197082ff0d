// Stand-in for Minecraft's BlockEntity: the extra data of a placed block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos pos) {
        this.worldPosition = pos;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return level.getBlockState(worldPosition);
    }

    /**
     * Marks the block's chunk for saving; this host keeps its blocks only while it runs.
     */
    public void setChanged() {
    }
}
