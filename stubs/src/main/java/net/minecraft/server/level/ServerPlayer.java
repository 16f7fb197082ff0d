// Stand-in for Minecraft's ServerPlayer: the player on the server, who opens menus and gets chat messages.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Main;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name, new Inventory());
        this.server = server;
    }

    /**
     * Shown in the player's chat, formatting codes removed.
     */
    public void sendSystemMessage(Component message) {
        Main.print("[chat] " + ChatFormatting.stripFormatting(message.getString()));
    }

    /**
     * Opens the server half of the menu, then has the client build its half from the extra data and show
     * the screen registered for the menu type.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        // The client screen is built directly in this process; Minecraft sends an open-screen
        // packet instead.
        MenuScreens.create(containerMenu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    /**
     * Closes the menu from the server side, and the client's screen with it.
     */
    public void closeContainer() {
        doCloseContainer();
        Minecraft.getInstance().player.clientSideCloseContainer();
    }

    /**
     * Closes the menu on the server only, as when the client closed its screen.
     */
    public void doCloseContainer() {
        containerMenu = null;
    }
}
