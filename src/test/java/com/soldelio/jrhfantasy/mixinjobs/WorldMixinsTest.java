/*
 * Runs host classes whose behaviour the mod's mixins change, and checks each result against the
 * changed rule: anvil results, portal creation, far-level maps, spawn preparation, biome lookup
 * caching, the fantasy's fluids and its biome parameter tree. All tests share the HostFixture
 * server, which is started once before them. Tests that place blocks in the shared levels clear
 * those blocks in finally blocks. Two tests reach private host members by name through reflection,
 * so they fail if those members are renamed or their signatures change.
 */
package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.datafixers.util.Pair;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.umbra.FarMap;
import com.soldelio.jrhfantasy.umbra.GateTravel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.config.PrepareSpawnTask;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.portal.PortalShape;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;

/** Host jobs the mod's mixins change: the anvil, nether portals, far maps, joining, biome lookups, the fantasy's fluids and biome tree. */
class WorldMixinsTest {
    @BeforeAll
    static void start() {
        // Starts the shared server before any test, so levels and registries exist when the tests
        // build anvils, maps and spawn tasks.
        HostFixture.server();
    }

    @Test
    void theAnvilGivesNothingForTheDeepslatePickaxe() {
        AnvilMenu anvil = new AnvilMenu(1);
        anvil.getSlot(0).set(new ItemStack(Items.DIAMOND_SWORD));
        anvil.createResult();
        // A lone sword gives the sword as its result, which shows that createResult does refresh
        // slot 2 for ordinary input.
        assertTrue(anvil.getSlot(2).getItem().is(Items.DIAMOND_SWORD));
        anvil.getSlot(1).set(new ItemStack(ModItems.DEEPSLATE_PICKAXE));
        anvil.getSlot(0).set(new ItemStack(ModItems.DEEPSLATE_PICKAXE));
        // With the pickaxe now in both input slots, the result must be empty, rather than the
        // earlier sword result or a repaired pickaxe.
        anvil.createResult();
        assertTrue(anvil.getSlot(2).getItem().isEmpty(), "the earlier result stayed, or the pickaxe was repaired");
    }

    @Test
    void noNetherPortalOpensInTheFantasy() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerLevel overworld = HostFixture.overworld();
        BlockPos corner = new BlockPos(-3000, 80, 3000);
        // A portal along x, 2 wide and 3 tall from corner, built the same way in both levels so
        // that the level alone makes the difference.
        new PortalShape(Direction.Axis.X, corner, 2, 3).createPortalBlocks(fantasy);
        new PortalShape(Direction.Axis.X, corner, 2, 3).createPortalBlocks(overworld);
        try {
            assertTrue(fantasy.getBlockState(corner).isAir());
            assertTrue(overworld.getBlockState(corner).is(Blocks.NETHER_PORTAL));
        } finally {
            // Covers the same 2 by 3 area as the portal shape and clears it in both levels,
            // whatever the assertions did.
            for (BlockPos p : BlockPos.betweenClosed(corner, corner.offset(1, 2, 0))) {
                overworld.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                fantasy.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    @Test
    void aMapHeldInAFarLevelBindsTheHoldersDepthAndDrawsThatBand() {
        MinecraftServer server = HostFixture.server();
        // Reuses the umbra level if an earlier test already added it; otherwise adds it with seed
        // 1.
        ServerLevel umbra = server.getLevel(GateTravel.UMBRA) != null ? server.getLevel(GateTravel.UMBRA)
                : server.addLevel(GateTravel.UMBRA, 1L);
        ServerPlayer holder = new ServerPlayer(server, umbra, "Mapper");
        holder.setPos(0.5, 30, 0.5);
        umbra.addFreshEntity(holder);
        // A 41 by 41 stone floor at y 29, just under the holder at y 30, gives the map something
        // to draw at that depth.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) umbra.setBlock(new BlockPos(x, 29, z), Blocks.STONE.defaultBlockState(), 3);
        }
        // A map centred on 0,0 at scale 0, with position tracking on.
        ItemStack map = MapItem.create(umbra, 0, 0, (byte) 0, true, false);
        MapItemSavedData data = MapItem.getSavedData(map, umbra);
        try {
            // Sixteen rounds of the holder ticking the map and the level ticking, so the map can
            // record its band and draw several times.
            for (int t = 0; t < 16; t++) {
                ((MapItem) map.getItem()).inventoryTick(map, umbra, holder, EquipmentSlot.MAINHAND);
                umbra.tick();
            }
            // The band must equal the holder's y of 30.
            assertEquals(30, FarMap.band(map));
            int drawn = 0;
            // Counts the non-zero colour bytes, meaning pixels the map has drawn; more than 100
            // must be set.
            for (byte c : data.colors) if (c != 0) drawn++;
            assertTrue(drawn > 100, "the far map drew " + drawn + " pixels");
        } finally {
            // Removes the holder from the umbra level, so no player from this test is left in it.
            holder.discard();
        }
    }

    @Test
    void aPlayerSavedInAMissingFantasyLevelJoinsAtTheWorldSpawn() {
        MinecraftServer server = HostFixture.server();
        Vec3 saved = new Vec3(1234.5, 200, -987.5);
        ResourceKey<Level> gone = ResourceKey.create(Registries.DIMENSION,
                Identifier.fromNamespaceAndPath(JrhFantasy.MOD_ID, "gone"));
        // gone names a level the server does not have, while the saved position far out at y 200
        // is kept valid.
        PrepareSpawnTask missing = new PrepareSpawnTask(server, new ServerPlayer.SavedPosition(Optional.of(gone), Optional.of(saved)));
        missing.start();
        assertSame(server.overworld(), missing.spawnLevel());
        // Both the level and the position fall back: the overworld, and the bottom centre of its
        // respawn block.
        assertEquals(Vec3.atBottomCenterOf(server.overworld().getRespawnData().pos()), missing.spawnPosition());

        PrepareSpawnTask present = new PrepareSpawnTask(server,
                new ServerPlayer.SavedPosition(Optional.of(JrhFantasy.FANTASY_LEVEL), Optional.of(saved)));
        present.start();
        // A saved level that does exist keeps the saved position unchanged.
        assertEquals(saved, present.spawnPosition());
    }

    @Test
    void aServerBiomeLookupIsAnsweredFromTheQuartCache() {
        Holder<Biome> plains = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")),
                new Biome(new BiomeGenerationSettings(List.of())));
        AtomicInteger asked = new AtomicInteger();
        // The noise source counts every call, so a cache hit shows up as an unchanged count.
        BiomeManager biomes = new BiomeManager((qx, qy, qz) -> {
            asked.incrementAndGet();
            return plains;
        });
        BlockPos pos = new BlockPos(100, 64, 100);
        assertSame(plains, biomes.getBiome(pos));
        // Records however many calls the first lookup needed, so the test holds whatever that
        // number is.
        int first = asked.get();
        assertSame(plains, biomes.getBiome(pos));
        assertEquals(first, asked.get(), "the second lookup of the same spot asked the source again");
    }

