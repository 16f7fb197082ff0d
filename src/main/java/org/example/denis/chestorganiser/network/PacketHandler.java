/*
 * Registers all of the mod's network payloads and holds their handlers. Five server-to-client
 * payloads feed ChestConfigScreen, InventoryFilterScreen and the ChestTracker compat. Seven
 * client-to-server payloads edit per-chest configs, the level's custom categories and per-player
 * inventory filters. Each handler defers its body with enqueueWork so it runs on the game thread
 * rather than the network thread. Per-chest handlers share one pattern: validate access, build a
 * new config from the stored one or from defaults, change it, then store it with
 * setConfigWithPartner.
 */
package org.example.denis.chestorganiser.network;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.example.denis.chestorganiser.category.ItemCategory;
import org.example.denis.chestorganiser.compat.ChestTrackerCompat;
import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.ChestConfigStorage;
import org.example.denis.chestorganiser.data.CustomCategoryStorage;
import org.example.denis.chestorganiser.data.InventoryFilterStorage;
import org.example.denis.chestorganiser.screen.ChestConfigScreen;
import org.example.denis.chestorganiser.screen.InventoryFilterScreen;
import org.slf4j.Logger;

public class PacketHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Максимальное расстояние для взаимодействия с сундуком (квадрат расстояния)
    private static final double MAX_INTERACTION_DISTANCE_SQ = 64.0; // 8 блоков

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar namespace matches the namespace used in the TYPE ids of
        // CustomCategoryPacket and OverrideItemPacket.
        PayloadRegistrar registrar = event.registrar("chestorganiser").versioned("1.0");

        // S2C пакеты (Server to Client)
        registrar.playToClient(
                SyncConfigPacket.TYPE,
                SyncConfigPacket.STREAM_CODEC,
                PacketHandler::handleSyncConfig
        );
        registrar.playToClient(
                SyncCustomCategoriesPacket.TYPE,
                SyncCustomCategoriesPacket.STREAM_CODEC,
                PacketHandler::handleSyncCustomCategories
        );
        registrar.playToClient(
                SyncChestTrackerPacket.TYPE,
                SyncChestTrackerPacket.STREAM_CODEC,
                PacketHandler::handleSyncChestTracker
        );
        registrar.playToClient(
                SyncFilteredItemsPacket.TYPE,
                SyncFilteredItemsPacket.STREAM_CODEC,
                PacketHandler::handleSyncFilteredItems
        );
        registrar.playToClient(
                SyncChestTrackerItemsPacket.TYPE,
                SyncChestTrackerItemsPacket.STREAM_CODEC,
                PacketHandler::handleSyncChestTrackerItems
        );

        // C2S пакеты (Client to Server)
        registrar.playToServer(
                ToggleCategoryPacket.TYPE,
                ToggleCategoryPacket.STREAM_CODEC,
                PacketHandler::handleToggleCategory
        );
        registrar.playToServer(
                ToggleItemPacket.TYPE,
                ToggleItemPacket.STREAM_CODEC,
                PacketHandler::handleToggleItem
        );
        registrar.playToServer(
                OverrideItemPacket.TYPE,
                OverrideItemPacket.STREAM_CODEC,
                PacketHandler::handleOverrideItem
        );
        registrar.playToServer(
                CustomCategoryPacket.TYPE,
                CustomCategoryPacket.STREAM_CODEC,
                PacketHandler::handleCustomCategory
        );
        registrar.playToServer(
                ToggleCustomCategoryPacket.TYPE,
                ToggleCustomCategoryPacket.STREAM_CODEC,
                PacketHandler::handleToggleCustomCategory
        );
        registrar.playToServer(
                ToggleFilteredItemPacket.TYPE,
                ToggleFilteredItemPacket.STREAM_CODEC,
                PacketHandler::handleToggleFilteredItem
        );
        registrar.playToServer(
                ToggleExactFilteredItemPacket.TYPE,
                ToggleExactFilteredItemPacket.STREAM_CODEC,
                PacketHandler::handleToggleExactFilteredItem
        );
    }

    // ==================== S2C Handlers ====================

    private static void handleSyncConfig(SyncConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Hands the position and decoded config to the configuration screen, which
            // ChestInteractionHandler opened just before sending this packet.
            ChestConfigScreen.receiveConfigSync(packet.chestPos(), packet.getConfigData());
        });
    }

    private static void handleSyncCustomCategories(SyncCustomCategoriesPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Each sync carries the whole category list, not a change, so the screen can replace
            // what it holds.
            ChestConfigScreen.receiveCustomCategoriesSync(packet.getCategories());
        });
    }

    private static void handleSyncChestTracker(SyncChestTrackerPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Мгновенно обновляем интеграцию ChestTracker с сервера
            if (ModList.get().isLoaded("chesttracker")) {
                ChestTrackerCompat.spoofInteraction(packet.chestPos());
            }
        });
    }

    private static void handleSyncChestTrackerItems(SyncChestTrackerItemsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Внедряем реальные предметы в память ChestTracker
            if (ModList.get().isLoaded("chesttracker")) {
                // Passes the chest position together with the item list carried in the packet.
                ChestTrackerCompat.injectMemory(
                        packet.chestPos(), packet.items());
            }
        });
    }


    private static void handleSyncFilteredItems(SyncFilteredItemsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The filter-toggle handlers below send openScreen as false, so their replies only
            // update the filter data.
            InventoryFilterScreen.receiveFilterSync(packet.filteredItemIds(), packet.exactFilteredItems(), packet.openScreen());
        });
    }

    // ==================== C2S Handlers ====================

    private static void handleToggleCategory(ToggleCategoryPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // These payloads are registered play-to-server, so the context player is the sending
            // ServerPlayer.
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = packet.chestPos();

            // Проверка: расстояние до сундука + сундук существует
            if (!validateChestAccess(player, pos)) {
                return;
            }

            // fromName yields null for an unknown name, which is logged and ignored.
            ItemCategory category = ItemCategory.fromName(packet.categoryName());
            if (category == null) {
                LOGGER.warn("Invalid category: {}", packet.categoryName());
                return;
            }

            ChestConfigStorage storage = ChestConfigStorage.get(player.level());
            ChestConfigData existing = storage.getConfig(pos);
            // The stored object is not changed directly: a copy, or defaults when nothing is
            // stored, is edited and then handed to setConfigWithPartner with the level.
            ChestConfigData newData = existing != null ? new ChestConfigData(existing) : new ChestConfigData();

            newData.toggleCategory(category);
            storage.setConfigWithPartner(pos, newData, player.level());

        });
    }

    private static void handleToggleItem(ToggleItemPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = packet.chestPos();

            if (!validateChestAccess(player, pos)) return;

            ItemCategory category = ItemCategory.fromName(packet.categoryName());
            if (category == null) return;

            // Валидация itemId
            ResourceLocation itemId = ResourceLocation.tryParse(packet.itemId());
            if (itemId == null) {
                return;
            }

            ChestConfigStorage storage = ChestConfigStorage.get(player.level());
            ChestConfigData existing = storage.getConfig(pos);
            ChestConfigData newData = existing != null ? new ChestConfigData(existing) : new ChestConfigData();

            // The blacklist flag picks the list, and each list toggles: a present id is removed
            // and an absent one added, so sending the same packet twice restores the original
            // state.
            if (packet.blacklist()) {
                if (newData.isBlacklisted(category, itemId)) {
                    newData.removeFromBlacklist(category, itemId);
                } else {
                    newData.addToBlacklist(category, itemId);
                }
            } else {
                if (newData.isWhitelisted(category, itemId)) {
                    newData.removeFromWhitelist(category, itemId);
                } else {
                    newData.addToWhitelist(category, itemId);
                }
            }

            storage.setConfigWithPartner(pos, newData, player.level());

        });
    }

    private static void handleOverrideItem(OverrideItemPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = packet.chestPos();

            if (!validateChestAccess(player, pos)) return;

            ResourceLocation itemId = ResourceLocation.tryParse(packet.itemId());
            if (itemId == null) {
                return;
            }

            ChestConfigStorage storage = ChestConfigStorage.get(player.level());
            ChestConfigData existing = storage.getConfig(pos);
            ChestConfigData newData = existing != null ? new ChestConfigData(existing) : new ChestConfigData();

            // This sets or clears the override rather than toggling it, so a repeated packet
            // leaves the same result.
            if (packet.add()) {
                newData.addOverride(itemId);
            } else {
                newData.removeOverride(itemId);
            }

            storage.setConfigWithPartner(pos, newData, player.level());

        });
    }

    private static void handleCustomCategory(CustomCategoryPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Custom categories live in one storage for the whole level, so this handler takes no
            // chest position and does no chest check.
            CustomCategoryStorage storage = CustomCategoryStorage.get(player.level());

            switch (packet.action()) {
                case CustomCategoryPacket.ACTION_CREATE -> {
                    // Валидация имени категории
                    String name = packet.categoryName().trim();
                    if (!name.isEmpty() && name.length() <= 100) {
                        storage.createCategory(name);
                        LOGGER.debug("Player {} created custom category: {}", player.getName().getString(), name);
                        broadcastCustomCategories(player, storage);
                    }
                }
                case CustomCategoryPacket.ACTION_DELETE -> {
                    // The name is passed to storage as received, and every online player is then
                    // resynced.
                    storage.deleteCategory(packet.categoryName());
                    LOGGER.debug("Player {} deleted custom category: {}", player.getName().getString(), packet.categoryName());
                    broadcastCustomCategories(player, storage);
                }
                case CustomCategoryPacket.ACTION_ADD_ITEM -> {
                    ResourceLocation itemId = ResourceLocation.tryParse(packet.itemId());
                    // Item edits only change storage; an id that does not parse is ignored.
                    if (itemId != null) {
                        storage.addItem(packet.categoryName(), itemId);
                    }
                }
                case CustomCategoryPacket.ACTION_REMOVE_ITEM -> {
                    ResourceLocation itemId = ResourceLocation.tryParse(packet.itemId());
                    if (itemId != null) {
                        storage.removeItem(packet.categoryName(), itemId);
                    }
                }
                case CustomCategoryPacket.ACTION_RENAME -> {
                    String oldName = packet.categoryName();
                    String newName = packet.itemId().trim(); // для rename newName передаётся в itemId

                    // The rename goes ahead only when the new name is valid and the old name
                    // exists, so a rename for an unknown category does nothing.
                    if (!newName.isEmpty() && newName.length() <= 100 && storage.hasCategory(oldName)) {
                        storage.renameCategory(oldName, newName);

                        // Migrate all chest configs that have the old name enabled
                        ChestConfigStorage chestStorage = ChestConfigStorage.get(player.level());
                        boolean updatedAny = false;
                        // The stored config objects are edited in place rather than copied, so the
                        // storage must be marked dirty afterwards for the changes to be saved.
                        for (ChestConfigData config : chestStorage.getAllConfigs().values()) {
                            if (config.isCustomCategoryEnabled(oldName)) {
                                config.toggleCustomCategory(oldName); // disable old
                                config.enableCustomCategory(newName); // enable new
                                updatedAny = true;
                            }
                        }
                        // The storage is marked dirty only when at least one chest had the old
                        // name enabled.
                        if (updatedAny) {
                            chestStorage.setDirty();
                        }

                        LOGGER.debug("Player {} renamed custom category: {} -> {}", player.getName().getString(), oldName, newName);
                        broadcastCustomCategories(player, storage);
                    }
                }
            }
        });
    }

    private static void handleToggleCustomCategory(ToggleCustomCategoryPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = packet.chestPos();

            if (!validateChestAccess(player, pos)) return;

            ChestConfigStorage storage = ChestConfigStorage.get(player.level());
            ChestConfigData existing = storage.getConfig(pos);
            ChestConfigData newData = existing != null ? new ChestConfigData(existing) : new ChestConfigData();

            // The category name is passed through unchecked; toggling it switches that name on or
            // off for this chest.
            newData.toggleCustomCategory(packet.categoryName());
            storage.setConfigWithPartner(pos, newData, player.level());
        });
    }

    private static void handleToggleFilteredItem(ToggleFilteredItemPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ResourceLocation itemId = ResourceLocation.tryParse(packet.itemId());
            // An id that does not parse stops here, before storage is touched or a reply is sent.
            if (itemId == null) return;

            InventoryFilterStorage storage = InventoryFilterStorage.get(player.level());
            // Filters are keyed by the player's UUID, so each player toggles only their own list.
            storage.toggleFiltered(player.getUUID(), itemId);

            // Отправляем обновленный список обратно
            Set<ResourceLocation> filtered = storage.getFilteredItems(player.getUUID());
            // The reply carries the player's full current state, with ids as strings plus the
            // exact stacks, and openScreen set to false so the client refreshes without opening a
            // screen.
            List<String> ids = new ArrayList<>();
            for (ResourceLocation rl : filtered) {
                ids.add(rl.toString());
            }
            List<ItemStack> exactItems = storage.getExactFilteredItems(player.getUUID());
            PacketDistributor.sendToPlayer(player,
                    new SyncFilteredItemsPacket(ids, exactItems, false));
        });
    }

    private static void handleToggleExactFilteredItem(ToggleExactFilteredItemPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ItemStack stack = packet.itemStack();
            // A null or empty stack is ignored and gets no reply.
            if (stack == null || stack.isEmpty()) return;

            InventoryFilterStorage storage = InventoryFilterStorage.get(player.level());
            storage.toggleExactFiltered(player.getUUID(), stack);

            // Builds the same full-state reply as the item-id toggle above.
            Set<ResourceLocation> filtered = storage.getFilteredItems(player.getUUID());
            List<String> ids = new ArrayList<>();
            for (ResourceLocation rl : filtered) {
                ids.add(rl.toString());
            }
            List<ItemStack> exactItems = storage.getExactFilteredItems(player.getUUID());
            PacketDistributor.sendToPlayer(player,
                    new SyncFilteredItemsPacket(ids, exactItems, false));
        });
    }

    private static void broadcastCustomCategories(ServerPlayer source, CustomCategoryStorage storage) {
        // One packet instance is built and sent to every online player, the sender included, so
        // all open screens see the change.
        SyncCustomCategoriesPacket syncPacket = new SyncCustomCategoriesPacket(storage);
        for (ServerPlayer p : source.server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, syncPacket);
        }
    }

    // ==================== Валидация ====================

    /**
     * Проверяет что игрок имеет доступ к сундуку:
     * - Находится достаточно близко (не больше 8 блоков)
     * - В этой позиции находится сундук
     */
    private static boolean validateChestAccess(ServerPlayer player, BlockPos pos) {
        // Проверяем расстояние
        double distSq = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        // For a chest at (10, 64, 10), the centre is (10.5, 64.5, 10.5); a player at (16.5, 64.5,
        // 15.5) gives 36 + 25 = 61 and passes, while one at (16.5, 64.5, 16.5) gives 72 and is
        // rejected.
        if (distSq > MAX_INTERACTION_DISTANCE_SQ) {
            LOGGER.warn("Player {} too far from chest at {}", player.getName().getString(), pos);
            return false;
        }

        // Проверяем что там действительно сундук
        BlockEntity be = player.level().getBlockEntity(pos);
        // This also rejects the request when the chest was removed after its screen was opened.
        if (!(be instanceof ChestBlockEntity)) {
            LOGGER.warn("Block at {} is not a chest", pos);
            return false;
        }

        return true;
    }
}
