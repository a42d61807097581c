package com.soldelio.jrhfantasy.entity.undead;

import com.soldelio.jrhfantasy.entity.dwarf.AbstractDwarfEntity;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;

/**
 * What dwarves and high-elf blacksmiths become when killed by a zombie:
 * dwarves rise as zombie dwarves, elves as zombie elves.
 */
public final class UndeadConversion {
    private UndeadConversion() {}

    /** The undead to rise from this corpse, or {@code null}. */
    public static EntityType<? extends Zombie> riseAs(LivingEntity killed) {
        if (killed instanceof AbstractDwarfEntity) {
            return ModEntities.ZOMBIE_DWARF;
        }
        if (killed instanceof HighElfBlacksmith) {
            return ModEntities.ZOMBIE_ELF;
        }
        return null;
    }

    /**
     * Converts a just-killed mob in place into its undead form, keeping its
     * equipment.
     *
     * @return false if the victim has no undead form, is not a mob, or the
     *         conversion failed
     */
    public static boolean convert(Zombie zombie, ServerLevel level, LivingEntity killed) {
        EntityType<? extends Zombie> rises = riseAs(killed);
        // riseAs is checked first. A victim with an undead form that is not a Mob still dies
        // normally.
        if (rises == null || !(killed instanceof Mob victim)) {
            return false;
        }
        // convertTo returns null when no conversion happens, and that becomes false here.
        return victim.convertTo(rises, ConversionParams.single(victim, true, true), converted -> {
            // Finish the risen zombie like a conversion spawn and play the
            // conversion sound unless the killer is silent.
            Zombie risen = (Zombie) converted;
            // The cast holds because rises is a Zombie subtype.
            risen.finalizeSpawn(level, level.getCurrentDifficultyAt(risen.blockPosition()),
                    EntitySpawnReason.CONVERSION, new Zombie.ZombieGroupData(false, true));
            if (!zombie.isSilent()) {
                // The event is played at the killer's position, not the victim's.
                level.levelEvent(null, 1026, zombie.blockPosition(), 0);
            }
        }) != null;
    }
}
