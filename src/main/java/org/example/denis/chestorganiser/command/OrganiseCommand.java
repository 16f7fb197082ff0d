/*
 * Registers chat commands that move items from a player's main inventory into nearby chests with a
 * saved configuration, and that send chest contents to the player's client. The organise path
 * scans a cube around the player for configured chests and orders them so that catch-all chests
 * come last, then higher specificity, then nearer. It places each inventory stack into matching
 * chests first, and into catch-all chests only when no chest accepts that item specifically. It
 * then compacts every chest it touched and reports the result. The openall path scans block
 * entities of loaded chunks within the radius and sends one tracker packet per chest, counting
 * each double chest once. Per-player radius and the auto-sync flag come from
 * PlayerSettingsStorage, and organise calls openall at its end when that flag is set.
 */
package org.example.denis.chestorganiser.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.example.denis.chestorganiser.Config;
import org.example.denis.chestorganiser.category.CategoryRegistry;
import org.example.denis.chestorganiser.category.ItemCategory;
import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.ChestConfigStorage;
import org.example.denis.chestorganiser.data.CustomCategoryStorage;
import org.example.denis.chestorganiser.data.PlayerSettingsStorage;
import org.example.denis.chestorganiser.network.SyncChestTrackerItemsPacket;
import org.example.denis.chestorganiser.network.SyncFilteredItemsPacket;
import org.slf4j.Logger;

/**
 * Command that organises player inventory items into nearby chests.
 * <ul>
 *   <li>{@code /organise} &mdash; Sort items into matching chests</li>
 *   <li>{@code /chestorganiser radius <value>} &mdash; Set sorting radius (1&ndash;100 blocks)</li>
 *   <li>{@code /chestorganiser openall} &mdash; Sync all nearby chest contents to client tracker overlay</li>
 *   <li>{@code /chestorganiser autoopenall} &mdash; Toggle auto-sync all chests after organising</li>
 * </ul>
 */
public class OrganiseCommand {

    /**
     * Used only for the debug line written when a configured chest is found.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers four root literals: organise, organize, chestorganiser (with radius, openall,
     * autoopenall and filter subcommands) and openallchests. Every executor first resolves the
     * calling player, so these commands fail when run from a non-player source such as the
     * console.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /organise command
        dispatcher.register(Commands.literal("organise")
                .executes(ctx -> {
                    // getPlayerOrException throws a command exception for non-player sources, and
                    // Brigadier reports it as a failed command.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // The number of items moved becomes the command's result value.
                    return executeOrganise(player);
                })
        );

        // /organize command (American spelling)
        dispatcher.register(Commands.literal("organize")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    return executeOrganise(player);
                })
        );

        // /chestorganiser radius <value>
        dispatcher.register(Commands.literal("chestorganiser")
                .then(Commands.literal("radius")
                        .then(Commands.argument("value", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> {
                                    // IntegerArgumentType.integer(1, 100) makes the parser reject
                                    // values outside 1..100 before this executor runs, so r is
                                    // always in that range.
                                    int r = IntegerArgumentType.getInteger(ctx, "value");
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // The radius is stored per player UUID, and both
                                    // executeOrganise and executeOpenAll read it back.
                                    PlayerSettingsStorage.get(player.level()).setRadius(player.getUUID(), r);
                                    // The true flag lets vanilla relay this feedback to other
                                    // operators and the server log.
                                    ctx.getSource().sendSuccess(() -> Component.literal("§a✔ Set Chest Organiser sorting radius to " + r + " blocks."), true);
                                    return 1;
                                })))
                .then(Commands.literal("openall")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            return executeOpenAll(player);
                        }))
                .then(Commands.literal("autoopenall")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // The toggle returns the new state, so the message always matches what
                            // was stored; false keeps the feedback private to the caller.
                            boolean enabled = PlayerSettingsStorage.get(player.level()).toggleAutoOpenChests(player.getUUID());
                            ctx.getSource().sendSuccess(() -> Component.literal(enabled
                                    ? "§a✔ Auto-open all chests after organising: §lENABLED"
                                    : "§c✘ Auto-open all chests after organising: §lDISABLED"), false);
                            return 1;
                        }))
                .then(Commands.literal("filter")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Sends the filter data to the client and asks it to open the filter
                            // screen.
                            return executeFilter(player);
                        }))
        );

        // /openallchests command
        dispatcher.register(Commands.literal("openallchests")
                .executes(ctx -> {
                    // Alias that runs the same sync as /chestorganiser openall.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    return executeOpenAll(player);
                })
        );
    }

    /**
     * Collects the player's filtered item ids and exact-match stacks and sends both in one packet
     * whose final true flag asks the client to open its filter screen. It always returns 1, even
     * when both collections are empty.
     */
    private static int executeFilter(ServerPlayer player) {
        org.example.denis.chestorganiser.data.InventoryFilterStorage filterStorage = org.example.denis.chestorganiser.data.InventoryFilterStorage.get(player.level());
        Set<net.minecraft.resources.ResourceLocation> filtered = filterStorage.getFilteredItems(player.getUUID());

        // Ids are sent as plain strings in namespace:path form, for example minecraft:cobblestone.
        List<String> ids = new ArrayList<>();
        for (net.minecraft.resources.ResourceLocation rl : filtered) {
            ids.add(rl.toString());
        }

        List<ItemStack> exactItems = filterStorage.getExactFilteredItems(player.getUUID());

        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                player,
                new SyncFilteredItemsPacket(ids, exactItems, true) // true = open screen directly
        );

