/*
 * Persists each player's sorting radius and auto-open-chests preference as world save data,
 * fetched through get on a server level. Only values a player has set explicitly are stored; the
 * getters fall back to defaults for anyone else. The radius default is read from
 * Config.sortingRadius at each call rather than saved. Every setter marks the data dirty so it is
 * written on the level's next save.
 */
package org.example.denis.chestorganiser.data;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.example.denis.chestorganiser.Config;
import org.slf4j.Logger;

public class PlayerSettingsStorage extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "chestorganiser_player_settings";

    /**
     * Absence means no explicit choice; hasRadius exposes that, since getRadius cannot tell a
     * stored value equal to the default from none.
     */
    private final Map<UUID, Integer> playerRadii = new HashMap<>();
    private final Map<UUID, Boolean> autoOpenChests = new HashMap<>();

    public static PlayerSettingsStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerSettingsStorage storage = new PlayerSettingsStorage();
        if (tag.contains("playerRadii", ListTag.TAG_LIST)) {
            ListTag list = tag.getList("playerRadii", CompoundTag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // getInt reads 0 if the radius key is missing or of another type.
                storage.playerRadii.put(entry.getUUID("uuid"), entry.getInt("radius"));
            }
        }
        if (tag.contains("autoOpenChests", ListTag.TAG_LIST)) {
            ListTag list = tag.getList("autoOpenChests", CompoundTag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // getBoolean reads false if the key is missing, matching the getter's default.
                storage.autoOpenChests.put(entry.getUUID("uuid"), entry.getBoolean("enabled"));
            }
        }
        LOGGER.debug("Loaded {} player radii, {} autoOpenChests settings from world data", storage.playerRadii.size(), storage.autoOpenChests.size());
        return storage;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> entry : playerRadii.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("uuid", entry.getKey());
            entryTag.putInt("radius", entry.getValue());
            list.add(entryTag);
        }
        tag.put("playerRadii", list);

        ListTag autoList = new ListTag();
        for (Map.Entry<UUID, Boolean> entry : autoOpenChests.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("uuid", entry.getKey());
            entryTag.putBoolean("enabled", entry.getValue());
            autoList.add(entryTag);
        }
        tag.put("autoOpenChests", autoList);

        return tag;
    }

    public boolean hasRadius(UUID playerUUID) {
        return playerRadii.containsKey(playerUUID);
    }

    public int getRadius(UUID playerUUID) {
        // Players without a stored radius follow the current config value, so a config change
        // reaches them but not players who set their own.
        return playerRadii.getOrDefault(playerUUID, Config.sortingRadius);
    }

    public void setRadius(UUID playerUUID, int radius) {
        playerRadii.put(playerUUID, radius);
        this.setDirty();
    }

    public boolean isAutoOpenChests(UUID playerUUID) {
        return autoOpenChests.getOrDefault(playerUUID, false);
    }

    public void setAutoOpenChests(UUID playerUUID, boolean enabled) {
        autoOpenChests.put(playerUUID, enabled);
        this.setDirty();
    }

    /**
     * Toggling a player with no stored setting stores true, and from then on the value is
     * explicit.
     */
    public boolean toggleAutoOpenChests(UUID playerUUID) {
        boolean newValue = !isAutoOpenChests(playerUUID);
        setAutoOpenChests(playerUUID, newValue);
        return newValue;
    }

    /**
     * One instance per level data storage under DATA_NAME, created empty or through load;
     * client-side levels are rejected.
     */
    public static PlayerSettingsStorage get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(PlayerSettingsStorage::new, PlayerSettingsStorage::load),
                    DATA_NAME
            );
        }
        throw new IllegalArgumentException("PlayerSettingsStorage can only be accessed server-side!");
    }
}
