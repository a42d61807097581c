/*
 * Drives JrhFantasy's hooks through the running host: commands are dispatched as the fixture
 * player with a source at level 4, chunks are loaded in the fantasy level, and mobs are spawned
 * into the overworld and ticked. Every test shares one server and one player, so each restores
 * what it changes: position, flying speed and spawned mobs. Far-off coordinates keep one test's
 * blocks and mobs out of another's way. The creative-tab tests read built tab contents and a
 * posted tab event; they need no world.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.entity.dwarf.AbstractDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.mixin.NearestAttackableTargetGoalAccessor;
import com.soldelio.jrhfantasy.perf.LoadedCount;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.loading.FantasyHost;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JrhFantasy's own hooks: its commands, the new-chunk floor, the feral-target hook and the creative tabs. */
class JrhFantasyHooksTest {

    /** Some tests read the registered entries before any fixture call, so the game starts first. */
    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    /**
     * The fantasy dimension, looked up again on each call from the shared server.
     */
    private static ServerLevel fantasy() {
        return HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    }

    @Test
    void fantasytpLandsOnTheSurfaceOfTheSameColumnInTheFantasy() {
        ServerPlayer player = HostFixture.player();
        ServerLevel from = player.level();
        // The player's starting spot is saved so the finally block can put it back for later
        // tests.
        double ox = player.getX(), oy = player.getY(), oz = player.getZ();
        try {
            player.teleportTo(HostFixture.overworld(), -41234.7, 80, 52345.2, Set.of(), 0F, 0F, false);
            // Placing stone at y 120 in the matching fantasy column (floor of -41234.7 is -41235)
            // gives the command a known surface to land on.
            fantasy().setBlock(new BlockPos(-41235, 120, 52345), Blocks.STONE.defaultBlockState(), 3);
            assertEquals(1, HostFixture.command("fantasytp"));
            assertSame(fantasy(), player.level());
            // The landing point is the block centre (-41234.5, 52345.5), standing one block above
            // the stone at y 121.
            assertEquals(-41234.5, player.getX(), 1e-6);
            assertEquals(121.0, player.getY(), 1e-6);
            assertEquals(52345.5, player.getZ(), 1e-6);
            // Without a player behind the source the command fails.
            CommandSourceStack noPlayer = new CommandSourceStack(HostFixture.server(), HostFixture.overworld(), null, 4);
            // Returning 0 here and 1 above shows the command's success count.
            assertEquals(0, HostFixture.server().getCommands().performPrefixedCommand(noPlayer, "fantasytp"));
        } finally {
            player.teleportTo(from, ox, oy, oz, Set.of(), 0F, 0F, false);
        }
    }

    @Test
    void fantasyflyClampsToOneToTwentyAndFantasySkyReadsTheFantasyClock() {
        ServerPlayer player = HostFixture.player();
        try {
            // Speed is the factor times 0.05, after clamping the factor to 1..20: 50 becomes 20
            // and gives 1.0, 0.5 becomes 1 and gives 0.05, 2.5 gives 0.125.
            assertEquals(1, HostFixture.command("fantasyfly 50"));
            assertEquals(1.0f, player.getAbilities().getFlyingSpeed(), 1e-6);
            assertEquals(1, HostFixture.command("fantasyfly 0.5"));
            assertEquals(0.05f, player.getAbilities().getFlyingSpeed(), 1e-6);
            assertEquals(1, HostFixture.command("fantasyfly 2.5"));
            assertEquals(0.125f, player.getAbilities().getFlyingSpeed(), 1e-6);
            // With no argument the factor is 1, the same as the game's default speed of 0.05.
            assertEquals(1, HostFixture.command("fantasyfly"));
            assertEquals(0.05f, player.getAbilities().getFlyingSpeed(), 1e-6);
        } finally {
            player.getAbilities().setFlyingSpeed(0.05f);
        }

        List<String> said = new ArrayList<>();
        // Normal output and failures go into one list, with failures prefixed by "! ", so a
        // failure line would break the single-line check.
        CommandSourceStack src = new CommandSourceStack(HostFixture.server(), player.level(), player, 4)
                .withOutput(c -> said.add(c.getString()), c -> said.add("! " + c.getString()));
        assertEquals(1, HostFixture.server().getCommands().performPrefixedCommand(src, "fantasysky"));
        long clock = fantasy().getDefaultClockTime();
        // The expected line is built from the fantasy level's own clock, read right after the
        // command, through the same computeDebug the command is expected to use.
        FantasyGlow.Debug d = FantasyGlow.computeDebug(clock);
        assertEquals(1, said.size());
        assertTrue(said.get(0).startsWith("[fantasysky] day=" + d.day() + " dayTick=" + d.dayTick()
                + " | blue: phase=" + d.bluePhase()), said.get(0));
    }

