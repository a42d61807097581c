/*
 * Builds one inn in the fantasy level by hand and checks that its chest stays empty until a player
 * opens it and then holds a tale book. It lays a grass floor at y 69 around a plains chunk's
 * middle, lets the structure manager start the inn there, and post-processes every piece one chunk
 * at a time. A server player placed east of the chest then uses it. The test then looks through
 * the opened chest for a written book with one of three titles.
 */
package com.soldelio.jrhfantasy.worldgen.inn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.BiomeSpots;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** An inn the fantasy generates on dry ground: its chest, opened by a player, fills from the inn's loot table, a tale book among it. */
class InnStructureTest {

    @Test
    void aGeneratedInnsChestOpenedByAPlayerHoldsATaleBook() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        Structure inn = fantasy.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.fromNamespaceAndPath("jrhfantasy", "inn"));
        BlockPos spot = BiomeSpots.find(fantasy, ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "plains")), 2_600_000, 0, 24);
        ChunkPos chunk = new ChunkPos(spot);
        // y 69 is both the height of the grass floor and the reference position later passed to
        // postProcess.
        BlockPos middle = new BlockPos(chunk.getMiddleBlockX(), 69, chunk.getMiddleBlockZ());
        // The square runs 16 blocks each way from the middle, 33 by 33; flag 2 sends the change to
        // clients without neighbour updates.
        BlockPos.betweenClosed(middle.offset(-16, 0, -16), middle.offset(16, 0, 16)).forEach(p -> fantasy.setBlock(p, Blocks.GRASS_BLOCK.defaultBlockState(), 2));
        // The generator's structure step, then each piece post-processed a chunk at a time with that chunk's random.
        fantasy.structureManager().checkStructurePresence(chunk, inn, null, false);
        StructureStart start = fantasy.structureManager().getStartForStructure(inn, fantasy.getChunk(chunk.x(), chunk.z()));
        for (StructurePiece piece : start.getPieces()) {
            BoundingBox box = piece.getBoundingBox();
            // Shifting by 4 gives the chunk index, rounding down even for negative x: a box from x
            // 40 to 70 visits chunks 2 to 4, and chunk 2, 3 gets seed 31 * 2 + 3 = 65.
            for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
                for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++)
                    piece.postProcess(fantasy, fantasy.structureManager(), fantasy.getChunkSource().getGenerator(), RandomSource.create(31L * cx + cz),
                            new BoundingBox(cx << 4, fantasy.getMinY(), cz << 4, (cx << 4) + 15, fantasy.getMaxY(), (cz << 4) + 15), new ChunkPos(cx, cz), middle);
        }
        BlockPos chestPos = ((InnTemplatePiece) start.getPieces().get(0)).origin().offset(6, 1, 8); // the template's chest
        Container chest = (Container) fantasy.getBlockEntity(chestPos);
        assertTrue(chest.isEmpty(), "nothing is rolled before the chest is opened");

        ServerPlayer guest = new ServerPlayer(HostFixture.server(), fantasy, "Guest");
        // x + 1.5 and z + 0.5 put the player at the centre of the block east of the chest,
        // matching the east face of the hit.
        guest.snapTo(chestPos.getX() + 1.5, chestPos.getY(), chestPos.getZ() + 0.5);
        guest.gameMode.useItemOn(guest, fantasy, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(chestPos), Direction.EAST, chestPos, false));
        // Comparing by identity shows the open menu is backed by this very block entity.
        assertTrue(guest.containerMenu.getSlot(0).container == chest, "the chest's menu is open");
        ItemStack book = ItemStack.EMPTY;
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).is(Items.WRITTEN_BOOK)) book = chest.getItem(i);
        String title = book.get(DataComponents.WRITTEN_BOOK_CONTENT).title().raw();
        assertTrue(List.of("The Wagon and the Wisp", "Stone Under Stone", "When Two Moons Meet").contains(title), title);
    }
}
