// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

/** The particle types, each by its id. */
public final class ParticleTypes {
    /**
     * These types are plain objects, not entries of a particle registry as in the game, and they
     * cover only some of the game's particle types.
     */
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = new SimpleParticleType("spore_blossom_air");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SOUL = new SimpleParticleType("soul");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
    public static final SimpleParticleType GLOW = new SimpleParticleType("glow");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("snowflake");
    public static final SimpleParticleType SNEEZE = new SimpleParticleType("sneeze");
    public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType("sculk_soul");
    public static final SimpleParticleType ITEM_SNOWBALL = new SimpleParticleType("item_snowball");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType DRIPPING_OBSIDIAN_TEAR = new SimpleParticleType("dripping_obsidian_tear");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType("bubble_pop");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = new ParticleType<>("entity_effect");
    private ParticleTypes() {
    }

}
