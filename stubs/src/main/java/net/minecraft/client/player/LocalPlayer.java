// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the server player's inventory.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
    }

    /**
     * The same player on the integrated server, which is where this client's packets go.
     */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /**
     * Closes the menu on both sides, and the screen.
     */
    public void closeContainer() {
        serverPlayer.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        // Null here; the game resets the menu to the player's inventory.
        containerMenu = null;
        if (Minecraft.getInstance().screen != null) Minecraft.getInstance().setScreen(null);
    }
}
