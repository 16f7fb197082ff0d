/*
 * Registers, on the client side only, ChestConfigScreen as the screen for the chest configuration
 * menu type during NeoForge's menu-screen registration event, so opening that menu shows this
 * screen.
 */
package org.example.denis.chestorganiser.screen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.example.denis.chestorganiser.menu.ChestConfigMenu;
import org.example.denis.chestorganiser.menu.ModMenuTypes;

@EventBusSubscriber(modid = "chestorganiser", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientScreenRegistry {

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The factory casts each menu of this type to ChestConfigMenu before it builds the screen.
        event.register(
                ModMenuTypes.CHEST_CONFIG_MENU.get(),
                (menu, inventory, title) -> new ChestConfigScreen((ChestConfigMenu) menu, inventory, title));
    }
}
