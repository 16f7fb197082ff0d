// Stand-in for Minecraft's integrated server: the world, its players and its commands.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(worldFolder);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * Writes the world's dirty saved data.
     */
    public void saveAll() throws IOException {
        overworld.getDataStorage().save();
    }
}
