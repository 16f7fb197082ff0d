// Stand-in for NeoForge's IPayloadContext: who received a payload, and a way to run work on their thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /**
     * The receiving side's player: the server player on the server, the local player on the client.
     */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
