// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.ZERO;
    private boolean ignoreEntities;
    private BoundingBox boundingBox;
    /**
     * Only block-ignore processors can be added here, where Minecraft takes any structure
     * processor.
     */
    private final List<BlockIgnoreProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) { this.ignoreEntities = ignoreEntities; return this; }
    public StructurePlaceSettings setBoundingBox(BoundingBox box) { this.boundingBox = box; return this; }
    public StructurePlaceSettings addProcessor(BlockIgnoreProcessor processor) { processors.add(processor); return this; }

    public Mirror getMirror() { return mirror; }
    public Rotation getRotation() { return rotation; }
    public BlockPos getRotationPivot() { return rotationPivot; }
    public BoundingBox getBoundingBox() { return boundingBox; }
    public List<BlockIgnoreProcessor> getProcessors() { return processors; }
}
