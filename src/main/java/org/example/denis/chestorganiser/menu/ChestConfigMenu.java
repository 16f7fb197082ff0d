/*
 * Slotless menu behind the chest configuration screen, carrying the chest position and, on the
 * client, the chest's config. The server constructor keeps only the position and a default config.
 * The client constructor rebuilds both from the buffer written by ChestInteractionHandler, and the
 * screen reads them through the getters.
 */
package org.example.denis.chestorganiser.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.example.denis.chestorganiser.data.ChestConfigData;
import org.example.denis.chestorganiser.data.NBTSerializer;

public class ChestConfigMenu extends AbstractContainerMenu {

    private final BlockPos chestPos;
    /**
     * On the server this stays a default instance; only the client copy holds the chest's real
     * settings.
     */
    private final ChestConfigData configData;

    // Серверный конструктор (без клиентских данных)
    public ChestConfigMenu(int containerId, Inventory playerInv, BlockPos chestPos) {
        super(ModMenuTypes.CHEST_CONFIG_MENU.get(), containerId);
        this.chestPos = chestPos;
        // На сервере конфиг не используется напрямую, данные отправляются через SyncConfigPacket
        this.configData = new ChestConfigData();
    }

    // Клиентский конструктор (получает данные из сети)
    public ChestConfigMenu(int containerId, Inventory playerInv, FriendlyByteBuf buf) {
        super(ModMenuTypes.CHEST_CONFIG_MENU.get(), containerId);
        // Reads in the same order the server wrote: block position first, then the config NBT.
        this.chestPos = buf.readBlockPos();
        CompoundTag configNbt = buf.readNbt();
        // A missing NBT tag falls back to defaults, so getConfigData never returns null.
        if (configNbt != null) {
            this.configData = NBTSerializer.deserialize(configNbt);
        } else {
            this.configData = new ChestConfigData();
        }
    }

    public BlockPos getChestPos() {
        return chestPos;
    }

    public ChestConfigData getConfigData() {
        return configData;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-click transfer moves nothing.
        return ItemStack.EMPTY;
    }

    /**
     * The squared distance to the block centre is compared with 64, i.e. 8 blocks: an offset of
     * (6, 0, 5) gives 36 + 25 = 61 and the menu stays open, while (6, 0, 6) gives 72 and it
     * closes.
     */
    @Override
    public boolean stillValid(Player player) {
        // Проверяем что игрок достаточно близко к сундуку
        return player.distanceToSqr(
                chestPos.getX() + 0.5,
                chestPos.getY() + 0.5,
                chestPos.getZ() + 0.5
        ) <= 64.0; // 8 блоков
    }
}
