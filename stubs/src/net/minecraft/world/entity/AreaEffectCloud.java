// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

public class AreaEffectCloud extends Entity {
    public static final EntityType<AreaEffectCloud> TYPE = new EntityType<>((t, l) -> new AreaEffectCloud(t, l), MobCategory.MISC, 6.0F, 0.5F, "entity.minecraft.area_effect_cloud");
    private final java.util.List<net.minecraft.world.effect.MobEffectInstance> effects = new java.util.ArrayList<>();
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private net.minecraft.core.particles.ParticleOptions customParticle;
    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
    public AreaEffectCloud(net.minecraft.world.level.Level level, double x, double y, double z) {
        this(TYPE, level);
        setPos(x, y, z);
    }
    public void setRadius(float radius) {
        this.radius = radius;
    }
    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
    public void setCustomParticle(net.minecraft.core.particles.ParticleOptions particle) {
        this.customParticle = particle;
    }
    public void addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        effects.add(effect);
    }
    /** After the wait, every living entity within the radius gets the cloud's effects; the cloud grows by radiusPerTick and goes when its time is up. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (tickCount >= waitTime + duration || radius <= 0.0F) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        double r2 = (double) radius * radius;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 0.5, radius),
                e -> e.isAlive() && e.distanceToSqr(getX(), e.getY(), getZ()) <= r2)) {
            for (net.minecraft.world.effect.MobEffectInstance m : effects) {
                // An entity that already has the effect is skipped, and the copy keeps only effect
                // and duration, so the amplifier is dropped; the host copies the whole instance
                // and spaces repeats by a reapplication delay.
                if (e.getEffect(m.getEffect()) == null) e.addEffect(new net.minecraft.world.effect.MobEffectInstance(m.getEffect(), m.getDuration()));
            }
        }
    }
}
