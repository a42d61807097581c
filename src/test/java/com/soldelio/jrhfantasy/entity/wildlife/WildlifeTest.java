/*
 * Runs the mod's wildlife in the ticking fantasy level, each test in its own patch between x 6000
 * and 6200, and reads targets, offspring, drops and spawn-rule answers after a number of ticks.
 * spawn and player add entities to the level and record them in added. After each test, clear
 * discards that list and also every entity with x between 5900 and 6200. The sweep catches babies,
 * drops and orbs that the list never saw.
 */
package com.soldelio.jrhfantasy.entity.wildlife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.BiomeSpots;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The wildlife's hunting, retaliation, frenzy, breeding, spawn rules and spawn eggs, through their goals in a ticking level. */
class WildlifeTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    /**
     * Holds every entity and player this test added, so that clear can discard them.
     */
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
        // Offspring, item drops and orbs are not in added, so they are removed by position here.
        for (Entity e : level.getAllEntities()) if (e.getX() > 5900 && e.getX() < 6200) e.discard();
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 100, z, 0.0F, 0.0F);
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    private ServerPlayer player(double x, double z) {
        // The name includes the list size, so players added in one test get different names.
        ServerPlayer p = new ServerPlayer(HostFixture.server(), level, "Hiker" + added.size());
        p.snapTo(x, 100, z);
        level.addFreshEntity(p);
        added.add(p);
        return p;
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    @Test
    void tigerHuntsPreyUntilBreedingFrenzyThenOnlyFightsBack() {
        TigerEntity tiger = spawn(ModEntities.TIGER, 6000, 6000);
        TigerEntity mate = spawn(ModEntities.TIGER, 6001, 6000);
        DeerEntity deer = spawn(ModEntities.DEER, 6005, 6000);
        // Sixty ticks give the tiger's goals time to pick up the deer 5 blocks away as prey.
        tick(60);
        assertSame(deer, tiger.getTarget());

        // Breeding is called directly, without love time or feeding.
        tiger.spawnChildFromBreeding(level, mate);
        assertTrue(tiger.isFrenzied() && mate.isFrenzied());
        // The one baby in the band plus one gives the expected 2.
        assertEquals(2, level.getEntities(ModEntities.TIGER, t -> t.getX() > 5900 && t.getX() < 6100 && t.isBaby()).size() + 1);
        tick(2);
        // After two ticks, a frenzied tiger must have no target at all.
        assertNull(tiger.getTarget(), "a frenzied tiger drops its prey");

        MooseEntity moose = spawn(ModEntities.MOOSE, 6003, 6000);
        // The moose hits the frenzied tiger, and the retaliation must override the frenzy.
        tiger.hurtServer(level, level.damageSources().mobAttack(moose), 1.0F);
        tick(2);
        assertSame(moose, tiger.getTarget(), "but strikes back");
    }

    @Test
    void mooseOnlyChargesWhoeverHurtsIt() {
        MooseEntity moose = spawn(ModEntities.MOOSE, 6050, 6000);
        ServerPlayer player = player(6053, 6000);
        // The player stands 3 blocks away for 40 ticks, and the moose must not charge them
        // unprovoked.
        tick(40);
        assertNull(moose.getTarget());
        moose.hurtServer(level, level.damageSources().mobAttack(player), 1.0F);
        tick(2);
        assertSame(player, moose.getTarget());
    }

    @Test
    void sharkHuntsPlayersOnlyInTheWater() {
        // Builds a water wall 21 blocks long (x 6090 to 6110) and 11 tall (y 95 to 105) at z 6000.
        // Flag 3 updates neighbours and notifies clients.
        for (int x = 6090; x <= 6110; x++) {
            for (int y = 95; y <= 105; y++) level.setBlock(new BlockPos(x, y, 6000), Blocks.WATER.defaultBlockState(), 3);
        }
        SharkEntity shark = spawn(ModEntities.SHARK, 6100.5, 6000.5);
        // x 6120.5 lies 10 blocks past the end of the water, so this player is on dry ground
        // within sight.
        ServerPlayer onShore = player(6120.5, 6000.5);
        tick(40);
        assertNull(shark.getTarget());
        // x 6104.5, y 100 lies inside the water wall.
        ServerPlayer swimmer = player(6104.5, 6000.5);
        tick(40);
        assertSame(swimmer, shark.getTarget());
        // These static checks take a class, not an entity: a shark flees from whales and never
        // attacks them.
        assertTrue(SharkEntity.sharkWouldFlee(com.soldelio.jrhfantasy.beast.entity.WhaleEntity.class));
        assertFalse(SharkEntity.sharkMayAttack(com.soldelio.jrhfantasy.beast.entity.WhaleEntity.class));
        assertFalse(onShore.isInWater());
    }

    @Test
    void deerBreedOnWheatAndBearCubsKeepTheParentsCoat() {
        DeerEntity a = spawn(ModEntities.DEER, 6150, 6000);
        DeerEntity b = spawn(ModEntities.DEER, 6151, 6000);
        assertTrue(a.isFood(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WHEAT)));
        a.setInLoveTime(600);
        b.setInLoveTime(600);
        // Within 80 ticks the two deer in love must find each other and produce exactly one fawn
        // in the x 6140 to 6160 band.
        tick(80);
        assertEquals(1, level.getEntities(ModEntities.DEER, d -> d.isBaby() && d.getX() > 6140 && d.getX() < 6160).size());

        BearEntity bear = spawn(ModEntities.BEAR, 6170, 6000);
        bear.setVariant(1);
        // The cub from a variant-1 bear and a freshly spawned bear must carry variant 1.
        assertEquals(1, ((BearEntity) bear.getBreedOffspring(level, spawn(ModEntities.BEAR, 6171, 6000))).getVariant());
    }

    @Test
    void aBearSpawnedInADarkForestWearsTheDarkCoat() {
        ResourceKey<Biome> dark = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath(JrhFantasy.MOD_ID, "dark_forest"));
        // The bear is spawned with a NATURAL reason at the spot BiomeSpots.find returns for the
        // mod's dark_forest key. It is added to the list by hand, since it does not come from
        // spawn.
        BearEntity bear = ModEntities.BEAR.spawn(level, BiomeSpots.find(level, dark, 2_400_000, 0, 0), EntitySpawnReason.NATURAL);
        added.add(bear);
        assertEquals(1, bear.getVariant());
    }

    @Test
    void aDeerSlainByAPlayerDropsVenisonAndExperience() {
        DeerEntity deer = spawn(ModEntities.DEER, 6100, 6100);
        ServerPlayer hunter = player(6101, 6100);
        // The damage is a player attack sourced by the hunter, and 100 points kill the deer at
        // once.
        deer.hurtServer(level, level.damageSources().source(DamageTypes.PLAYER_ATTACK, hunter), 100.0F);
        // The box spans 4 blocks around the deer in every direction.
        AABB around = new AABB(6098, 98, 6098, 6102, 102, 6102);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, around).stream().anyMatch(i -> i.getItem().is(ModItems.RAW_VENISON)));
        // Exactly one experience orb is expected from the kill.
        assertEquals(1, level.getEntitiesOfClass(ExperienceOrb.class, around).size());
    }

    @Test
    void tigersSpawnNaturallyOneTimeInAHundredOnGround() {
        BlockPos pos = new BlockPos(6190, 100, 6000);
        // A fixed seed makes the count of accepted spawns the same on every run.
        RandomSource random = RandomSource.create(7L);
        // There is no grass under pos yet, so a natural spawn is refused, while a command spawn is
        // allowed anyway.
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.TIGER, level, EntitySpawnReason.NATURAL, pos, random), "no ground");
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.TIGER, level, EntitySpawnReason.COMMAND, pos, random));
        level.setBlock(pos.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        int accepted = 0;
        for (int i = 0; i < 3000; i++) {
            if (SpawnPlacements.checkSpawnRules(ModEntities.TIGER, level, EntitySpawnReason.NATURAL, pos, random)) accepted++;
        }
        // At one in a hundred, 3000 tries give 30 on average, and the test accepts anything from
        // 10 to 60.
        assertTrue(accepted >= 10 && accepted <= 60, accepted + " of 3000");
        // Spawns during chunk generation pass on grass without the one-in-a-hundred roll.
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.TIGER, level, EntitySpawnReason.CHUNK_GENERATION, pos, random));
    }

    @Test
    void aBearSpawnEggUsedOnTheGroundBringsOutABear() {
        BlockPos ground = new BlockPos(6130, 99, 6100);
        // A grass block at y 99 gives the egg a top face to be used on.
        level.setBlock(ground, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        ServerPlayer player = player(6132, 6100);
        ItemStack eggs = new ItemStack(ModItems.BEAR_SPAWN_EGG, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, eggs);
        // The egg is used through the game mode, aimed at the centre of the grass block's top
        // face, as a real click would be.
        player.gameMode.useItemOn(player, level, eggs, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // The bear should stand in the block just above the grass.
        List<BearEntity> bears = level.getEntities(ModEntities.BEAR, b -> b.blockPosition().equals(ground.above()));
        assertEquals(1, bears.size());
        // Using the egg takes one from the stack of 2.
        assertEquals(1, eggs.getCount(), "one egg is used up");
    }
}
