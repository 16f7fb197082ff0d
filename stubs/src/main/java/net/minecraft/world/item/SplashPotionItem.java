// Stand-in for Minecraft's SplashPotionItem: a splash potion.
package net.minecraft.world.item;

public class SplashPotionItem extends PotionItem {
    public SplashPotionItem(Properties properties) {
        super(properties);
    }
}
