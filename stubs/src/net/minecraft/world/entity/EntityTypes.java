// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.sheep.Sheep;

/**
 * Registers a few entity types into the built-in registry as the class loads, then binds tags and
 * default attributes in static blocks that run in text order, so each block must sit below the
 * types it names. Unlike the game, where tag members come from data and every vanilla type gets
 * its own class and attributes, here the undead and daylight-burning tags hold only the listed
 * types, only zombie, skeleton and iron golem get default attributes, and cow, cod, squid and
 * dolphin are bare anonymous land or water animals.
 */
public final class EntityTypes {
    private EntityTypes() {
    }

    public static final EntityType<Sheep> SHEEP = register("sheep", EntityType.Builder.of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<net.minecraft.world.entity.animal.frog.Frog> FROG = register("frog", EntityType.Builder.<net.minecraft.world.entity.animal.frog.Frog>of(net.minecraft.world.entity.animal.frog.Frog::new, MobCategory.CREATURE).sized(0.5F, 0.5F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", EntityType.Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }
    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = register("zombie", EntityType.Builder.<net.minecraft.world.entity.monster.zombie.Zombie>of(net.minecraft.world.entity.monster.zombie.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.Skeleton> SKELETON = register("skeleton", EntityType.Builder.<net.minecraft.world.entity.monster.skeleton.Skeleton>of(net.minecraft.world.entity.monster.skeleton.Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", EntityType.Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.projectile.arrow.Arrow> ARROW = register("arrow", EntityType.Builder.<net.minecraft.world.entity.projectile.arrow.Arrow>of(net.minecraft.world.entity.projectile.arrow.Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", EntityType.Builder.<net.minecraft.world.entity.monster.skeleton.WitherSkeleton>of(net.minecraft.world.entity.monster.skeleton.WitherSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F));
    public static final EntityType<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion> SPLASH_POTION = register("splash_potion", EntityType.Builder.<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion>of(net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));

    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER = register("creeper", EntityType.Builder.<net.minecraft.world.entity.monster.Creeper>of(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));

    public static final EntityType<net.minecraft.world.entity.npc.villager.Villager> VILLAGER = register("villager", EntityType.Builder.<net.minecraft.world.entity.npc.villager.Villager>of(net.minecraft.world.entity.npc.villager.Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F));

    public static final EntityType<net.minecraft.world.entity.animal.golem.IronGolem> IRON_GOLEM = register("iron_golem", EntityType.Builder.<net.minecraft.world.entity.animal.golem.IronGolem>of(net.minecraft.world.entity.animal.golem.IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball> SNOWBALL = register("snowball", EntityType.Builder.<net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball>of(net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball::new, MobCategory.MISC).sized(0.25F, 0.25F));

    static {
        // The undead: the zombie and skeleton kinds registered above.
        BuiltInRegistries.ENTITY_TYPE.bindTag(net.minecraft.tags.EntityTypeTags.UNDEAD, java.util.List.of(ZOMBIE, SKELETON, WITHER_SKELETON));
    }
    public static final EntityType<net.minecraft.world.entity.monster.Ghast> GHAST = register("ghast", EntityType.Builder.<net.minecraft.world.entity.monster.Ghast>of(net.minecraft.world.entity.monster.Ghast::new, MobCategory.MONSTER).sized(4.0F, 4.0F));
    public static final EntityType<net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader> WANDERING_TRADER = register("wandering_trader", EntityType.Builder.<net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader>of(net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader::new, MobCategory.CREATURE).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.monster.Enderman> ENDERMAN = register("enderman", EntityType.Builder.<net.minecraft.world.entity.monster.Enderman>of(net.minecraft.world.entity.monster.Enderman::new, MobCategory.MONSTER).sized(0.6F, 2.9F));


    static {
        // The undead that burn in sunlight.
        BuiltInRegistries.ENTITY_TYPE.bindTag(net.minecraft.tags.EntityTypeTags.BURN_IN_DAYLIGHT, java.util.List.of(ZOMBIE, SKELETON));
    }


    static {
        // The host's own defaults of the vanilla monsters above.
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(ZOMBIE,
                net.minecraft.world.entity.monster.zombie.Zombie.createAttributes().build());
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(SKELETON,
                net.minecraft.world.entity.monster.skeleton.AbstractSkeleton.createAttributes().build());
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(IRON_GOLEM,
                net.minecraft.world.entity.animal.golem.IronGolem.createAttributes().build());
    }
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", EntityType.Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));

    @SuppressWarnings("unchecked")
    private static void registerPlain(String name, MobCategory category, float width, float height, boolean inWater) {
        register(name, EntityType.Builder.<Mob>of((type, level) -> inWater ? new net.minecraft.world.entity.animal.fish.WaterAnimal(type, level) { }
                : new net.minecraft.world.entity.animal.Animal(type, level) { }, category).sized(width, height));
    }

    static {
        // The vanilla creatures the mod's biomes list among their spawners, as plain animals of the land and the water.
        registerPlain("cow", MobCategory.CREATURE, 0.9F, 1.4F, false);
        registerPlain("cod", MobCategory.WATER_AMBIENT, 0.5F, 0.3F, true);
        registerPlain("squid", MobCategory.WATER_CREATURE, 0.8F, 0.8F, true);
        registerPlain("dolphin", MobCategory.WATER_CREATURE, 0.9F, 0.6F, true);
        register("axolotl", EntityType.Builder.<net.minecraft.world.entity.animal.axolotl.Axolotl>of(
                net.minecraft.world.entity.animal.axolotl.Axolotl::new, MobCategory.AXOLOTLS).sized(0.75F, 0.42F));
    }
}
