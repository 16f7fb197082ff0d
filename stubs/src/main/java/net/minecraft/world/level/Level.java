// Stand-in for Minecraft's Level: one flat world where every chunk is loaded and unplaced blocks are air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;

    /**
     * A new, empty world.
     */
    protected Level() {
        this(new HashMap<>(), new LinkedHashMap<>());
    }

    /**
     * A view of another level's blocks, as the client sees the server's world.
     */
    protected Level(Level shared) {
        this(shared.blocks, shared.blockEntities);
    }

    private Level(Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Places a state; a new kind of block replaces the old block entity with its own.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        BlockState old = blocks.put(pos, state);
        if (old == null || old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            BlockEntity entity = state.getBlock().newBlockEntity(pos);
            if (entity != null) {
                entity.setLevel(this);
                blockEntities.put(pos, entity);
            }
        }
        // Always true, unlike Minecraft, which gives false when the state is unchanged.
        return true;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        // Every chunk counts as loaded, unlike Minecraft.
        return true;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        blockEntities.forEach((pos, entity) -> {
            if (pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ) inChunk.put(pos, entity);
        });
        return new LevelChunk(inChunk);
    }
}