    @Test
    void aClientLevelsBiomeLookupSkipsTheQuartCache() {
        Holder<Biome> plains = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")),
                new Biome(new BiomeGenerationSettings(List.of())));
        AtomicInteger clientAsked = new AtomicInteger();
        // Overrides getNoiseBiome so that every lookup which reaches the noise layer is counted.
        ClientLevel client = new ClientLevel(Level.OVERWORLD, HostFixture.server().registryAccess()) {
            @Override
            public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
                clientAsked.incrementAndGet();
                return plains;
            }
        };
        BlockPos pos = new BlockPos(100, 64, 100);
        assertSame(plains, client.getBiome(pos));
        assertSame(plains, client.getBiome(pos));
        // Exactly two counted calls for two lookups: each client lookup reaches getNoiseBiome
        // directly.
        assertEquals(2, clientAsked.get(), "the client level's lookups went through the quart cache");
    }

    /**
     * Noise settings with the given bottom, a height of 816, stone, water as the default fluid,
     * and sea level 63.
     */
    private static NoiseGeneratorSettings settings(int minY) {
        return new NoiseGeneratorSettings(new NoiseSettings(minY, 816), Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(), 63);
    }

    @Test
    void theFantasysDeepGeneratorHasNoLavaLayer() throws Exception {
        // createFluidPicker is private and static, so it is found by name and invoked with a null
        // receiver.
        Method picker = NoiseBasedChunkGenerator.class.getDeclaredMethod("createFluidPicker", NoiseGeneratorSettings.class);
        picker.setAccessible(true);
        Aquifer.FluidPicker fantasy = (Aquifer.FluidPicker) picker.invoke(null, settings(-224));
        Aquifer.FluidPicker other = (Aquifer.FluidPicker) picker.invoke(null, settings(-64));
        assertTrue(fantasy.computeFluid(0, -200, 0).fluidType().is(Blocks.WATER));
        // At y -200 in the deep generator the fluid is water, filled up to sea level 63.
        assertEquals(63, fantasy.computeFluid(0, -200, 0).fluidLevel());
        // A generator with the usual -64 bottom still gives lava low down, at y -60.
        assertTrue(other.computeFluid(0, -60, 0).fluidType().is(Blocks.LAVA));
    }

    @Test
    void anAllFantasyBiomeSourceSearchesARebuiltTree() throws Exception {
        // The source keeps its parameter list in a private member, read here by reflection.
        Method parameters = MultiNoiseBiomeSource.class.getDeclaredMethod("parameters");
        parameters.setAccessible(true);
        Climate.ParameterList<Holder<Biome>> fantasy = list("jrhfantasy");
        Climate.ParameterList<Holder<Biome>> vanilla = list("minecraft");
        // A list whose only biome is in the mod's namespace is replaced by a new list, yet the
        // next assertion shows it keeps the same values.
        assertNotSame(fantasy, parameters.invoke(new MultiNoiseBiomeSource(fantasy)));
        // A list with only minecraft biomes is kept as the same instance.
        assertSame(vanilla, parameters.invoke(new MultiNoiseBiomeSource(vanilla)));
        assertEquals(fantasy.values(), ((Climate.ParameterList<?>) parameters.invoke(new MultiNoiseBiomeSource(fantasy))).values());
    }

    private static Climate.ParameterList<Holder<Biome>> list(String namespace) {
        // One biome named ocean in the given namespace, placed at the all-zero climate point.
        Holder<Biome> biome = new Holder.Reference<>(ResourceKey.create(Registries.BIOME,
                Identifier.fromNamespaceAndPath(namespace, "ocean")), new Biome(new BiomeGenerationSettings(List.of())));
        return new Climate.ParameterList<>(List.of(Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 0, 0), biome)));
    }
}
