// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager,
                                  Identifier id, String templateName, StructurePlaceSettings settings, BlockPos pos) {
        super(type, genDepth, null);
        this.templateName = templateName;
        this.template = manager.getOrCreate(id);
        this.placeSettings = settings;
        this.templatePosition = pos;
        this.boundingBox = template.getBoundingBox(settings, pos);
    }

    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                  Function<Identifier, StructurePlaceSettings> settings) {
        super(type, tag);
        this.templateName = tag.getStringOr("Template", "");
        this.templatePosition = new BlockPos(tag.getIntOr("TPX", 0), tag.getIntOr("TPY", 0), tag.getIntOr("TPZ", 0));
        Identifier id = Identifier.parse(templateName);
        this.template = manager.getOrCreate(id);
        this.placeSettings = settings.apply(id);
        this.boundingBox = template.getBoundingBox(placeSettings, templatePosition);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        tag.putString("Template", templateName);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        placeSettings.setBoundingBox(box);
        boundingBox = template.getBoundingBox(placeSettings, templatePosition);
        // Places the template and stops, where the game's version then calls handleDataMarker for
        // each data structure block and replaces jigsaw blocks, so handleDataMarker never runs
        // here.
        template.placeInWorld(level, templatePosition, pivot, placeSettings, random, Block.UPDATE_CLIENTS);
    }

    protected abstract void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                             BoundingBox box);

    public StructureTemplate template() { return template; }
    public BlockPos templatePosition() { return templatePosition; }
    public StructurePlaceSettings placeSettings() { return placeSettings; }

    @Override
    public void move(int dx, int dy, int dz) {
        super.move(dx, dy, dz);
        templatePosition = templatePosition.offset(dx, dy, dz);
    }
}
