// Stand-in for Minecraft's LingeringPotionItem: a lingering potion.
package net.minecraft.world.item;

public class LingeringPotionItem extends PotionItem {
    public LingeringPotionItem(Properties properties) {
        super(properties);
    }
}
