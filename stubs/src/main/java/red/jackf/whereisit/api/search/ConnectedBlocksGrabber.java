// Stand-in for the optional chest-tracking mod's ConnectedBlocksGrabber: the blocks that form one container.
package red.jackf.whereisit.api.search;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ConnectedBlocksGrabber {
    /**
     * A double chest's two halves, left half first, whichever half is asked about; any other block alone.
     */
    public static List<BlockPos> getConnected(Level level, BlockState state, BlockPos pos) {
        if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return List.of(pos);
        ChestType type = state.getValue(ChestBlock.TYPE);
        BlockPos other = pos.relative(type == ChestType.LEFT
                ? state.getValue(ChestBlock.FACING).getClockWise() : state.getValue(ChestBlock.FACING).getCounterClockWise());
        return type == ChestType.LEFT ? List.of(pos, other) : List.of(other, pos);
    }
}