    @Test
    void aNewFantasyChunkGetsTheBedrockFloorAndTheStoneBarrierOnce() {
        ServerLevel fantasy = fantasy();
        int cx = 3301, cz = -2877;
        // A column inside chunk (3301, -2877): x = 3301 * 16 + 5 = 52821 and z = -2877 * 16 + 9 =
        // -46023.
        int x = cx * 16 + 5, z = cz * 16 + 9;
        BlockPos ore = new BlockPos(x, -217, z);
        fantasy.setBlock(ore, Blocks.DEEPSLATE.defaultBlockState(), 3);
        // Deepslate and water are placed before the stamp, one solid and one not, to show which
        // blocks the barrier replaces.
        fantasy.setBlock(new BlockPos(x + 1, -216, z), Blocks.WATER.defaultBlockState(), 3);

        // Bedrock must fill y -221 to -218, both at a chunk corner and at the prepared column.
        LevelChunk chunk = fantasy.loadChunk(cx, cz, true);
        for (int y = -221; y <= -218; y++) {
            assertTrue(chunk.getBlockState(new BlockPos(cx * 16, y, cz * 16 + 15)).is(Blocks.BEDROCK), "y " + y);
            assertTrue(chunk.getBlockState(new BlockPos(x, y, z)).is(Blocks.BEDROCK), "y " + y);
        }
        assertTrue(fantasy.getBlockState(new BlockPos(cx * 16 + 15, -217, cz * 16)).is(Blocks.STONE));
        // The barrier covers -217 and -216: non-solid blocks there become stone, while the
        // deepslate is kept.
        assertTrue(fantasy.getBlockState(new BlockPos(x + 1, -216, z)).is(Blocks.STONE), "water is not solid");
        assertTrue(fantasy.getBlockState(ore).is(Blocks.DEEPSLATE), "solid blocks stay");
        // Nothing is placed outside that range, so -215 above and -222 below stay air.
        assertTrue(fantasy.getBlockState(new BlockPos(x, -215, z)).isAir());
        assertTrue(fantasy.getBlockState(new BlockPos(x, -222, z)).isAir());

        // A chunk read back from disk, or a new chunk elsewhere, is not stamped.
        BlockPos dug = new BlockPos(x, -220, z);
        // A bedrock block is removed so that a second stamp would show by filling the gap again.
        fantasy.setBlock(dug, Blocks.AIR.defaultBlockState(), 3);
        fantasy.loadChunk(cx, cz, false);
        assertTrue(fantasy.getBlockState(dug).isAir());
        ServerLevel overworld = HostFixture.overworld();
        // The same chunk coordinates in the overworld must not be stamped either.
        overworld.loadChunk(cx, cz, true);
        assertTrue(overworld.getBlockState(dug).isAir());
    }

    /**
     * Spawns a mob at y 70 as a command would, without finalizing the spawn.
     */
    private static <T extends Mob> T join(ServerLevel level, net.minecraft.world.entity.EntityType<T> type, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.snapTo(x, 70, z, 0F, 0F);
        level.addFreshEntity(mob);
        return mob;
    }

    private static List<WrappedGoal> targets(Mob mob) {
        // A copy of the target selector's goals, read through the mixin accessor.
        return new ArrayList<>(((MobGoalSelectorAccessor) mob).jrhfantasy$getGiantTargetSelector().getAvailableGoals());
    }

