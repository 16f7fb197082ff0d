// Stand-in for Minecraft's Blocks: the block kinds this host can place.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block CHEST = new ChestBlock();
}
