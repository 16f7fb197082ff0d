// Stand-in for Minecraft's ChestBlock: a chest, single or one half of a double chest.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Minecraft's chest state also has a waterlogged value, which this default state lacks.
 */
public class ChestBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<ChestType> TYPE = new Property<>("type");

    public ChestBlock() {
        super("chest");
    }

    @Override
    protected Map<Property<?>, Object> defaultValues() {
        return Map.of(FACING, Direction.NORTH, TYPE, ChestType.SINGLE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos) {
        return new ChestBlockEntity(pos);
    }
}
