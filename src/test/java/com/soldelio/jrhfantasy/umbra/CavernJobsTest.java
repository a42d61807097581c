/*
 * Covers the jobs of the cavern blocks and creatures: lantern light and fuel, farming on shade
 * loam, acid farmland and dissolving acid, berry vines, laser casters and memories, capfolk trades
 * and village regrowth, the wailcap and the shambler, the gloomflower, and gates between the
 * fantasy level and the Umbra. Most tests build a small scene at their own far-apart coordinates
 * in the Umbra level that UmbraWorld provides. They drive each scene through block calls, server
 * ticks or events posted on the NeoForge bus. Several call a block's tickOnce or
 * CapfolkRegrowth.tick directly to step them on demand. Most tests remove the entities they add,
 * because the host is shared.
 */
package com.soldelio.jrhfantasy.umbra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** The cavern blocks' and creatures' jobs, in the Umbra and the fantasy level. */
class CavernJobsTest {

    /** A right click on the block's top face, as the host posts it. */
    private static boolean rightClick(ServerPlayer player, BlockPos pos, ItemStack held) {
        // Posting on the event bus reaches every handler registered for RightClickBlock, not just
        // one block's or item's code. The result is true only when a handler cancelled the event,
        // which the callers read as the click having been taken.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit);
        NeoForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }

    @Test
    void lanternGivesItsLightAndKelpBlockIsFuel() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos at = new BlockPos(20000, 80, 20000);
        level.setBlock(at, CavernFuelLight.GLOW_LANTERN.defaultBlockState(), 3);
        // The lantern's light emission must equal the lanternLight setting, whatever value that is
        // configured to.
        assertEquals(CavernSettings.get().lanternLight(), level.getBlockState(at).getLightEmission());
        // The wall and standing lanterns share one loot table, so breaking either yields the
        // lantern.
        assertEquals(CavernFuelLight.GLOW_LANTERN.getLootTable(), CavernFuelLight.WALL_GLOW_LANTERN.getLootTable(),
                "the wall lantern drops the lantern");
        // A non-null COOKING_FUEL component is what marks the dried kelp block as fuel.
        assertNotNull(new ItemStack(CavernFuelLight.DRIED_RISING_KELP_BLOCK).get(DataComponents.COOKING_FUEL));
    }

    @Test
    void hoeTillsShadeLoamFungusIsPlantedAndGrows() {
        ServerLevel level = UmbraWorld.umbra();
        // The farmer stands one block above and two blocks south of the loam, close enough for the
        // clicks below.
        ServerPlayer farmer = UmbraWorld.player(level, new BlockPos(20040, 81, 20002), "Farmer");
        BlockPos loam = new BlockPos(20040, 80, 20000);
        level.setBlock(loam, FarmBlocks.SHADE_LOAM.defaultBlockState(), 3);

        // The hoe use is handled by an event handler, which turns the loam into
        // SHADE_LOAM_FARMLAND.
        assertTrue(rightClick(farmer, loam, new ItemStack(Items.DIAMOND_HOE)), "the hoe use was not taken");
        assertTrue(level.getBlockState(loam).is(FarmBlocks.SHADE_LOAM_FARMLAND));

        ItemStack seeds = new ItemStack(CavernPlants.SHADE_FUNGUS, 3);
        // Clicking the same position, which is now farmland, plants one fungus from the stack of
        // three, leaving 2.
        assertTrue(rightClick(farmer, loam, seeds));
        assertEquals(2, seeds.getCount());
        BlockPos crop = loam.above();
        assertTrue(level.getBlockState(crop).is(FarmBlocks.SHADE_FUNGUS_CROP));

        // The cast reaches tickOnce. The loop runs at most 200 steps and stops once AGE reaches 3,
        // the age the next line requires.
        FarmBlocks.ShadeFungusCrop block = (FarmBlocks.ShadeFungusCrop) FarmBlocks.SHADE_FUNGUS_CROP;
        for (int i = 0; i < 200 && level.getBlockState(crop).getValue(FarmBlocks.ShadeFungusCrop.AGE) < 3; i++) {
            block.tickOnce(level.getBlockState(crop), level, crop);
        }
        assertEquals(3, level.getBlockState(crop).getValue(FarmBlocks.ShadeFungusCrop.AGE), "the crop never ripened");
        // The farmer is removed so it does not stay in the shared Umbra.
        level.removeEntity(farmer);
    }

    @Test
    void acidKeepsFarmlandMoistAndDryFarmlandDries() {
        ServerLevel level = UmbraWorld.umbra();
        FarmBlocks.AcidFarmland block = (FarmBlocks.AcidFarmland) FarmBlocks.SHADE_LOAM_FARMLAND;
        BlockPos wet = new BlockPos(20080, 80, 20000);
        BlockPos dry = new BlockPos(20100, 80, 20000);
        level.setBlock(wet, block.defaultBlockState(), 3);
        // Acid sits two blocks east of the wet farmland; the dry farmland has no acid near it.
        level.setBlock(wet.east(2), CavernFluids.ACID_BLOCK.defaultBlockState(), 3);
        level.setBlock(dry, block.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 2), 3);

        // A single step next to acid must raise moisture to 7.
        block.tickOnce(level.getBlockState(wet), level, wet);
        assertEquals(7, level.getBlockState(wet).getValue(FarmlandBlock.MOISTURE));
        // From moisture 2 with no acid nearby, three steps must be enough to turn the farmland
        // back into plain loam.
        for (int i = 0; i < 3; i++) block.tickOnce(level.getBlockState(dry), level, dry);
        assertTrue(level.getBlockState(dry).is(FarmBlocks.SHADE_LOAM), "dry farmland did not turn back to loam");
    }

    @Test
    void berryVineIsPickedAndRegrows() {
        ServerLevel level = UmbraWorld.umbra();
        // The picker stands below the vine, close enough for the picking call.
        ServerPlayer picker = UmbraWorld.player(level, new BlockPos(20120, 78, 20002), "Picker");
        BlockPos ceiling = new BlockPos(20120, 85, 20000);
        BlockPos vine = ceiling.below();
        CavernPlants.BerryVine block = (CavernPlants.BerryVine) CavernPlants.HANGING_BERRY_VINE;
        // A bed of bare vines (15 x 15) under a shadeglass ceiling; the middle one carries berries.
        UmbraWorld.floor(level, ceiling, 8, CavernBlocks.SHADEGLASS);
        UmbraWorld.floor(level, vine, 7, block);
        // The middle vine is set after the bed, so this berry-bearing state replaces the bare one
        // there.
        level.setBlock(vine, block.defaultBlockState().setValue(CavernPlants.BerryVine.BERRIES, true), 3);

        // The hit is on the vine's bottom face, because the vine hangs down from the ceiling.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(vine), Direction.DOWN, vine, false);
        // Picking uses the click, clears BERRIES and drops hanging berries as items next to the
        // vine.
        assertTrue(block.useWithoutItem(level.getBlockState(vine), level, vine, picker, hit).consumesAction());
        assertFalse(level.getBlockState(vine).getValue(CavernPlants.BerryVine.BERRIES));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(vine).inflate(1));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(CavernPlants.HANGING_BERRIES)), "no berries dropped");
        // Once the vine is bare, a second pick must not use the click.
        assertFalse(block.useWithoutItem(level.getBlockState(vine), level, vine, picker, hit).consumesAction(),
                "a bare vine was picked");

        // Random ticks alone (3 per section and tick) bring berries back on some vine of the bed.
        for (int i = 0; i < 3000 && !anyBerries(level, vine, 7); i++) HostFixture.server().tickServer();
        assertTrue(anyBerries(level, vine, 7), "no vine regrew berries");
        // The berry items found earlier are removed along with the picker.
        drops.forEach(level::removeEntity);
        level.removeEntity(picker);
    }

    /**
     * Scans the square of radius r at the centre's height; every position must hold a berry vine,
     * because getValue throws for a state without BERRIES.
     */
    private static boolean anyBerries(ServerLevel level, BlockPos centre, int r) {
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-r, 0, -r), centre.offset(r, 0, r))) {
            if (level.getBlockState(p).getValue(CavernPlants.BerryVine.BERRIES)) return true;
        }
        return false;
    }

    @Test
    void acidDissolvesTouchingBlocksButNotNativeOnes() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos acid = new BlockPos(20160, 60, 20000);
        level.setBlock(acid, CavernFluids.ACID_BLOCK.defaultBlockState(), 3);
        level.setBlock(acid.east(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(acid.west(), CavernBlocks.SHADEGLASS.defaultBlockState(), 3);
        level.setBlock(acid.north(), Blocks.BEDROCK.defaultBlockState(), 3);
        // The stone two blocks south does not touch the acid and serves as the control.
        level.setBlock(acid.south().south(), Blocks.STONE.defaultBlockState(), 3);
        // The acid heard of the blocks set beside it after it was there.
        assertEquals(0, AcidDissolve.count(level, acid.east()));
        assertEquals(-1, AcidDissolve.count(level, acid.west()), "a native block was watched");

        // Math.max keeps at least one tick if the setting is 0 or negative.
        int ticks = Math.max(1, CavernSettings.get().acidDissolveTicks());
        for (int i = 0; i < ticks; i++) HostFixture.server().tickServer();
        // After the configured number of ticks, only the stone touching the acid is gone;
        // shadeglass and bedrock stay.
        assertTrue(level.getBlockState(acid.east()).isAir(), "stone in acid did not dissolve");
        assertTrue(level.getBlockState(acid.west()).is(CavernBlocks.SHADEGLASS));
        assertTrue(level.getBlockState(acid.north()).is(Blocks.BEDROCK));
        assertTrue(level.getBlockState(acid.south().south()).is(Blocks.STONE), "stone out of the acid dissolved");
        // The stone out of the acid stays stone and is never watched, so its count stays -1.
        assertEquals(-1, AcidDissolve.count(level, acid.south().south()), "a block out of the acid stays watched");
    }

    @Test
    void poweredCasterBeamPowersCatcher() {
        ServerLevel level = HostFixture.overworld();
        BlockPos caster = new BlockPos(20200, 90, 20000);
        BlockPos catcher = caster.east(6);
        level.setBlock(catcher, LaserParts.CATCHER.defaultBlockState(), 3);
        // A redstone block under the caster powers it, and the caster faces east toward the
        // catcher six blocks away.
        level.setBlock(caster.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(caster, LaserParts.CASTERS[0].defaultBlockState().setValue(LaserParts.FACING, Direction.EAST), 3);

        // One server tick is enough for the caster to turn POWERED and for the beam to give the
        // catcher power.
        HostFixture.server().tickServer();
        assertTrue(level.getBlockState(caster).getValue(LaserParts.POWERED));
        assertTrue(level.getBlockState(catcher).getValue(LaserParts.POWER) > 0, "the beam did not power the catcher");

        // The beam cut off: the catcher goes dark again.
        level.setBlock(caster.east(3), Blocks.STONE.defaultBlockState(), 3);
        HostFixture.server().tickServer();
        assertEquals(0, level.getBlockState(catcher).getValue(LaserParts.POWER), "a blocked beam still powers the catcher");
    }

    @Test
    void capfolkTradeForGreenstoneAndRiseATier() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos home = new BlockPos(20240, 70, 20000);
        UmbraWorld.floor(level, home.below(), 3, CavernBlocks.SHADEGLASS);
        Capfolk folk = MushroomCreatures.CAPFOLK.create(level, EntitySpawnReason.COMMAND);
        folk.snapTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, 0, 0);
        folk.setHome(home);
        level.addFreshEntity(folk);
        // setJob gives the capfolk the GROWER job, with the block east of its home as the second
        // argument.
        folk.setJob(CapfolkTrades.Job.GROWER, home.east());

        // The tier-1 book must hold at least one offer and no more offers than the GROWER table
        // has trades at tier 1.
        int tier1 = folk.getOffers().size();
        long tier1Trades = CapfolkTrades.of(CapfolkTrades.Job.GROWER).stream().filter(t -> t.tier() == 1).count();
        assertTrue(tier1 > 0 && tier1 <= tier1Trades, "tier-1 book: " + tier1);
        // At least one offer must take greenstone as its first cost or give it as the result.
        assertTrue(folk.getOffers().stream().anyMatch(o -> o.getBaseCostA().is(com.soldelio.jrhfantasy.registry.ModItems.GREENSTONE)
                        || o.getResult().is(com.soldelio.jrhfantasy.registry.ModItems.GREENSTONE)),
                "no offer is priced in greenstone");
        // The reward comes from one offer whose xp equals TIER2_XP, with 1 use and a price
        // multiplier of 0, so a single call is enough to lift the capfolk to tier 2.
        folk.rewardTradeXp(new net.minecraft.world.item.trading.MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(Items.QUARTZ, 1), new ItemStack(Items.QUARTZ), 1, CapfolkTrades.TIER2_XP, 0f));
        assertEquals(2, folk.tier());
        // Reaching the new tier must add offers on top of the tier-1 book.
        assertTrue(folk.getOffers().size() > tier1, "rising a tier added no trades");
        level.removeEntity(folk);
    }

    @Test
    void villageRegrowsAWardenOnlyWithoutOne() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos plaza = new BlockPos(20300, 70, 20000);
        UmbraWorld.floor(level, plaza.below(), 4, CavernBlocks.SHADEGLASS);
        List<Capfolk> folk = new java.util.ArrayList<>();
        // Exactly WARDEN_ADULTS capfolk are placed side by side on the plaza, at x offsets
        // starting from -1.
        for (int i = 0; i < CapfolkRegrowth.WARDEN_ADULTS; i++) {
            Capfolk f = MushroomCreatures.CAPFOLK.create(level, EntitySpawnReason.COMMAND);
            f.snapTo(plaza.getX() + i - 1 + 0.5, plaza.getY(), plaza.getZ() + 0.5, 0, 0);
            f.setHome(plaza);
            level.addFreshEntity(f);
            folk.add(f);
        }
        // know registers the plaza, so that the regrowth data holds it before tick is called.
        CapfolkRegrowth.know(level, plaza);
        CapfolkRegrowth data = CapfolkRegrowth.get(level);
        // tick returns a text that names what sprouted and is empty when nothing did; wardenTicks
        // is passed as the fourth argument.
        String how = CapfolkRegrowth.tick(level, data, plaza, CapfolkRegrowth.wardenTicks, false);
        assertTrue(how.startsWith("warden"), "no warden sprouted: '" + how + "'");
        List<MossWarden> wardens = CapfolkRegrowth.wardens(level, plaza);
        assertEquals(1, wardens.size());
        // The same call again must return the empty text, because the plaza already has its
        // warden.
        assertEquals("", CapfolkRegrowth.tick(level, data, plaza, CapfolkRegrowth.wardenTicks, false),
                "a second warden sprouted beside the first");
        wardens.forEach(level::removeEntity);
        folk.forEach(level::removeEntity);
        // forget drops the plaza from the regrowth data so later ticks in the shared level ignore
        // it.
        data.forget(plaza);
    }

    @Test
    void villageRegrowsACapfolkInAFreeBed() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos plaza = new BlockPos(20300, 70, 20200);
        UmbraWorld.floor(level, plaza.below(), 4, CavernBlocks.SHADEGLASS);
        BlockPos bed = plaza.east(3);
        // Only the head part of a red bed is placed; the next tick must treat it as a free bed.
        level.setBlock(bed, Blocks.BED.red().defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD), 3);
        CapfolkRegrowth.know(level, plaza);
        CapfolkRegrowth data = CapfolkRegrowth.get(level);
        String how = CapfolkRegrowth.tick(level, data, plaza, CapfolkRegrowth.folkTicks, false);
        assertTrue(how.startsWith("capfolk"), "no capfolk sprouted for the free bed: '" + how + "'");
        List<Capfolk> folk = CapfolkRegrowth.folk(level, plaza);
        assertEquals(1, folk.size());
        // The capfolk that sprouts for the bed is a baby.
        assertTrue(folk.get(0).isBaby());
        // With the bed now taken, the second tick sprouts nothing.
        assertEquals("", CapfolkRegrowth.tick(level, data, plaza, CapfolkRegrowth.folkTicks, false),
                "a second capfolk sprouted for one bed");
        folk.forEach(level::removeEntity);
        // The bed is cleared along with the forgotten plaza, so the scene does not carry over into
        // other tests.
        level.setBlock(bed, Blocks.AIR.defaultBlockState(), 3);
        data.forget(plaza);
    }

    @Test
    void onlyTheExpiredMemoryStopsSending() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos first = new BlockPos(20360, 70, 20200);
        // Three unfed memories, still sending: the middle one holds 1 second, the others 15.
        for (int i = 0; i < 3; i++) {
            // The memories are four blocks apart, so they do not touch.
            level.setBlock(first.east(4 * i), LaserParts.MEMORY.defaultBlockState()
                    .setValue(LaserParts.SENDING, true).setValue(LaserParts.HOLD, i == 1 ? 1 : 15), 3);
        }
        // 25 ticks are more than the 20 of one second but well short of the 300 of fifteen, so
        // only the middle memory may have stopped.
        for (int t = 0; t < 25; t++) HostFixture.server().tickServer();
        assertFalse(level.getBlockState(first.east(4)).getValue(LaserParts.SENDING), "the expired memory still sends");
        assertTrue(level.getBlockState(first).getValue(LaserParts.SENDING), "a held memory stopped early");
        assertTrue(level.getBlockState(first.east(8)).getValue(LaserParts.SENDING), "a held memory stopped early");
        // The three memories are replaced with air afterwards.
        for (int i = 0; i < 3; i++) level.setBlock(first.east(4 * i), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void wailcapShriekSetsShamblerOnPlayerAndShamblerSmashes() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos at = new BlockPos(20340, 70, 20000);
        UmbraWorld.floor(level, at.below(), 6, CavernBlocks.SHADEGLASS);
        // The victim stands three blocks east of the wailcap; the shambler stands five blocks west
        // of it.
        ServerPlayer victim = UmbraWorld.player(level, at.east(3), "Victim");
        Wailcap cap = CavernCreatures.WAILCAP.create(level, EntitySpawnReason.COMMAND);
        cap.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(cap);
        Shambler brute = CavernCreatures.SHAMBLER.create(level, EntitySpawnReason.COMMAND);
        brute.snapTo(at.getX() - 4.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(brute);

        // In the dark, tryShriek succeeds and sets the shambler's target to the player.
        assertTrue(cap.tryShriek(level), "the Wailcap did not shriek in the dark");
        assertEquals(victim, brute.getTarget());
        // A second shriek during the cooldown must fail.
        assertFalse(cap.tryShriek(level), "the Wailcap shrieked again during its cooldown");

        float before = victim.getHealth();
        // The smash must land, take exactly shamblerSmash health within 0.01, and give the player
        // upward motion.
        assertTrue(brute.doHurtTarget(level, victim));
        assertEquals(before - CavernCreatures.get().shamblerSmash(), victim.getHealth(), 0.01f);
        assertTrue(victim.getDeltaMovement().y > 0, "the smash did not throw the player up");
        // All three entities are removed so they do not disturb later tests in the Umbra.
        level.removeEntity(cap);
        level.removeEntity(brute);
        level.removeEntity(victim);
    }

    @Test
    void gloomflowerShootsLightBoltsUntilTamedWithSporeSacs() {
        ServerLevel level = UmbraWorld.umbra();
        BlockPos at = new BlockPos(20380, 70, 20000);
        UmbraWorld.floor(level, at.below(), 6, CavernBlocks.SHADEGLASS);
        // The target stands five blocks east of the flower.
        ServerPlayer target = UmbraWorld.player(level, at.east(5), "Target");
        Gloomflower flower = FarmCreatures.GLOOMFLOWER.create(level, EntitySpawnReason.COMMAND);
        flower.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(flower);

        float before = target.getHealth();
        // The loop stops at the first change in health, and after 30 level ticks at most; the loss
        // must equal boltDamage exactly.
        for (int i = 0; i < 30 && target.getHealth() == before; i++) level.tick();
        assertEquals(before - FarmBlocks.get().boltDamage(), target.getHealth(), 0.01f, "no bolt hit the player");
        // A wild flower keeps a LIGHT block at its own position.
        assertTrue(level.getBlockState(flower.blockPosition()).is(Blocks.LIGHT), "the wild flower gives no light");

        // Exactly tameSacs spore sacs are fed, which must be enough to tame it.
        for (int i = 0; i < FarmBlocks.get().tameSacs(); i++) flower.feedSac(target, new ItemStack(FarmBlocks.SPORE_SAC));
        assertTrue(flower.tamed());
        // Bolts already in flight are removed, so a bolt fired before taming cannot hit during the
        // check below.
        level.getEntitiesOfClass(LightBolt.class, new AABB(at).inflate(16)).forEach(level::removeEntity);
        float after = target.getHealth();
        // Waiting one full bolt interval plus 20 ticks gives a wild flower time to fire, so any
        // further damage shows that taming did not stop it.
        for (int i = 0; i < FarmBlocks.get().boltIntervalTicks() + 20; i++) level.tick();
        assertEquals(after, target.getHealth(), 0.01f, "a tamed flower still shoots");
        level.removeEntity(flower);
        level.removeEntity(target);
    }

    @Test
    void walkingThroughAFantasyGateLandsBesideAGateInTheUmbra() {
        ServerLevel umbra = UmbraWorld.umbra();
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        // Math.max keeps the scale at least 1; the fantasy point is the Umbra target times the
        // scale on x and z, so a scale of 2 puts it at 40840, 70, 40000.
        int scale = Math.max(1, CavernSettings.get().scale());
        BlockPos target = new BlockPos(20420, 70, 20000);
        UmbraWorld.floor(umbra, target.below(), 3, CavernBlocks.SHADEGLASS);
        // A lit gate in the fantasy level whose bottom-left glass is walkedInto, with ground in front.
        BlockPos walkedInto = new BlockPos(target.getX() * scale, 70, target.getZ() * scale);
        // Stone is laid under the fantasy gate's position so the arrival back has ground.
        UmbraWorld.floor(fantasy, walkedInto.below(), 1, Blocks.STONE);
        GateTravel.place(fantasy, walkedInto.offset(-1, -1, 0), "the test's gate");
        // The traveller is created standing in the gate's glass.
        ServerPlayer traveller = UmbraWorld.player(fantasy, walkedInto, "Traveller");

        // The player stands in the glass; the host's portal process carries it once the gate's time is up.
        for (int i = 0; i < 200 && traveller.level() != umbra; i++) HostFixture.server().tickServer();
        assertEquals(umbra, traveller.level(), "the gate took the player nowhere");
        BlockPos feet = traveller.blockPosition();
        // The arrival must be standable and have a gate within 4 blocks, and the Links data must
        // record the fantasy gate it came from.
        assertTrue(GateTravel.standable(umbra, feet), "the arrival is not standable: " + feet);
        BlockPos umbraGate = GateTravel.findGate(umbra, feet, 4);
        assertNotNull(umbraGate, "no gate beside the arrival");
        assertTrue(GateTravel.Links.get(HostFixture.server()).gates().contains(walkedInto), "the fantasy gate was not recorded");

        // Out of the portal's cooldown, back through the Umbra's gate: beside the gate the player came from.
        for (int i = 0; i < 20; i++) HostFixture.server().tickServer();
        // The player is moved to the centre of the Umbra gate's block so the portal process picks
        // it up.
        traveller.teleportTo(umbraGate.getX() + 0.5, umbraGate.getY(), umbraGate.getZ() + 0.5);
        for (int i = 0; i < 200 && traveller.level() != fantasy; i++) HostFixture.server().tickServer();
        assertEquals(fantasy, traveller.level(), "no way back");
        BlockPos home = traveller.blockPosition();
        // The return trip must land within a Manhattan distance of 2 of the glass the player first
        // walked into.
        assertTrue(home.distManhattan(walkedInto) <= 2, "came back at " + home + ", far from the gate at " + walkedInto);
        assertTrue(GateTravel.standable(fantasy, home));

        // A gate outside the fantasy level and the Umbra leads nowhere.
        ServerLevel overworld = HostFixture.overworld();
        BlockPos elsewhere = new BlockPos(20420, 70, 20020);
        GateTravel.place(overworld, elsewhere.offset(-1, -1, 0), "a gate in the overworld");
        // The player is moved into the overworld gate, with an empty set of relative movements.
        traveller.teleportTo(overworld, elsewhere.getX() + 0.5, elsewhere.getY(), elsewhere.getZ() + 0.5, Set.of(), 0F, 0F, false);
        // After 100 ticks in the gate, the player must still be in the overworld.
        for (int i = 0; i < 100; i++) HostFixture.server().tickServer();
        assertEquals(overworld, traveller.level(), "a gate outside the fantasy level and the Umbra led somewhere");
        // The traveller is removed from the overworld, where it ended up.
        overworld.removeEntity(traveller);
    }
}
