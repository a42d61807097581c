// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mob spawner's block entity: the kind of mob it spawns. */
public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.MOB_SPAWNER, pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityType = type;
        setChanged();
    }
}
