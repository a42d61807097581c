// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.ValueInput;

/** A block template: a size, its blocks (local position, state, block-entity data) and saved entities. */
public class StructureTemplate {
    private Vec3i size = Vec3i.ZERO;
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private ListTag sizeTag = new ListTag(), paletteTag = new ListTag(), blocksTag = new ListTag();
    private ListTag entities = new ListTag();

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    public Vec3i getSize() { return size; }

    /** Reads the structure-file layout: size, palette, blocks, entities. */
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag s = sizeTag = tag.getListOrEmpty("size");
        size = new Vec3i(s.getIntOr(0, 0), s.getIntOr(1, 0), s.getIntOr(2, 0));
        // Only the single "palette" list is read; Minecraft also accepts a "palettes" list of
        // variants and picks one of them per placement.
        paletteTag = tag.getListOrEmpty("palette");
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++)
            palette.add(NbtUtils.readBlockState(BuiltInRegistries.BLOCK, paletteTag.getCompoundOrEmpty(i)));
        ListTag blockTag = blocksTag = tag.getListOrEmpty("blocks");
        for (int i = 0; i < blockTag.size(); i++) {
            CompoundTag b = blockTag.getCompoundOrEmpty(i);
            ListTag p = b.getListOrEmpty("pos");
            BlockPos pos = new BlockPos(p.getIntOr(0, 0), p.getIntOr(1, 0), p.getIntOr(2, 0));
            CompoundTag nbt = b.getCompound("nbt").orElse(null);
            blocks.add(new StructureBlockInfo(pos, palette.get(b.getIntOr("state", 0)), nbt));
        }
        entities = tag.getListOrEmpty("entities");
    }

    /**
     * Writes back the lists just as they were loaded, with no data version, whereas Minecraft
     * rebuilds them from the held blocks and entities and stamps the current data version.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.put("size", sizeTag);
        tag.put("palette", paletteTag);
        tag.put("blocks", blocksTag);
        tag.put("entities", entities);
        return tag;
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos a = transform(BlockPos.ZERO, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
        BlockPos b = transform(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1),
                settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
        return BoundingBox.fromCorners(a.offset(pos), b.offset(pos));
    }

    /** Writes the template's blocks at pos, each with its saved block data; false when the template holds none. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo info : blocks) {
            BlockPos at = transform(info.pos(), settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).offset(pos);
            if (box != null && !box.isInside(at)) continue;
            boolean ignored = false;
            for (BlockIgnoreProcessor p : settings.getProcessors()) ignored |= p.ignores(info.state());
            if (ignored) continue;
            // The state is only rotated, never mirrored, and the saved entities are never placed,
            // whereas Minecraft mirrors states and adds entities unless ignoreEntities is set.
            level.setBlock(at, info.state().rotate(settings.getRotation()), flags);
            // The block's saved data goes into its block entity; a loot table saved without a seed rolls from the placing random.
            if (info.nbt() != null && level.getBlockEntity(at) instanceof BlockEntity entity) {
                entity.loadWithComponents(new ValueInput(info.nbt()));
                if (entity instanceof RandomizableContainerBlockEntity c && c.getLootTable() != null && !info.nbt().contains("LootTableSeed"))
                    c.setLootTable(c.getLootTable(), random.nextLong());
            }
        }
        return true;
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX(), pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }
}
