/*
 * Checks what the launcher's start leaves in place: registered blocks, items and entities, entity
 * attributes and spawn placement, data-bound tags, a typed command, the mixin accessors on a
 * goblin, the mixin audit, and the inn loot table. All tests share the one host server started
 * before them, and the command test puts the player's speed back afterwards.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.entity.hostile.GoblinEntity;
import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.mixin.MobTargetSelectorAccessor;
import com.soldelio.jrhfantasy.mixin.NearestAttackableTargetGoalAccessor;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FantasyLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start as the launcher joins it, a typed command, a mixin accessor on a stand-in mob, the inn's tale books. */
class JrhFantasyStartTest {

    /** Some tests read the registered entries before any fixture call, so the game starts first. */
    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    private static Identifier id(String path) {
        // Identifiers in the mod's namespace.
        return Identifier.fromNamespaceAndPath(JrhFantasy.MOD_ID, path);
    }

    @Test
    void startRegistersTheModAndItsEntitiesGetTheirAttributes() {
        ServerLevel level = HostFixture.overworld();
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("fantasy_portal")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("deepslate_pickaxe")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("goblin")));
        assertNotNull(HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL));

        GoblinEntity goblin = ModEntities.GOBLIN.create(level, EntitySpawnReason.COMMAND);
        goblin.setPos(-5000.5, 70, -5000.5);
        // addFreshEntity returning true shows the goblin was accepted into the level.
        assertTrue(level.addFreshEntity(goblin));
        // Max health comes from the registered attributes, and a fresh goblin starts at full
        // health.
        assertEquals(GoblinEntity.GOBLIN_MAX_HEALTH, goblin.getMaxHealth(), 1e-6);
        assertEquals(goblin.getMaxHealth(), goblin.getHealth(), 1e-6);
        goblin.discard();
        // The goblin's spawn placement is ON_GROUND.
        assertSame(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(ModEntities.GOBLIN));
        // The block entity type takes the compat interface, so the dragon heads joined the skull.
        assertTrue(com.soldelio.jrhfantasy.beast.registry.ModBlocks.SKULL_ACCEPTS_OUR_HEADS);
        // Data tags are bound once the registries are loaded: the carpet resists lava, as its tag says.
        var lava = HostFixture.server().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .get(DamageTypes.LAVA.identifier()).orElseThrow();
        // The lava damage type is looked up in the server's registry, and the carpet's
        // damage-resistant component must list it.
        assertTrue(new ItemStack(ModItems.MAGIC_CARPET).get(DataComponents.DAMAGE_RESISTANT).types().contains(lava));
    }

    @Test
    void fantasyflyThreeSetsTheFlyingSpeedTo015() {
        assertEquals(1, HostFixture.command("fantasyfly 3"));
        // A factor of 3 times the base of 0.05 gives 0.15.
        assertEquals(0.15f, HostFixture.player().getAbilities().getFlyingSpeed(), 1e-6);
        // A factor of 1 puts back the default speed for later tests.
        HostFixture.command("fantasyfly 1");
    }

    @Test
    void targetSelectorAccessorsReachTheMobsSelector() {
        GoblinEntity goblin = ModEntities.GOBLIN.create(HostFixture.overworld(), EntitySpawnReason.COMMAND);
        GoalSelector targets = ((MobTargetSelectorAccessor) goblin).jrhfantasy$getTargetSelector();
        // Both accessors must return the very same selector object.
        assertSame(targets, ((MobGoalSelectorAccessor) goblin).jrhfantasy$getGiantTargetSelector());
        NearestAttackableTargetGoal<?> nearest = targets.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g instanceof NearestAttackableTargetGoal<?>).map(g -> (NearestAttackableTargetGoal<?>) g)
                .findFirst().orElseThrow();
        // The goblin's first nearest-attackable goal targets players, read through the target-type
        // accessor.
        assertEquals(Player.class, ((NearestAttackableTargetGoalAccessor) nearest).jrhfantasy$getTargetType());
    }

    @Test
    void everyMixinOfTheConfigsApplies() {
        HostFixture.server();
        // An empty list from the launcher's audit means no mixin failed to apply.
        assertEquals(List.of(), FantasyLauncher.audit());
    }

    private static List<ItemStack> innLoot(ServerLevel level) {
        LootTable inn = HostFixture.server().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id("chests/inn")));
        // The loot table is rolled at the origin with the fixed seed 7, so each call gives the
        // same items for a given level.
        return inn.getRandomItems(new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST), 7L);
    }

    @Test
    void innChestHoldsATaleBookInTheFantasyOnly() {
        // In the fantasy level the roll must contain a written book, and its title must be one of
        // the three tales.
        ItemStack book = innLoot(HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL)).stream()
                .filter(s -> s.is(Items.WRITTEN_BOOK)).findFirst().orElseThrow();
        String title = book.get(DataComponents.WRITTEN_BOOK_CONTENT).title().raw();
        assertTrue(List.of("The Wagon and the Wisp", "Stone Under Stone", "When Two Moons Meet").contains(title), title);
        // The same seed in the overworld must give no written book, so the book depends on the
        // level the chest is in.
        assertTrue(innLoot(HostFixture.overworld()).stream().noneMatch(s -> s.is(Items.WRITTEN_BOOK)));
    }
}
