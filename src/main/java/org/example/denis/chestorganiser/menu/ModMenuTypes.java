/*
 * Registers the chest configuration menu type in the chestorganiser namespace.
 * IMenuTypeExtension.create uses the buffer-reading ChestConfigMenu constructor on the client, and
 * CHEST_CONFIG_MENU.get() resolves only once MENUS has been registered.
 */
package org.example.denis.chestorganiser.menu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "chestorganiser");

    public static final Supplier<MenuType<ChestConfigMenu>> CHEST_CONFIG_MENU =
            MENUS.register("chest_config_menu", () -> IMenuTypeExtension.create(ChestConfigMenu::new));
}
