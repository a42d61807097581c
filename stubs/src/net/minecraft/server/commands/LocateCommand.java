// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.commands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Pair;
import java.time.Duration;
import java.util.Optional;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceOrTagArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.structure.Structure;

/** /locate structure and /locate biome. */
public class LocateCommand {
    @SuppressWarnings("unchecked")
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.literal("locate")
                .then(Commands.literal("structure")
                        .then(Commands.argument("structure", ResourceOrTagKeyArgument.resourceOrTagKey(Registries.STRUCTURE))
                                .executes(c -> locateStructure(c.getSource(),
                                        c.getArgument("structure", ResourceOrTagKeyArgument.Result.class)))))
                .then(Commands.literal("biome")
                        .then(Commands.argument("biome", ResourceOrTagArgument.resourceOrTag(context, Registries.BIOME))
                                .executes(c -> locateBiome(c.getSource(),
                                        c.getArgument("biome", ResourceOrTagArgument.Result.class))))));
    }

    private static int locateStructure(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> result) {
        ServerLevel level = source.getLevel();
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<HolderSet<Structure>> holders = result.unwrap().map(
                key -> registry.get(key).map(h -> (HolderSet<Structure>) HolderSet.<Structure>direct(h)),
                tag -> registry.get(tag).map(set -> (HolderSet<Structure>) set));
        // This stub reports an unknown structure as a failure message and returns 0; the host
        // throws a command syntax exception instead.
        if (holders.isEmpty()) {
            source.sendFailure(Component.translatable("commands.locate.structure.invalid", result.asPrintable()));
            return 0;
        }
        BlockPos from = BlockPos.containing(source.getPosition());
        long start = System.nanoTime();
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, holders.get(), from, 100, false);
        // Likewise, the host throws here rather than sending a failure.
        if (found == null) {
            source.sendFailure(Component.translatable("commands.locate.structure.not_found", result.asPrintable()));
            return 0;
        }
        return showLocateResult(source, result, from, found, "commands.locate.structure.success", false,
                Duration.ofNanos(System.nanoTime() - start));
    }

    /** Walks outward in 32-block rings, up to 6400 blocks, at the source's height. */
    private static int locateBiome(CommandSourceStack source, ResourceOrTagArgument.Result<Biome> result) {
        ServerLevel level = source.getLevel();
        BlockPos from = BlockPos.containing(source.getPosition());
        BiomeSource biomes = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        long start = System.nanoTime();
        // The host searches in three dimensions, stepping 64 blocks in height as well; this stub
        // samples only the source's height.
        for (int r = 0; r <= 6400; r += 32)
            for (int dx = -r; dx <= r; dx += 32)
                for (int dz = -r; dz <= r; dz += 32) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = from.getX() + dx, z = from.getZ() + dz;
                    Holder<Biome> b = biomes.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(from.getY()),
                            QuartPos.fromBlock(z), sampler);
                    if (b != null && result.test(b))
                        return showLocateResult(source, result, from, Pair.of(new BlockPos(x, from.getY(), z), b),
                                "commands.locate.biome.success", true, Duration.ofNanos(System.nanoTime() - start));
                }
        source.sendFailure(Component.translatable("commands.locate.biome.not_found", result.asPrintable()));
        return 0;
    }

    /** Tells the source where the find lies and how far; returns the distance in whole blocks. */
    public static int showLocateResult(CommandSourceStack source, Object result, BlockPos from,
                                       Pair<BlockPos, ? extends Holder<?>> found, String key, boolean absoluteY,
                                       Duration taken) {
        BlockPos at = found.getFirst();
        // When absoluteY is false, the host shows "~" for the height, not the source's y.
        int y = absoluteY ? at.getY() : from.getY();
        double dx = at.getX() - from.getX(), dz = at.getZ() - from.getZ(), dy = absoluteY ? at.getY() - from.getY() : 0;
        int distance = (int) Math.floor(Math.sqrt(dx * dx + dy * dy + dz * dz));
        String name = found.getSecond().getRegisteredName();
        // The host's coordinates are green clickable text that suggests a teleport; this stub
        // sends plain text.
        source.sendSuccess(() -> Component.translatable(key, name,
                "[" + at.getX() + ", " + y + ", " + at.getZ() + "]", distance), false);
        return distance;
    }
}
