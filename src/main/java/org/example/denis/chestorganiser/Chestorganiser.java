/*
 * Entry point that NeoForge constructs once for the mod. It wires every part of the mod onto two
 * event buses. The mod-specific bus gets the menu types, the data attachments, network payload
 * registration and the config file. The global game bus gets chest interaction handling and the
 * /organise command.
 */
package org.example.denis.chestorganiser;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.example.denis.chestorganiser.command.OrganiseCommand;
import org.example.denis.chestorganiser.data.ChestConfigAttachment;
import org.example.denis.chestorganiser.event.ChestInteractionHandler;
import org.example.denis.chestorganiser.menu.ModMenuTypes;
import org.example.denis.chestorganiser.network.PacketHandler;
import org.slf4j.Logger;

@Mod(Chestorganiser.MODID)
public class Chestorganiser {
    public static final String MODID = "chestorganiser";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both deferred registers are attached here, during construction, so their entries exist when
     * the mod bus fires its registry events.
     */
    public Chestorganiser(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Chest Organiser mod initializing...");

        // Register mod components
        ModMenuTypes.MENUS.register(modEventBus);
        ChestConfigAttachment.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(PacketHandler::onRegisterPayloads);

        // Register event handlers
        NeoForge.EVENT_BUS.register(new ChestInteractionHandler());
        // Command registration is a game-bus event, so it goes on NeoForge.EVENT_BUS rather than
        // modEventBus.
        NeoForge.EVENT_BUS.addListener(OrganiseCommand::onRegisterCommands);

        // Register config
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        LOGGER.info("Chest Organiser mod initialized successfully!");
    }
}
