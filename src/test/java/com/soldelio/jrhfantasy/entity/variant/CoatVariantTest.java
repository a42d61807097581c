/*
 * Spawns pegasi and nightmares from the fixture's overworld and checks each packed variant int
 * against the coat rules of its palette. The shared helper assertLegal unpacks the color, both
 * patterns and the mark bits, then checks the palette, the CoatGate rules and the nightmare
 * limits. One test rolls 300 spawns of each kind and expects both palettes and some rare color
 * among them. The other walks the tamed and same-kind checks of canMate, then breeds parents with
 * set coats and counts how often foals keep a parent's color.
 */
package com.soldelio.jrhfantasy.entity.variant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.NightmareEntity;
import com.soldelio.jrhfantasy.entity.PegasusEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** Coats of the fantasy horses: rolled at spawn within the palette and the coat rules, inherited at breeding. */
class CoatVariantTest {
    /**
     * Horses made by spawned are created and finalised but never added to this level, so they stay
     * out of its entity list and tick loop.
     */
    private final ServerLevel level = HostFixture.overworld();

    private <T extends AbstractFantasyHorse> T spawned(EntityType<T> type) {
        T horse = type.create(level, EntitySpawnReason.COMMAND);
        // The spawn is finalised with a NATURAL reason and no group data, and every test reads the
        // coat only after this call.
        horse.finalizeSpawn(level, level.getCurrentDifficultyAt(horse.blockPosition()), EntitySpawnReason.NATURAL, null);
        return horse;
    }

    /** The rules every rolled or inherited coat keeps. */
    private static void assertLegal(int v, HorseVariant.Palette palette) {
        CoatColor coat = HorseVariant.color(v);
        CoatPattern pattern = HorseVariant.pattern(v);
        CoatPattern second = HorseVariant.pattern2(v);
        assertEquals(palette, coat.palette, "coat " + coat);
        assertTrue(CoatGate.legal(coat, pattern), coat + " with " + pattern);
        // The packed value must never set the sign bit.
        assertTrue(v >= 0);
        // A nightmare coat carries no second pattern and no marks at all.
        if (palette == HorseVariant.Palette.NIGHTMARE) {
            assertEquals(CoatPattern.SOLID, second);
            assertEquals(0, HorseVariant.marks(v));
        } else {
            // A second pattern passes if it is solid, or if it fits the coat on its own and also
            // pairs legally with the first pattern.
            assertTrue(second.isSolid() || (CoatGate.legal(coat, second) && CoatGate.legalPair(pattern, second)), pattern + " + " + second);
            for (CoatPattern.Mark m : CoatPattern.Mark.VALUES) {
                // Only set mark bits are checked, and each needs an overlay the coat allows.
                if ((HorseVariant.marks(v) & m.bit()) != 0) assertTrue(CoatGate.legal(coat, m.overlay), m + " on " + coat);
            }
        }
    }

    @Test
    void spawnedHorsesRollLegalCoatsOfTheirPalette() {
        Set<CoatColor> seen = EnumSet.noneOf(CoatColor.class);
        // With 300 rounds, a run is very likely to see both palettes and a rare color, but the
        // check stays probabilistic.
        for (int i = 0; i < 300; i++) {
            PegasusEntity pegasus = spawned(ModEntities.PEGASUS);
            NightmareEntity nightmare = spawned(ModEntities.NIGHTMARE);
            assertLegal(pegasus.getVariantData(), HorseVariant.Palette.GENERAL);
            assertLegal(nightmare.getVariantData(), HorseVariant.Palette.NIGHTMARE);
            seen.add(HorseVariant.color(pegasus.getVariantData()));
            seen.add(HorseVariant.color(nightmare.getVariantData()));
        }
        // Seeing SOOT and BAY among the 600 rolls shows that both palettes were drawn from.
        assertTrue(seen.contains(CoatColor.SOOT) && seen.contains(CoatColor.BAY), "both palettes rolled: " + seen);
        assertTrue(seen.stream().anyMatch(c -> c.rarity == HorseVariant.Rarity.RARE), "rare coats come up");
    }

    @Test
    void tamedPairsOfOneKindMateAndFoalsInheritOrRerollTraitsOfAnotherPalette() {
        // The parents share the pattern and both tints and differ only in color, so the color
        // count below measures color inheritance alone.
        int mother = HorseVariant.pack(CoatColor.BAY, CoatPattern.DAPPLED, HornTint.VALUES[1], WingTint.VALUES[2]);
        int father = HorseVariant.pack(CoatColor.CHESTNUT, CoatPattern.DAPPLED, HornTint.VALUES[1], WingTint.VALUES[2]);
        PegasusEntity a = spawned(ModEntities.PEGASUS);
        PegasusEntity b = spawned(ModEntities.PEGASUS);
        NightmareEntity m = spawned(ModEntities.NIGHTMARE);
        NightmareEntity f = spawned(ModEntities.NIGHTMARE);
        // Love time is set first, so the canMate results below turn on taming and kind only. f is
        // never checked with canMate.
        for (AbstractFantasyHorse h : new AbstractFantasyHorse[] {a, b, m}) h.setInLoveTime(600);
        // Both pegasi are in love but untamed, so they are refused.
        assertFalse(a.canMate(b), "untamed");
        a.setTamed(true);
        b.setTamed(true);
        m.setTamed(true);
        assertTrue(a.canMate(b));
        // A tamed pegasus and a tamed nightmare still cannot mate.
        assertFalse(a.canMate(m), "another kind");

        a.setVariantData(mother);
        b.setVariantData(father);
        int fromParents = 0;
        for (int i = 0; i < 100; i++) {
            PegasusEntity foal = (PegasusEntity) a.getBreedOffspring(level, b);
            assertNotNull(foal);
            assertLegal(foal.getVariantData(), HorseVariant.Palette.GENERAL);
            CoatColor c = HorseVariant.color(foal.getVariantData());
            if (c == CoatColor.BAY || c == CoatColor.CHESTNUT) fromParents++;
        }
        // Out of 100 foals, up to 19 may reroll to a color outside the parents' pair.
        assertTrue(fromParents > 80, "coats mostly come from the parents: " + fromParents);

        // Nightmare foals of parents with general coats get nightmare coats.
        m.setVariantData(mother);
        // Both nightmares now carry general-palette coats, yet every foal must still pass the
        // nightmare palette check, with no second pattern and no marks.
        f.setVariantData(father);
        for (int i = 0; i < 50; i++) {
            assertLegal(((NightmareEntity) m.getBreedOffspring(level, f)).getVariantData(), HorseVariant.Palette.NIGHTMARE);
        }
    }
}