    @Test
    void loadedMonstersHuntDwarvesAndCreepersDoNotStrikeBackAtThem() {
        ServerLevel level = HostFixture.overworld();
        double x = -77000, z = 81000;
        Zombie zombie = join(level, EntityTypes.ZOMBIE, x, z);
        Enderman enderman = join(level, EntityTypes.ENDERMAN, x + 40, z);
        Creeper creeper = join(level, EntityTypes.CREEPER, x - 40, z);

        // The zombie must carry a LoadedCount target goal aimed at dwarves. orElseThrow fails the
        // test when no such goal exists.
        WrappedGoal hunt = targets(zombie).stream().filter(w -> w.getGoal() instanceof LoadedCount.TargetGoal<?> g
                && ((NearestAttackableTargetGoalAccessor) g).jrhfantasy$getTargetType() == AbstractDwarfEntity.class)
                .findFirst().orElseThrow();
        // Priority 3 for the dwarf hunt. The enderman gets no such goal at all.
        assertEquals(3, hunt.getPriority());
        assertTrue(targets(enderman).stream().noneMatch(w -> w.getGoal() instanceof LoadedCount.TargetGoal<?>));
        // The creeper keeps exactly one retaliation goal: the dwarf-blind version, at priority 2.
        List<WrappedGoal> retaliation = targets(creeper).stream().filter(w -> w.getGoal() instanceof HurtByTargetGoal).toList();
        assertEquals(1, retaliation.size());
        assertTrue(retaliation.get(0).getGoal() instanceof JrhFantasy.DwarfBlindHurtByTargetGoal);
        assertEquals(2, retaliation.get(0).getPriority());

        WarriorDwarfEntity dwarf = join(level, ModEntities.WARRIOR_DWARF, x + 6, z);
        // The dwarf hits the creeper, and the loop gives the zombie up to 200 ticks to pick up the
        // dwarf as its target.
        creeper.hurtServer(level, level.damageSources().mobAttack(dwarf), 1F);
        for (int t = 0; t < 200 && zombie.getTarget() == null; t++) level.tick();
        assertSame(dwarf, zombie.getTarget());
        // Being hit by the dwarf leaves the creeper without a target. A hit from the zombie, one
        // tick later, makes the zombie its target, so retaliation itself still works.
        assertNull(creeper.getTarget(), "the creeper struck back at a dwarf");
        creeper.hurtServer(level, level.damageSources().mobAttack(zombie), 1F);
        level.tick();
        assertSame(zombie, creeper.getTarget());
        // The four mobs are discarded, and one more tick lets the level process their removal.
        for (Mob m : List.of(zombie, enderman, creeper, dwarf)) m.discard();
        level.tick();
    }

    @Test
    void mainTabListsItsGroupsInOrderWithNoItemTwice() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", "main"));
        // Display parameters built with true; a HashSet of the items must be the same size, so no
        // item appears twice.
        List<Item> items = tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true)).stream().map(ItemStack::getItem).toList();
        assertEquals(items.size(), new HashSet<>(items).size(), "an item shows twice");
        assertEquals(ModBlocks.FANTASY_PORTAL_ITEM, items.get(0));
        // Fantasy, bestiary, creatures, dwarves, giants, elves: the group order, not the order of the calls.
        List<Item> firsts = List.of(ModItems.CORN_SEEDS, com.soldelio.jrhfantasy.beast.registry.ModItems.spawnEggs().get(0),
                ModBlocks.SUMMONING_TOME_ITEM, ModItems.UNICORN_SPAWN_EGG, ModItems.DEED_SHOP_DEED,
                ModItems.LEATHERWORKER_DWARF_SPAWN_EGG, ModItems.DEEPSLATE_PICKAXE, ModItems.ELVEN_SHIP, ModBlocks.RUNE_STONE_ITEM);
        for (int i = 1; i < firsts.size(); i++) {
            assertTrue(items.indexOf(firsts.get(i - 1)) < items.indexOf(firsts.get(i)), "order at " + firsts.get(i));
        }
        // This egg must come before the deed shop deed, even though it is not among the group
        // heads.
        assertTrue(items.indexOf(ModItems.GNOLL_KING_SPAWN_EGG) < items.indexOf(ModItems.DEED_SHOP_DEED));
    }

    @Test
    void stoneFamilyBlocksJoinTheirVanillaTabAfterTheirAnchors() {
        ResourceKey<CreativeModeTab> building = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("building_blocks"));
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(building);
        // Stone bricks go in first as the anchor that the mod's stone-family entries are placed
        // after.
        event.accept(new ItemStack(Items.STONE_BRICKS), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        // Posting on the mod bus lets the mod's listeners add their entries to this event.
        FantasyHost.modBus().post(event);
        List<String> ids = event.getEntries().stream().map(s -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))).toList();
        assertEquals("minecraft:stone_bricks", ids.get(0));
        // The stairs must come after the anchor at index 0, followed directly by the slab, the
        // wall and the polished block.
        int stairs = ids.indexOf("jrhfantasy:smooth_basalt_stairs");
        assertTrue(stairs > 0, ids.toString());
        assertEquals(List.of("jrhfantasy:smooth_basalt_slab", "jrhfantasy:smooth_basalt_wall", "jrhfantasy:polished_smooth_basalt"),
                ids.subList(stairs + 1, stairs + 4));
        // Terracotta stairs must not appear in building blocks.
        assertFalse(ids.contains("jrhfantasy:terracotta_stairs"), "a colored-blocks row went to building blocks");
    }
}
