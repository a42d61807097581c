// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** End city pieces: the template tower is not rebuilt, so no pieces are added. */
public class EndCityPieces {
    public static void startHouseTower(StructureTemplateManager manager, BlockPos pos, Rotation rotation,
                                       List<StructurePiece> pieces, RandomSource random) {
    }
}
