/*
 * Turns a sneaking, empty-handed right-click on a chest into opening this mod's chest
 * configuration menu, on the server only. It looks up the stored config for the clicked chest and
 * falls back to a fresh default when none exists. It serializes that config to NBT and writes it
 * into the menu-opening buffer that the client-side ChestConfigMenu constructor reads. After
 * opening, it sends the same config as a SyncConfigPacket and the full custom-category list to
 * that one player.
 */
package org.example.denis.chestorganiser.event;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.ChestConfigStorage;
import org.example.denis.chestorganiser.data.CustomCategoryStorage;
import org.example.denis.chestorganiser.data.NBTSerializer;
import org.example.denis.chestorganiser.menu.ChestConfigMenu;
import org.example.denis.chestorganiser.network.SyncConfigPacket;
import org.example.denis.chestorganiser.network.SyncCustomCategoriesPacket;
import org.slf4j.Logger;

public class ChestInteractionHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the logical server acts; on the client the event is left alone, so the menu is
        // opened once, through openMenu.
        if (event.getLevel().isClientSide()) return;
        if (!event.getEntity().isShiftKeyDown()) return;

        // Anything held in either hand leaves the event uncancelled, so sneak-clicking with an
        // item keeps its normal behaviour.
        if (!event.getEntity().getMainHandItem().isEmpty() ||
                !event.getEntity().getOffhandItem().isEmpty()) {
            return;
        }

        BlockPos pos = event.getPos();
        if (!(event.getLevel().getBlockState(pos).getBlock() instanceof ChestBlock)) return;

        BlockEntity be = event.getLevel().getBlockEntity(pos);
        // Both the block and its block entity must be chest types before the vanilla interaction
        // is cancelled.
        if (!(be instanceof ChestBlockEntity)) return;

        ServerPlayer player = (ServerPlayer) event.getEntity();

        // ВСЕГДА открываем наш экран, отменяем vanilla
        event.setCanceled(true);
        LOGGER.debug("Player {} shift-clicked chest at {}, opening config GUI",
                player.getName().getString(), pos);

        // Получаем конфиг для этого сундука
        ChestConfigStorage storage = ChestConfigStorage.get(player.level());
        // The lookup may return null when nothing is stored for this chest, so a default
        // ChestConfigData is used and neither the menu buffer nor the packet ever carries null.
        ChestConfigData configData = storage.getConfigOrPartner(pos, player.level());
        if (configData == null) {
            configData = new ChestConfigData();
        }

        // Сериализуем конфиг для отправки в меню
        CompoundTag configNbt = NBTSerializer.serialize(configData);

        // Открываем наш собственный GUI
        final ChestConfigData finalConfigData = configData;
        // The factory builds the server-side menu from the position alone, while the buffer writer
        // feeds the client constructor, which reads the block position first and the NBT second,
        // so these two writes must stay in this order.
        player.openMenu(new SimpleMenuProvider(
                (containerId, playerInv, p) -> new ChestConfigMenu(containerId, playerInv, pos),
                Component.translatable("gui.chestorganiser.config_title")
        ), buf -> {
            buf.writeBlockPos(pos);
            buf.writeNbt(configNbt);
        });

        // Отправляем конфиг на клиент
        PacketDistributor.sendToPlayer(player, new SyncConfigPacket(pos, finalConfigData));
        // The custom categories are sent too, so the screen can list every category currently
        // stored on the server.
        CustomCategoryStorage customStorage = CustomCategoryStorage.get(player.level());
        PacketDistributor.sendToPlayer(player, new SyncCustomCategoriesPacket(customStorage));
    }
}
