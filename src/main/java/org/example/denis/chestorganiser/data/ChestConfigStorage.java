package org.example.denis.chestorganiser.data;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Per-chest configuration storage using SavedData.
 * SavedData provides serialization and is accessible server-side.
 */
public class ChestConfigStorage extends SavedData {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "chestorganiser_configs";
    
    // Map from BlockPos to ChestConfigData
    private final Map<BlockPos, ChestConfigData> configs = new HashMap<>();
    
    /**
     * Load from NBT
     */
    public static ChestConfigStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        ChestConfigStorage storage = new ChestConfigStorage();
        
        // Entries that are not compounds are skipped by getList. A missing x/y/z reads as 0, and a
        // later duplicate position overwrites an earlier one.
        ListTag configList = tag.getList("configs", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < configList.size(); i++) {
            CompoundTag entry = configList.getCompound(i);
            
            // Read the block position
            BlockPos pos = new BlockPos(
                entry.getInt("x"),
                entry.getInt("y"),
                entry.getInt("z")
            );
            
            // Read the config
            ChestConfigData config = NBTSerializer.deserialize(entry.getCompound("config"));
            storage.configs.put(pos, config);
        }
        
        LOGGER.debug("Loaded {} chest configs from world data", storage.configs.size());
        return storage;
    }
    
    /**
     * Save to NBT
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag configList = new ListTag();
        
        for (var entry : configs.entrySet()) {
            BlockPos pos = entry.getKey();
            
            CompoundTag entryTag = new CompoundTag();
            entryTag.putInt("x", pos.getX());
            entryTag.putInt("y", pos.getY());
            entryTag.putInt("z", pos.getZ());
            entryTag.put("config", NBTSerializer.serialize(entry.getValue()));
            
            configList.add(entryTag);
        }
        
        tag.put("configs", configList);
        return tag;
    }
    
    /**
     * Get config for a position
     */
    public ChestConfigData getConfig(BlockPos pos) {
        return configs.get(pos);
    }
    
    /**
     * Check if a position has a config
     */
    public boolean hasConfig(BlockPos pos) {
        return configs.containsKey(pos);
    }
    
    /**
     * Set config for a position
     */
    public void setConfig(BlockPos pos, ChestConfigData config) {
        // Stores the object itself, not a copy. Later edits to config change the stored data but
        // do not mark it dirty.
        configs.put(pos, config);
        setDirty();
    }
    
    /**
     * Set config for a position and its double chest partner (if any)
     */
    public void setConfigWithPartner(BlockPos pos, ChestConfigData config, Level level) {
        // The partner is looked up from the current block state, so this must be called while the
        // chest is still in the world.
        configs.put(pos, config);
        
        // Check if this is a double chest and set config for partner
        BlockPos partner = getDoubleChestPartner(pos, level);
        if (partner != null) {
            // Create a copy for the partner to avoid reference issues
            configs.put(partner, new ChestConfigData(config));
        }
        
        setDirty();
    }
    
    /**
     * Get config for a position, checking partner if not found
     */
    public ChestConfigData getConfigOrPartner(BlockPos pos, Level level) {
        // Own entry wins. The partner is consulted only when this position has none.
        ChestConfigData config = configs.get(pos);
        if (config != null) {
            return config;
        }
        
        // Check partner
        BlockPos partner = getDoubleChestPartner(pos, level);
        if (partner != null) {
            return configs.get(partner);
        }
        
        return null;
    }
    
    /**
     * Check if any chest in a double chest setup has config
     */
    public boolean hasConfigOrPartner(BlockPos pos, Level level) {
        if (configs.containsKey(pos)) {
            return true;
        }
        BlockPos partner = getDoubleChestPartner(pos, level);
        return partner != null && configs.containsKey(partner);
    }
    
    /**
     * Remove config for a position
     */
    public void removeConfig(BlockPos pos) {
        if (configs.remove(pos) != null) {
            setDirty();
        }
    }
    
    /**
     * Get all configs 
     */
    public Map<BlockPos, ChestConfigData> getAllConfigs() {
        // Live mutable map; changes made through it are not marked dirty.
        return configs;
    }
    
    /**
     * Check if a chest block is part of a double chest and return the partner position
     */
    public static BlockPos getDoubleChestPartner(BlockPos pos, Level level) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ChestBlock)) {
            return null;
        }
        
        ChestType type = state.getValue(ChestBlock.TYPE);
        if (type == ChestType.SINGLE) {
            return null;
        }
        
        Direction facing = state.getValue(ChestBlock.FACING);
        // A LEFT half finds its partner clockwise from facing; a RIGHT half finds it
        // counter-clockwise.
        Direction partnerDir = type == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
        
        return pos.relative(partnerDir);
    }
    
    /**
     * Get the storage instance for a level (server-side only)
     */
    public static ChestConfigStorage get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // A single instance is kept per level's data storage under DATA_NAME and created empty
            // on first access.
            return serverLevel.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                    ChestConfigStorage::new,
                    ChestConfigStorage::load
                ),
                DATA_NAME
            );
        }
        throw new IllegalArgumentException("ChestConfigStorage can only be accessed server-side!");
    }
}
