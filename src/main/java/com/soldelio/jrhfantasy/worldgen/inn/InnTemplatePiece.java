/*
 * Places the inn structure template as one piece, then adds what plain template placement leaves
 * out. A piece is either built fresh at a position or rebuilt from saved NBT, and both ways use
 * settings that skip the template's entities. In postProcess the template blocks go down first.
 * Paintings are then re-created from the template's saved entity list, and cobblestone columns are
 * filled under each outer floor cell. Static atomic counters track pieces, paintings, unhandled
 * entities and foundation work for placedReadout. The outer floor cells are cached in a static
 * field on first use and shared by every later call.
 */
package com.soldelio.jrhfantasy.worldgen.inn;

import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places the inn template as a single structure piece, hangs the paintings the
 * template carries and builds a cobblestone foundation under the floor's outer edge.
 */
public class InnTemplatePiece extends TemplateStructurePiece {

    /**
     * Serves as both the template location and the piece's template name string.
     */
    public static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath("jrhfantasy", "inn");
    /** Number of inn template pieces created, for the placement readout. */
    public static final AtomicInteger PLACED = new AtomicInteger();

    /**
     * Ignoring entities makes template placement drop the saved paintings, which placePaintings
     * re-creates. Mirror and rotation stay at the library defaults.
     */
    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings().setIgnoreEntities(true);
    }

    public InnTemplatePiece(StructureTemplateManager mgr, BlockPos pos) {
        // The 0 is the generation depth.
        super(ModStructures.INN_TEMPLATE_PIECE, 0, mgr, TEMPLATE, TEMPLATE.toString(), settings(), pos);
        // Only fresh pieces are counted; pieces reloaded from NBT through the other constructor
        // are not.
        PLACED.incrementAndGet();
    }

    public InnTemplatePiece(StructureTemplateManager mgr, CompoundTag tag) {
        // Settings are not read from the tag; the lambda rebuilds the same settings for any id.
        super(ModStructures.INN_TEMPLATE_PIECE, tag, mgr, id -> settings());
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Adds no fields beyond what the parent already saves.
        super.addAdditionalSaveData(ctx, tag);
    }

    @Override
    protected void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                    BoundingBox box) {
        // Data markers are ignored.
    }

    // ── Post-processing ──────────────────────────────────────────────────────
    // Entities are ignored by the template placement; paintings are re-created
    // here from the template's saved entity list.
    public static final AtomicInteger PAINTINGS_HUNG = new AtomicInteger();
    public static final AtomicInteger ENTITIES_UNHANDLED = new AtomicInteger();

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        // Template blocks are placed before paintings are hung on them and before columns are
        // filled beneath the floor.
        super.postProcess(level, structureManager, generator, random, box, chunkPos, pos);
        // Both steps skip positions outside the box, so a piece spanning several chunks is
        // finished one chunk box at a time.
        placePaintings(level, box);
        foundation(level, box);
    }

    /** Block used for the support columns under the floor's edge, and their maximum depth. */
    public static final BlockState FOUNDATION = net.minecraft.world.level.block.Blocks.COBBLESTONE.defaultBlockState();
    /**
     * Gaps deeper than this keep a hole under the column and are counted in OVER_CAP.
     */
    public static final int FOUNDATION_MAX = 12;
    /** Counters: edge columns seen, columns that started over a replaceable block,
     *  foundation blocks placed, and columns that found no ground within the cap. */
    public static final AtomicInteger EDGE_COLUMNS = new AtomicInteger();
    public static final AtomicInteger EDGE_FLOATING_BEFORE = new AtomicInteger();
    public static final AtomicInteger FOUNDATION_BLOCKS = new AtomicInteger();
    public static final AtomicInteger OVER_CAP = new AtomicInteger();

    /** Floor cells (y = 0) on the template's outer edge, computed once from the
     *  saved template and cached. */
    private static volatile int[][] edges;

    /**
     * A floor cell is an edge when any of its four neighbours is outside the template or not
     * floor. For example, a solid 3x3 floor yields 8 edge cells, with the centre excluded. Two
     * threads may compute the cache at once; both build the array from the template they were
     * given.
     */
    public static int[][] edgeCells(net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate t) {
        int[][] e = edges;
        if (e != null) return e;
        net.minecraft.nbt.CompoundTag saved = t.save(new net.minecraft.nbt.CompoundTag());
        net.minecraft.nbt.ListTag pal = saved.getListOrEmpty("palette");
        net.minecraft.nbt.ListTag blocks = saved.getListOrEmpty("blocks");
        net.minecraft.core.Vec3i size = t.getSize();
        boolean[][] floor = new boolean[size.getX()][size.getZ()];
        for (int i = 0; i < blocks.size(); i++) {
            net.minecraft.nbt.CompoundTag b = blocks.getCompoundOrEmpty(i);
            net.minecraft.nbt.ListTag ps = b.getListOrEmpty("pos");
            // Index 1 of the pos list is y. A missing y reads as -1 and the entry is skipped.
            if (ps.getIntOr(1, -1) != 0) continue;              // y=0 is the floor
            // A missing state index falls back to palette entry 0. A missing name reads as an
            // empty string, which still counts as floor.
            String name = pal.getCompoundOrEmpty(b.getIntOr("state", 0))
                    .getStringOr("Name", "");
            // Air and structure void cells are not floor, so their floor neighbours become edge
            // cells.
            if (name.endsWith(":air") || name.endsWith("structure_void")) continue;
            floor[ps.getIntOr(0, 0)][ps.getIntOr(2, 0)] = true;
        }
        java.util.List<int[]> out = new java.util.ArrayList<>();
        for (int x = 0; x < floor.length; x++)
            for (int z = 0; z < floor[0].length; z++)
                if (floor[x][z]) {
                    boolean edge = false;
                    for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                        int nx = x + d[0], nz = z + d[1];
                        if (nx < 0 || nz < 0 || nx >= floor.length || nz >= floor[0].length
                                || !floor[nx][nz]) { edge = true; break; }
                    }
                    if (edge) out.add(new int[]{x, z});
                }
        // The assignment stores the array in the volatile cache and returns it.
        return edges = out.toArray(new int[0][]);
    }

    /** Blocks a support column may replace: air, fluids, replaceable blocks and plants. */
    public static boolean replaceable(net.minecraft.world.level.block.state.BlockState st) {
        // The fluid test includes waterlogged blocks and water, so columns may replace them.
        return st.isAir() || !st.getFluidState().isEmpty() || st.canBeReplaced()
                || st.is(net.minecraft.tags.BlockTags.LEAVES)
                || st.is(net.minecraft.tags.BlockTags.FLOWERS)
                || st.is(net.minecraft.tags.BlockTags.SAPLINGS)
                || st.is(net.minecraft.world.level.block.Blocks.SUGAR_CANE)
                || st.is(net.minecraft.world.level.block.Blocks.CACTUS)
                || st.is(net.minecraft.world.level.block.Blocks.BAMBOO)
                || st.is(net.minecraft.world.level.block.Blocks.SWEET_BERRY_BUSH);
    }

    public BlockPos origin() { return this.templatePosition(); }

    private void foundation(WorldGenLevel level, BoundingBox box) {
        // Filling is skipped only when dev tools are on and the environment variable is exactly
        // "1".
        if (com.soldelio.jrhfantasy.entity.elf.debug.DevTools.DEV_TOOLS
                && "1".equals(System.getenv("JRHFANTASY_INN_NOFILL"))) return;
        BlockPos o = templatePosition();
        for (int[] c : edgeCells(this.template())) {
            BlockPos top = o.offset(c[0], 0, c[1]);
            // Only the column's top cell is tested against the box; a column outside it is left to
            // the chunk whose box contains it.
            if (!box.isInside(top)) continue;
            EDGE_COLUMNS.incrementAndGet();
            boolean floating = false;
            // Fill down under the edge cell until a non-replaceable block is
            // reached, at most FOUNDATION_MAX blocks deep.
            boolean closed = false;
            // Example: with the floor at y=70 and ground at y=66, d=1..3 fills y=69, 68 and 67,
            // then d=4 finds the ground and ends the column after 3 blocks.
            for (int d = 1; d <= FOUNDATION_MAX; d++) {
                BlockPos w = top.below(d);
                if (!replaceable(level.getBlockState(w))) { closed = true; break; }
                // A column is counted as floating only if the block directly under the floor was
                // replaceable.
                if (d == 1) floating = true;
                // Clients are notified, but no neighbour updates are sent.
                level.setBlock(w, FOUNDATION, net.minecraft.world.level.block.Block.UPDATE_CLIENTS);
                FOUNDATION_BLOCKS.incrementAndGet();
            }
            if (floating) EDGE_FLOATING_BEFORE.incrementAndGet();
            // Ground directly below a full-depth column still counts as closed.
            if (!closed && !replaceable(level.getBlockState(top.below(FOUNDATION_MAX + 1)))) closed = true;
            // Reached only when all 12 cells were filled and the 13th below is still replaceable.
            if (!closed) OVER_CAP.incrementAndGet();
        }
    }

    private void placePaintings(WorldGenLevel level, BoundingBox box) {
        // The template is serialised again on every call, that is, once per chunk box processed.
        net.minecraft.nbt.CompoundTag saved = template().save(new net.minecraft.nbt.CompoundTag());
        net.minecraft.nbt.ListTag entities = saved.getListOrEmpty("entities");
        net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings s = placeSettings();
        for (int i = 0; i < entities.size(); i++) {
            net.minecraft.nbt.CompoundTag info = entities.getCompoundOrEmpty(i);
            net.minecraft.nbt.CompoundTag nbt = info.getCompoundOrEmpty("nbt");
            net.minecraft.nbt.ListTag local = info.getListOrEmpty("blockPos");
            // An entity without a three-element block position cannot be placed and is counted as
            // unhandled.
            if (local.size() != 3) { ENTITIES_UNHANDLED.incrementAndGet(); continue; }
            // Applies the same mirror, rotation and origin offset that template placement uses for
            // blocks, so the painting lands on the matching wall.
            BlockPos anchor = net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate
                    .transform(new BlockPos(local.getIntOr(0, 0), local.getIntOr(1, 0), local.getIntOr(2, 0)),
                            s.getMirror(), s.getRotation(), s.getRotationPivot()).offset(templatePosition());
            // Skipped without counting, since the chunk whose box holds the anchor hangs it.
            if (!box.isInside(anchor)) continue;                // outside the box being generated
            if (!"minecraft:painting".equals(nbt.getStringOr("id", ""))) {
                ENTITIES_UNHANDLED.incrementAndGet(); continue;
            }
            // The saved facing is a 2D data value, defaulting to 0 when absent. It is mirrored
            // first, then rotated.
            net.minecraft.core.Direction facing = s.getRotation().rotate(s.getMirror()
                    .mirror(net.minecraft.core.Direction.from2DDataValue(nbt.getByteOr("facing", (byte) 0))));
            // A missing variant falls back to the default id; an id not in the registry leaves the
            // entity unhandled.
            Optional<? extends net.minecraft.core.Holder<net.minecraft.world.entity.decoration.painting.PaintingVariant>> variant =
                    level.registryAccess().lookupOrThrow(Registries.PAINTING_VARIANT)
                            .get(ResourceKey.create(Registries.PAINTING_VARIANT,
                                    Identifier.parse(nbt.getStringOr("variant", "minecraft:kebab"))));
            if (variant.isEmpty()) { ENTITIES_UNHANDLED.incrementAndGet(); continue; }
            level.addFreshEntity(new net.minecraft.world.entity.decoration.painting.Painting(
                    level.getLevel(), anchor, facing, variant.get()));
            PAINTINGS_HUNG.incrementAndGet();
        }
    }

    /** One-line report of placed pieces, hung paintings and unhandled template entities. */
    public static String placedReadout() {
        // Counters are cumulative over the run and are never reset.
        return "[jrhfantasy] INN TEMPLATE placed=" + PLACED.get()
                + " from " + TEMPLATE
                + " | paintings hung=" + PAINTINGS_HUNG.get()
                + " | template entities unhandled=" + ENTITIES_UNHANDLED.get();
    }
}
