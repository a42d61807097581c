/*
 * Tests the lich on the shared overworld around a fixed block, creating each lich with the command
 * spawn reason. armed() puts a weapon in the shared player's main hand. After each test the hand
 * is emptied and every non-player entity within 48 blocks is discarded. The tests cover which hits
 * wound the lich, its rise on first death, and the phylactery jar whose breaking decides the
 * second death. They also cover the two-way binding between a lich and its summons, and lore books
 * in two vanilla loot tables.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.mixin.MobTargetSelectorAccessor;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The lich's damage rule, its rise and phylactery, the binding of its summons, and the lore books. */
class LichEntityTest {
    private static final BlockPos AT = new BlockPos(6600, 100, 6600);

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static LichEntity lich() {
        // Created without finalizeSpawn, then placed at the block centre with zero yaw and pitch
        // before joining the level.
        LichEntity lich = ModEntities.LICH.create(level(), EntitySpawnReason.COMMAND);
        lich.snapTo(AT.getX() + 0.5, AT.getY(), AT.getZ() + 0.5, 0F, 0F);
        level().addFreshEntity(lich);
        return lich;
    }

    /** The player, with {@code weapon} in the main hand. */
    private static ServerPlayer armed(ItemStack weapon) {
        ServerPlayer player = HostFixture.player();
        // The same player is returned on every call, so each call replaces the weapon from the
        // call before.
        player.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        return player;
    }

    @AfterEach
    void cleanUp() {
        HostFixture.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A 48-block sweep covers the summoned wave, the goblin foe and any thrown jar or dropped
        // items.
        level().getEntitiesOfClass(Entity.class, new AABB(AT).inflate(48), e -> !(e instanceof ServerPlayer))
                .forEach(Entity::discard);
    }

