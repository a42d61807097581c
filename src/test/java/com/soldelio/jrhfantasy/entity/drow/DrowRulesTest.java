/*
 * Checks drow gear, the caster's choice of potion by range, the drider's immunity to cobweb
 * slowing, and its natural spawn rule. Here put builds each mob itself: create, place,
 * finalizeSpawn, then add to the level. Mobs within 24 blocks of AT are cleared after each test.
 * The stone set for the spawn checks is turned back to air in a finally block.
 */
package com.soldelio.jrhfantasy.entity.drow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drow and drider: their gear, the caster's potions, the drider's web walk and its deep, dark spawn. */
class DrowRulesTest {
    private static final Vec3 AT = new Vec3(11600.5, 64, 11600.5);

    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        T mob = type.create(level(), EntitySpawnReason.SPAWNER);
        // The mob is positioned with zero yaw and pitch before it is added, so it enters the level
        // at AT shifted by dx along x.
        mob.snapTo(AT.x + dx, AT.y, AT.z, 0F, 0F);
        // finalizeSpawn is the vanilla hook for spawn-time setup such as default equipment, and it
        // runs here with SPAWNER as the reason.
        mob.finalizeSpawn(level(), level().getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.SPAWNER, null);
        level().addFreshEntity(mob);
        return mob;
    }

    @AfterEach
    void cleanUp() {
        Mobs.clearAround(AT, 24);
    }

    @Test
    void swordsmenCarryAPlainIronSwordAndCastersThrowSlownessFarOff() {
        Mob swordsman = put(ModEntities.DROW_SWORDSMAN, 0);
        assertTrue(swordsman.getMainHandItem().is(Items.IRON_SWORD));
        // The "plain" in the test name: the stack's attribute-modifier component must be empty,
        // not a vanilla iron sword's default set.
        assertEquals(ItemAttributeModifiers.EMPTY, swordsman.getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS));

        DrowCasterEntity caster = put(ModEntities.DROW_CASTER, 2);
        // The caster stands at dx 2 and this goblin at dx 14, so they are 12 blocks apart, which
        // counts as far off.
        Mob far = put(ModEntities.GOBLIN, 14);
        caster.performRangedAttack(far, 1F);
        // The box reaches 8 blocks each way from AT, so it covers the caster at dx 2, and no tick
        // has moved the potion yet.
        List<ThrownSplashPotion> potions = level().getEntitiesOfClass(ThrownSplashPotion.class, new AABB(AT, AT).inflate(8));
        assertEquals(1, potions.size());
        assertTrue(potions.get(0).getItem().get(DataComponents.POTION_CONTENTS).is(Potions.SLOWNESS));

        // Up close it is never slowness.
        Mob near = put(ModEntities.GOBLIN, 4);
        // Twelve more throws at a goblin 2 blocks from the caster (dx 4 minus dx 2).
        for (int i = 0; i < 12; i++) caster.performRangedAttack(near, 1F);
        // 13 is the one far throw plus the 12 near ones; with no tick in between, none has landed
        // or left the box.
        assertEquals(13, level().getEntitiesOfClass(ThrownSplashPotion.class, new AABB(AT, AT).inflate(8)).size());
        // Only one slowness potion among all 13 means every one of the 12 near throws picked
        // something else.
        assertEquals(1, level().getEntitiesOfClass(ThrownSplashPotion.class, new AABB(AT, AT).inflate(8),
                p -> p.getItem().get(DataComponents.POTION_CONTENTS).is(Potions.SLOWNESS)).size());
    }

    @Test
    void aDriderWalksThroughWebAndSpawnsOnlyDeepInTheDark() {
        DriderEntity drider = put(ModEntities.DRIDER, 0);
        drider.setDeltaMovement(new Vec3(0.3, 0, 0));
        drider.makeStuckInBlock(Blocks.COBWEB.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
        // x staying at 0.3 (within 1e-9) shows the cobweb multiplier was not applied to the
        // drider.
        assertEquals(0.3, drider.getDeltaMovement().x, 1e-9, "unslowed by cobweb");
        DrowCasterEntity caster = put(ModEntities.DROW_CASTER, 2);
        caster.setDeltaMovement(new Vec3(0.3, 0, 0));
        caster.makeStuckInBlock(Blocks.COBWEB.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
        // For the caster the multiplier reaches deltaMovement at once: 0.3 × 0.25 = 0.075 on x.
        assertEquals(0.075, caster.getDeltaMovement().x, 1e-9, "anyone else is caught");

        ServerLevel level = level();
        BlockPos deep = new BlockPos(11600, -20, 11600);
        BlockPos shallow = new BlockPos(11600, 5, 11620);
        // Stone three blocks above deep and shallow gives each a roof; the third spot at x 11640
        // gets none.
        level.setBlock(deep.above(3), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(shallow.above(3), Blocks.STONE.defaultBlockState(), 3);
        // Each of the three spots gets a stone floor, so they differ only by roof and depth. Flag
        // 3 updates neighbours and clients.
        for (BlockPos p : new BlockPos[] {deep, shallow, new BlockPos(11640, -20, 11600)})
            level.setBlock(p.below(), Blocks.STONE.defaultBlockState(), 3);
        try {
            assertTrue(DriderEntity.checkDriderSpawnRules(ModEntities.DRIDER, level, EntitySpawnReason.NATURAL, deep, level.getRandom()));
            assertFalse(DriderEntity.checkDriderSpawnRules(ModEntities.DRIDER, level, EntitySpawnReason.NATURAL,
                    new BlockPos(11640, -20, 11600), level.getRandom()), "open sky above");
            // Roofed at y 5 fails where roofed at y -20 passes, so the rule asks for more depth
            // than y 5.
            assertFalse(DriderEntity.checkDriderSpawnRules(ModEntities.DRIDER, level, EntitySpawnReason.NATURAL,
                    shallow, level.getRandom()), "dark, but not deep enough");
        } finally {
            // This runs even after a failed assertion, so the stone never stays behind for later
            // tests near these coordinates.
            level.setBlock(deep.above(3), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(shallow.above(3), Blocks.AIR.defaultBlockState(), 3);
            for (BlockPos p : new BlockPos[] {deep, shallow, new BlockPos(11640, -20, 11600)})
                level.setBlock(p.below(), Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