        // This confirmation is sent as soon as the packet is queued, regardless of what the client
        // does with it.
        player.sendSystemMessage(Component.literal("§a✔ Opening inventory filter..."));
        return 1;
    }

    // =========================================================================
    // /chestorganiser openall — Sync nearby chest contents to client
    // =========================================================================

    private static int executeOpenAll(ServerPlayer player) {
        // Returns the number of chests synced, or 0 on failure; executeOrganise relies on this to
        // decide whether to print its extra message.
        Level level = player.level();

        // Get player radius
        PlayerSettingsStorage settings = PlayerSettingsStorage.get(level);
        // This path refuses to run without a stored radius and tells the player how to set one.
        if (!settings.hasRadius(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§c✘ You must set your chest radius first! Use §e/chestorganiser radius <number>"));
            return 0;
        }
        int radius = settings.getRadius(player.getUUID());

        BlockPos playerPos = player.blockPosition();
        List<net.minecraft.world.level.block.entity.ChestBlockEntity> chests = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();

        // Scan only loaded chunks -> iterate block entities (O(Tiles))
        int chunkRadius = (radius / 16) + 1;
        // Shifting right by 4 floor-divides by 16, so negative block coordinates map correctly (-1
        // becomes chunk -1, not 0).
        int pChunkX = playerPos.getX() >> 4;
        int pChunkZ = playerPos.getZ() >> 4;

        for (int cx = pChunkX - chunkRadius; cx <= pChunkX + chunkRadius; cx++) {
            for (int cz = pChunkZ - chunkRadius; cz <= pChunkZ + chunkRadius; cz++) {
                // Checking hasChunk first means chunks that are not loaded are skipped instead of
                // being fetched.
                if (!level.hasChunk(cx, cz)) continue; // Skip unloaded chunks safely
                net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunk(cx, cz);
                // Only positions that actually hold block entities are visited, which is far
                // cheaper than testing every block in the volume.
                for (java.util.Map.Entry<BlockPos, net.minecraft.world.level.block.entity.BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    BlockPos checkPos = entry.getKey();
                    // A position is skipped only when it fails both tests. Any position inside the
                    // cube passes, so this amounts to a cube test. With radius 10, an offset of
                    // (8, 8, 0) has Manhattan distance 16 but stays, because no single axis
                    // exceeds 10.
                    if (checkPos.distManhattan(playerPos) > radius && (Math.abs(checkPos.getX() - playerPos.getX()) > radius || Math.abs(checkPos.getY() - playerPos.getY()) > radius || Math.abs(checkPos.getZ() - playerPos.getZ()) > radius)) {
                        continue;
                    }
                    // Skips the second half of a double chest that was already marked when its
                    // partner was found.
                    if (visited.contains(checkPos)) {
                        continue;
                    }
                    visited.add(checkPos);

                    // Any block entity that is a ChestBlockEntity counts, whether or not it has a
                    // sorting configuration.
                    if (entry.getValue() instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chestBE) {
                        chests.add(chestBE);
                        // Occupy the partner so we don't process it separately
                        BlockPos partner = org.example.denis.chestorganiser.data.ChestConfigStorage.getDoubleChestPartner(checkPos, level);
                        if (partner != null) {
                            visited.add(partner);
                        }
                    }
                }
            }
        }

        // Returning 0 here also stops executeOrganise from printing its "also synced" line.
        if (chests.isEmpty()) {
            player.sendSystemMessage(Component.literal("§c✘ No chests found within " + radius + " blocks."));
            return 0;
        }

        // Directly update the client tracker
        for (net.minecraft.world.level.block.entity.ChestBlockEntity chest : chests) {
            // The partner is looked up again because the list stores only one half of each double
            // chest.
            BlockPos partnerPos = org.example.denis.chestorganiser.data.ChestConfigStorage.getDoubleChestPartner(chest.getBlockPos(), level);
            net.minecraft.world.level.block.entity.ChestBlockEntity partnerBE = null;
            if (partnerPos != null && level.getBlockEntity(partnerPos) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity pbe) {
                partnerBE = pbe;
            }
            net.neoforged.neoforge.items.IItemHandler handler;
            if (partnerBE != null) {
                // For a double chest, a half of type RIGHT always goes second in the combined
                // view. That way the found half being RIGHT or LEFT does not change the slot order
                // sent to the client.
                net.minecraft.world.level.block.state.properties.ChestType type = chest.getBlockState().getValue(net.minecraft.world.level.block.ChestBlock.TYPE);
                if (type == net.minecraft.world.level.block.state.properties.ChestType.RIGHT) {
                    handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                        new net.neoforged.neoforge.items.wrapper.InvWrapper(partnerBE),
                        new net.neoforged.neoforge.items.wrapper.InvWrapper(chest)
                    );
                } else {
                    handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                        new net.neoforged.neoforge.items.wrapper.InvWrapper(chest),
                        new net.neoforged.neoforge.items.wrapper.InvWrapper(partnerBE)
                    );
                }
            } else {
                // A single chest is wrapped alone, giving its own slot range.
                handler = new net.neoforged.neoforge.items.wrapper.InvWrapper(chest);
            }

            // Only non-empty slots are sent, as copies, so the client receives a list of stacks
            // without their slot positions.
            java.util.List<ItemStack> items = new java.util.ArrayList<>();
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack slotStack = handler.getStackInSlot(i);
                if (!slotStack.isEmpty()) {
                    items.add(slotStack.copy());
                }
            }

            // One packet per chest, identified by the position of the half that was found during
            // the scan.
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                player,
                new SyncChestTrackerItemsPacket(chest.getBlockPos(), items)
            );
        }

        player.sendSystemMessage(Component.literal("§a✔ Directly synced " + chests.size() + " chests to tracker in the background."));
        // The chest count doubles as the command result and as the value checked by
        // executeOrganise.
        return chests.size();
    }

    // =========================================================================
    // /organise logic
    // =========================================================================

    private static int executeOrganise(ServerPlayer player) {
        // Runs the full sort and returns the total number of individual items moved.
        Level level = player.level();
        BlockPos playerPos = player.blockPosition();
        // Unlike executeOpenAll, this reads the radius without a hasRadius check.
        int radius = PlayerSettingsStorage.get(level).getRadius(player.getUUID());
        ChestConfigStorage storage = ChestConfigStorage.get(level);
        CustomCategoryStorage customStorage = CustomCategoryStorage.get(level);

        // ---- Step 1: Find all nearby CONFIGURED chests ----
        List<ChestEntry> configuredChests = new ArrayList<>();
        Set<BlockPos> scannedPositions = new HashSet<>();

        // Tests every position in a (2r+1)^3 cube. For example, radius 10 means 9261
        // getBlockEntity lookups.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    // Each offset is unique, so this check only skips positions that were added as
                    // partners of double chests found earlier.
                    if (scannedPositions.contains(checkPos)) continue;
                    scannedPositions.add(checkPos);

                    BlockEntity be = level.getBlockEntity(checkPos);
                    if (!(be instanceof ChestBlockEntity chestBE)) continue;
                    // A double chest counts as configured when either half has a saved
                    // configuration.
                    if (!storage.hasConfigOrPartner(checkPos, level)) continue;

                    ChestConfigData configData = storage.getConfigOrPartner(checkPos, level);
                    // Chests with no data, or data not marked as configured, never receive items.
                    if (configData == null || !configData.isConfigured()) continue;

                    // Find partner for double chests
                    BlockPos partnerPos = org.example.denis.chestorganiser.data.ChestConfigStorage.getDoubleChestPartner(checkPos, level);
                    ChestBlockEntity partnerBE = null;
                    if (partnerPos != null) {
                        // The partner position is marked even if it lies outside the cube, so the
                        // double chest becomes one entry.
                        scannedPositions.add(partnerPos);
                        if (level.getBlockEntity(partnerPos) instanceof ChestBlockEntity pBE) {
                            partnerBE = pBE;
                        }
                    }

                    // Stores the found half's position, which is then used for distance ordering,
                    // chestsUsed and compaction.
                    configuredChests.add(new ChestEntry(checkPos, chestBE, partnerBE, configData));
                    LOGGER.debug("Found configured chest at {} with categories: {}", checkPos, configData.getEnabledCategories());
                }
            }
        }

        // Nothing can be sorted without a configured chest, so the method stops with 0 and a hint.
        if (configuredChests.isEmpty()) {
            player.sendSystemMessage(Component.literal("§c✘ No configured chests found within " + radius + " blocks. Shift+Right-Click a chest to configure it."));
            return 0;
        }

        // ---- Step 2: Sort chests by priority ----
        // Chests with "all_unsorted" enabled go to the end (low priority)
        // Then sort by specificity (higher specificity score = higher priority)
        // Then sort by distance from player (closer = higher priority)
        configuredChests.sort((first, second) -> {
            // Catch-all chests (ALL_UNSORTED enabled) sort after all others. For example, if only
            // the first has it, returning 1 places the first after the second.
            boolean aUnsorted = first.configData.isCategoryEnabled(ItemCategory.ALL_UNSORTED);
            boolean bUnsorted = second.configData.isCategoryEnabled(ItemCategory.ALL_UNSORTED);

            if (aUnsorted && !bUnsorted) return 1;
            if (!aUnsorted && bUnsorted) return -1;

            // The arguments are swapped to get descending order. Scores 5 (first) and 2 (second)
            // give compare(2, 5) = -1, so the higher score comes first.
            int specCompare = Integer.compare(second.configData.getSpecificityScore(), first.configData.getSpecificityScore());
            if (specCompare != 0) return specCompare;

            // Squared distance keeps the nearest-first order without a square root and breaks ties
            // left by the two earlier rules.
            double distA = first.pos.distSqr(playerPos);
            double distB = second.pos.distSqr(playerPos);
            return Double.compare(distA, distB);
        });

        // ---- Step 3: Iterate through player inventory and sort items ----
        int itemsMoved = 0;
        // Positions of chests that received at least one item; used for compaction and the chest
        // count in the message.
        Set<BlockPos> chestsUsed = new HashSet<>();
        List<String> unsortedItems = new ArrayList<>();
        org.example.denis.chestorganiser.data.InventoryFilterStorage filterStorage = org.example.denis.chestorganiser.data.InventoryFilterStorage.get(level);

        // Determine which inventory slots to scan based on config
        int startSlot = Config.excludeHotbar ? 9 : 0;
        // In the vanilla Inventory layout, slots 0-8 are the hotbar, 9-35 the main grid and 36
        // onward armor and offhand. The end is fixed at 36, and excludeHotbar moves the start to
        // 9.
        int endSlot = 36; // Always skip armor/offhand (36+)

        for (int slot = startSlot; slot < endSlot; slot++) {
            // This is the live inventory stack. insertIntoChest works on a copy, so the slot
            // changes only through the setItem calls below.
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty()) continue;

            Item item = stack.getItem();
            net.minecraft.resources.ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            // Items filtered by id or by exact stack stay in the inventory and are not reported as
            // unsorted.
            if (filterStorage.isFiltered(player.getUUID(), itemId) || filterStorage.isExactFiltered(player.getUUID(), stack)) {
                continue;
            }
            // The category drives the standard acceptance check below, and the custom-category
            // check is used as a fallback.
            ItemCategory itemCategory = CategoryRegistry.getCategoryForItem(item);
            boolean sorted = false;

            // Try to move item to each chest in priority order
            for (ChestEntry chest : configuredChests) {
                // Check if this chest accepts this category
                boolean specificMatch = chest.configData.acceptsItemSpecifically(itemId, itemCategory);
                
                // Custom categories are tried only when the standard category match fails.
                if (!specificMatch) {
                    specificMatch = chest.configData.acceptsItemViaCustomCategory(itemId, customStorage);
                }

                if (!specificMatch) continue;

                // Try to insert item into this chest
                ItemStack remainder = insertIntoChest(chest, stack);

                // A partial insert is detected by comparing counts. A stack of 64 that a chest
                // accepts 40 of leaves 24; moved becomes 40, the slot is set to 24, and the next
                // matching chest receives the 24.
                if (remainder.getCount() < stack.getCount()) {
                    // Some or all items were moved
                    int moved = stack.getCount() - remainder.getCount();
                    itemsMoved += moved;
                    chestsUsed.add(chest.pos);

                    // Update player inventory
                    player.getInventory().setItem(slot, remainder);
                    // Set once any items moved, even if some remain.
                    sorted = true;

                    // If all items moved, break out of chest loop
                    if (remainder.isEmpty()) {
                        // The loop exits before stack is reassigned, so stack still holds the last
                        // non-empty stack here. The specific-home check below then sends it past
                        // the catch-all pass.
                        break;
                    }
                    // Otherwise, try next chest with remaining items
                    stack = remainder;
                }
            }

            // If item wasn't sorted into a specific chest, try "all_unsorted" chests
            if (!sorted || !stack.isEmpty()) {
                // Only dump into "all_unsorted" chests if the item doesn't have ANY specific chest
                // configured to accept it.
                boolean hasSpecificHome = false;
                // If any configured chest accepts the item specifically, even one that is full,
                // the item never goes to a catch-all chest. For example, cobblestone left over
                // from a full cobblestone chest stays in the inventory.
                for (ChestEntry c : configuredChests) {
                    if (c.configData.acceptsItemSpecifically(itemId, itemCategory) || c.configData.acceptsItemViaCustomCategory(itemId, customStorage)) {
                        hasSpecificHome = true;
                        break;
                    }
                }

                if (!hasSpecificHome) {
                    for (ChestEntry chest : configuredChests) {
                        // Catch-all chests are tried in the sorted order, which puts them last and
                        // ranks them among themselves by specificity and then distance.
                        if (!chest.configData.isCategoryEnabled(ItemCategory.ALL_UNSORTED)) continue;
                        // Check blacklist — blacklisted items skip this chest
                        if (chest.configData.isBlacklisted(ItemCategory.ALL_UNSORTED, itemId)) continue;

                        // Same partial-move bookkeeping as the specific pass: count what moved,
                        // record the chest, write the remainder back and carry it to the next
                        // chest.
                        ItemStack remainder = insertIntoChest(chest, stack);
                        if (remainder.getCount() < stack.getCount()) {
                            int moved = stack.getCount() - remainder.getCount();
                            itemsMoved += moved;
                            chestsUsed.add(chest.pos);
                            player.getInventory().setItem(slot, remainder);
                            sorted = true;
                            if (remainder.isEmpty()) break;
                            stack = remainder;
                        }
                    }
                }
            }

            // Track items that couldn't be sorted
            if (!sorted && !stack.isEmpty()) {
                // Unsorted items are tracked by display name, so stacks with the same name count
                // as one type and renamed items count separately.
                String itemName = stack.getHoverName().getString();
                if (!unsortedItems.contains(itemName)) {
                    unsortedItems.add(itemName);
                }
            }
        }

        // ---- Step 4: Compact all chests we touched (fill from first slot) ----
        for (ChestEntry chest : configuredChests) {
            // Iterates the entry list because chestsUsed holds only positions, and compactChest
            // needs the full entry.
            if (chestsUsed.contains(chest.pos)) {
                compactChest(chest);
            }
        }

        // ---- Step 5: Player feedback ----
        if (itemsMoved > 0) {
            // itemsMoved counts individual items, while the chest count is the number of distinct
            // positions that received any.
            player.sendSystemMessage(Component.literal("§a✔ Organised §l" + itemsMoved + "§r§a items into §l" + chestsUsed.size() + "§r§a chest(s)."));
        } else {
            player.sendSystemMessage(Component.literal("§e⚠ No items were moved. Your inventory may already be organised!"));
        }

        // Show unsorted items summary
        if (!unsortedItems.isEmpty()) {
            // Detailed feedback lists up to five names. With seven names, the first five are
            // listed and then ", and 2 more..." is appended at index 5 before breaking.
            if (Config.showDetailedFeedback) {
                StringBuilder sb = new StringBuilder("§7Unsorted items: ");
                for (int i = 0; i < unsortedItems.size(); i++) {
                    if (i > 0) sb.append(", ");
                    if (i >= 5) {
                        sb.append("and ").append(unsortedItems.size() - 5).append(" more...");
                        break;
                    }
                    sb.append(unsortedItems.get(i));
                }
                player.sendSystemMessage(Component.literal(sb.toString()));
            } else {
                // The short form reports only how many distinct item types were left.
                player.sendSystemMessage(Component.literal("§7" + unsortedItems.size() + " item type(s) could not be sorted (no matching chest)."));
            }
        }

        // Auto-open all chests to tracker after sorting (if enabled)
        PlayerSettingsStorage settings = PlayerSettingsStorage.get(level);
        // executeOpenAll sends its own messages, including its missing-radius or no-chests errors,
        // before this line adds its summary.
        if (settings.isAutoOpenChests(player.getUUID())) {
            // Only a positive chest count triggers the extra summary line.
            int synced = executeOpenAll(player);
            if (synced > 0) {
                player.sendSystemMessage(Component.literal("§7⚡ Also synced §f" + synced + "§7 chest(s) to tracker."));
            }
        }

        // Returns 0 when nothing moved, which becomes the command's result.
        return itemsMoved;
    }

    /**
     * Attempts to insert an item stack into a chest's inventory.
     * For double chests, inserts across both halves.
     * 
     * @param chestEntry The chest to insert into
     * @param stack The item stack to insert
     * @return The remaining item stack (empty if all items were inserted)
     */
    private static ItemStack insertIntoChest(ChestEntry chestEntry, ItemStack stack) {
        // Builds the same handler as executeOpenAll, so for a double chest both halves form one
        // slot range with the RIGHT half second.
        net.neoforged.neoforge.items.IItemHandler handler;
        
        if (chestEntry.partnerBE != null) {
            // Double chest - combine both halves
            net.minecraft.world.level.block.state.properties.ChestType type = chestEntry.chestBE.getBlockState().getValue(net.minecraft.world.level.block.ChestBlock.TYPE);
            if (type == net.minecraft.world.level.block.state.properties.ChestType.RIGHT) {
                handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.partnerBE),
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE)
                );
            } else {
                handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE),
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.partnerBE)
                );
            }
        } else {
            handler = new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE);
        }

        // Try to insert items into the chest
        ItemStack remaining = stack.copy();
        // Slots are tried in index order and each insertItem call really moves items. An empty
        // slot before a partly filled matching stack is therefore filled first: 64 cobblestone go
        // into empty slot 0 rather than topping up slot 5.
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            remaining = handler.insertItem(slot, remaining, false);
            if (remaining.isEmpty()) {
                // All items inserted successfully
                chestEntry.chestBE.setChanged();
                if (chestEntry.partnerBE != null) {
                    chestEntry.partnerBE.setChanged();
                }
                // An empty result tells the caller that the whole stack moved.
                return ItemStack.EMPTY;
            }
        }

        // Both halves are marked changed even if nothing fitted, since some slots may have taken
        // part of the stack.
        chestEntry.chestBE.setChanged();
        if (chestEntry.partnerBE != null) {
            chestEntry.partnerBE.setChanged();
        }

        // The returned stack holds whatever did not fit and may be the full original count when
        // the chest is full.
        return remaining;
    }

    // =========================================================================
    // Chest compaction (fill from first slot)
    // =========================================================================

    /**
     * Compacts a chest's contents so items are packed toward the first slot.
     */
    private static void compactChest(ChestEntry chestEntry) {
        // Collects copies of every non-empty stack, empties every slot, then puts the stacks back
        // one per slot from slot 0. Stacks are not merged, so 10 and 5 cobblestone in slots 3 and
        // 20 end up as 10 in slot 0 and 5 in slot 1.
        net.neoforged.neoforge.items.IItemHandler handler;
        
        if (chestEntry.partnerBE != null) {
            net.minecraft.world.level.block.state.properties.ChestType type = chestEntry.chestBE.getBlockState().getValue(net.minecraft.world.level.block.ChestBlock.TYPE);
            if (type == net.minecraft.world.level.block.state.properties.ChestType.RIGHT) {
                handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.partnerBE),
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE)
                );
            } else {
                handler = new net.neoforged.neoforge.items.wrapper.CombinedInvWrapper(
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE),
                    new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.partnerBE)
                );
            }
        } else {
            handler = new net.neoforged.neoforge.items.wrapper.InvWrapper(chestEntry.chestBE);
        }

        // Stacks are copied before extraction, because extraction changes the handler's live
        // stacks.
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack slotStack = handler.getStackInSlot(i);
            if (!slotStack.isEmpty()) {
                items.add(slotStack.copy());
            }
        }

        // Clear all slots
        for (int i = 0; i < handler.getSlots(); i++) {
            // Extracting the slot's current count empties it; empty slots are asked for 0, which
            // changes nothing.
            handler.extractItem(i, handler.getStackInSlot(i).getCount(), false);
        }

        // Refill starting from slot 0
        int slot = 0;
        for (ItemStack stack : items) {
            if (slot >= handler.getSlots()) break;
            // Each copy goes into a freshly emptied slot of the same handler, so it fits whole and
            // the returned remainder is not needed.
            handler.insertItem(slot, stack, false);
            slot++;
        }

        // Mark all chest block entities as changed (triggers save)
        chestEntry.chestBE.setChanged();
        // Single chests have no partner entity to mark.
        if (chestEntry.partnerBE != null) {
            chestEntry.partnerBE.setChanged();
        }
    }

    /**
     * Helper record to hold chest position + block entity + config data.
     */
    private record ChestEntry(BlockPos pos, ChestBlockEntity chestBE, ChestBlockEntity partnerBE, ChestConfigData configData) {}
}