    @Test
    void onlyNetheriteOrSmiteMeleeWoundsTheLich() {
        LichEntity lich = lich();
        ServerLevel level = level();

        // An iron-sword blow, magic with no causing entity, and a netherite-armed player's arrow
        // are all refused. The arrow fails because it is a thrown source rather than a melee
        // attack.
        assertFalse(lich.hurtServer(level, level.damageSources().mobAttack(armed(new ItemStack(Items.IRON_SWORD))), 10));
        assertFalse(lich.hurtServer(level, level.damageSources().magic(), 10), "no causing entity");
        ServerPlayer player = armed(new ItemStack(Items.NETHERITE_SWORD));
        Entity arrow = EntityTypes.ARROW.create(level, EntitySpawnReason.COMMAND);
        assertFalse(lich.hurtServer(level, level.damageSources().thrown(arrow, player), 10), "a shot, not a blow");
        assertEquals(LichEntity.LICH_MAX_HEALTH, lich.getHealth(), 1e-6);

        // The same player's netherite blow by hand lands, taking exactly 10 health.
        assertTrue(lich.hurtServer(level, level.damageSources().mobAttack(player), 10));
        assertEquals(LichEntity.LICH_MAX_HEALTH - 10, lich.getHealth(), 1e-6);

        ItemStack smite = new ItemStack(Items.IRON_SWORD);
        // Smite at level 1 on an iron sword. The second 10-point drop shows that the enchantment,
        // not the metal, lets the blow through.
        smite.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Identifier.withDefaultNamespace("smite"), 1)));
        assertTrue(lich.hurtServer(level, level.damageSources().mobAttack(armed(smite)), 10));
        assertEquals(LichEntity.LICH_MAX_HEALTH - 20, lich.getHealth(), 1e-6);
    }

    @Test
    void firstDeathRisesAndFlingsThePhylacteryWhichAPlayerBurstsOnStone() {
        ServerLevel level = level();
        LichEntity lich = lich();
        ServerPlayer player = armed(new ItemStack(Items.NETHERITE_SWORD));

        // The killing blow: it rises at half health and flings its jar.
        assertFalse(lich.hurtServer(level, level.damageSources().mobAttack(player), 1000));
        assertTrue(lich.isAlive());
        // The lich is left at LICH_MAX_HEALTH × RISE_HEALTH. With 200 and 0.5, that would be 100.
        assertEquals(LichEntity.LICH_MAX_HEALTH * LichEntity.RISE_HEALTH, lich.getHealth(), 1e-6);
        assertEquals(LichEntity.Binding.THROWN, lich.binding());
        // Exactly one jar entity is within 8 blocks after the rise.
        List<PhylacteryProjectile> jars = level.getEntitiesOfClass(PhylacteryProjectile.class, new AABB(AT).inflate(8));
        assertEquals(1, jars.size());
        // While the jar is whole nothing lands.
        assertFalse(lich.hurtServer(level, level.damageSources().mobAttack(player), 10));

        // Stone is placed 5 east and 1 below AT, and the hit targets its top face. The finally
        // block restores air so later tests see no stone.
        BlockPos stone = AT.offset(5, -1, 0);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        BlockHitResult onStone = new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false);
        try {
            // The lich's own throw lands whole: the jar drops as an item, the binding holds.
            jars.get(0).onHit(onStone);
            // The lich-owned jar is removed on impact and leaves a phylactery item, while the
            // binding stays THROWN.
            assertTrue(jars.get(0).isRemoved());
            assertTrue(itemsNear(level, ModItems.PHYLACTERY) > 0);
            assertEquals(LichEntity.Binding.THROWN, lich.binding());

            // Thrown by the player onto stone it bursts and the binding breaks.
            PhylacteryProjectile thrown = PhylacteryProjectile.thrownBy(player, level, new ItemStack(ModItems.PHYLACTERY));
            // This jar's owner is the player. It is placed just above the stone before the hit,
            // and here the binding breaks, which the lich's own throw did not do.
            level.addFreshEntity(thrown);
            thrown.setPos(stone.getX() + 0.5, stone.getY() + 1.0, stone.getZ() + 0.5);
            thrown.onHit(onStone);
            assertEquals(LichEntity.Binding.BROKEN, lich.binding());
        } finally {
            level.setBlock(stone, Blocks.AIR.defaultBlockState(), 3);
        }

        // Now the next killing blow is the last, and it leaves its heart.
        lich.hurtServer(level, level.damageSources().mobAttack(player), 1000);
        // After the binding breaks, the same 1000-point blow kills the lich and drops exactly one
        // heart.
        assertFalse(lich.isAlive());
        assertEquals(1, itemsNear(level, ModItems.LICHS_HEART));
    }

    private static int itemsNear(ServerLevel level, net.minecraft.world.item.Item item) {
        // Counts item entities of the given item within 16 blocks of AT.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(16), i -> i.getItem().is(item)).size();
    }

    @Test
    void summonsAreBoundToTheirLichBothWays() {
        ServerLevel level = level();
        LichEntity lich = lich();
        GoblinEntity foe = ModEntities.GOBLIN.create(level, EntitySpawnReason.COMMAND);
        // The goblin is placed 6 blocks east and becomes the lich's target, giving it a foe to
        // raise the wave against.
        foe.snapTo(AT.getX() + 6.5, AT.getY(), AT.getZ() + 0.5, 0F, 0F);
        level.addFreshEntity(foe);
        lich.setTarget(foe);

        // A wave of bound dead rises once the wave cooldown runs out.
        for (int i = 0; i < LichEntity.WAVE_INTERVAL; i++) lich.tick();
        List<Mob> dead = level.getEntitiesOfClass(Mob.class, new AABB(AT).inflate(8),
                m -> m.entityTags().contains(LichBinding.LICH_SUMMON_TAG));
        assertEquals(LichEntity.WAVE_SIZE, dead.size());

        // A tagged zombie loaded into the level: neither side hurts the other, and it drops a lich target.
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.snapTo(AT.getX() + 2.5, AT.getY(), AT.getZ() + 0.5, 0F, 0F);
        // The tag is added before addFreshEntity so the load hook sees it.
        zombie.addTag(LichBinding.LICH_SUMMON_TAG);
        // The zombie holds a netherite sword, which would meet the lich's damage rule, so a
        // refused blow shows that the binding, not the weapon, stops it.
        zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        level.addFreshEntity(zombie);
        float zombieHealth = zombie.getHealth();
        // Neither side's blow lands, and both health values stay unchanged.
        assertFalse(zombie.hurtServer(level, level.damageSources().mobAttack(lich), 5));
        assertEquals(zombieHealth, zombie.getHealth(), 1e-6);
        float lichHealth = lich.getHealth();
        assertFalse(lich.hurtServer(level, level.damageSources().mobAttack(zombie), 5));
        assertEquals(lichHealth, lich.getHealth(), 1e-6);

        // A single target-selector tick through the mixin must clear a target that is a lich.
        zombie.setTarget(lich);
        ((MobTargetSelectorAccessor) zombie).jrhfantasy$getTargetSelector().tick();
        assertNull(zombie.getTarget());
    }

    @Test
    void chestsOfTheEndCityAndBastionTreasureHoldTheirLoreBookForSomeSeeds() {
        ServerLevel level = level();
        // A separate server player that is never added to the level, used only to open chests.
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Reader");
        BlockPos chestPos = AT.above(4);
        // Each loot table is mapped to the one book title expected in it.
        for (var book : Map.of(BuiltInLootTables.END_CITY_TREASURE, "A Deathless Account",
                BuiltInLootTables.BASTION_TREASURE, "On Wings of Cloth").entrySet()) {
            Set<Set<String>> seen = new HashSet<>();
            // For each of seeds 0 to 7: a fresh chest, the loot table with that seed, and the
            // chest opened from one block east so its loot is filled in, then closed.
            for (long seed = 0; seed < 8; seed++) {
                level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
                RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) level.getBlockEntity(chestPos);
                chest.setLootTable(book.getKey(), seed);
                player.snapTo(chestPos.getX() + 1.5, chestPos.getY(), chestPos.getZ() + 0.5);
                player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(chestPos), Direction.EAST, chestPos, false));
                player.closeContainer();
                // The chest must not be empty, showing the vanilla table itself still fills it.
                assertFalse(chest.isEmpty(), "the host's table fills the chest");
                Set<String> titles = new HashSet<>();
                for (ItemStack stack : chest.getItems()) {
                    // Collects the raw titles of every written book in the chest.
                    if (stack.is(Items.WRITTEN_BOOK)) titles.add(stack.get(DataComponents.WRITTEN_BOOK_CONTENT).title().raw());
                }
                seen.add(titles);
                level.setBlock(chestPos, Blocks.AIR.defaultBlockState(), 3);
            }
            // Over the eight seeds, the collected title sets must be exactly the empty set and the
            // expected title alone. Some seeds give no book, some give that book, and none gives
            // any other title.
            assertEquals(Set.of(Set.of(), Set.of(book.getValue())), seen, book.getKey() + ": its own book in some chests, none in others");
        }
    }
}
