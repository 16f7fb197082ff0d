// Stand-in for Minecraft's TieredItem: a tool or weapon made of a material tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) {
        super(properties);
    }
}
