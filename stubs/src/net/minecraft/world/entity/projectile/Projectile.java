// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    /** Sets the motion along (x, y, z) at the given speed; inaccuracy spreads it at random. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0172275 * inaccuracy;
        dir = dir.add(getRandom().nextGaussian() * spread, getRandom().nextGaussian() * spread, getRandom().nextGaussian() * spread);
        setDeltaMovement(dir.scale(velocity));
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        setYRot((float) (Math.atan2(dir.x, dir.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(dir.y, h) * (180.0 / Math.PI)));
    }

    /** Shoots the projectile and adds it to the level. */
    public static <T extends Projectile> T spawnProjectileUsingShoot(T projectile, ServerLevel level, ItemStack stack,
            double x, double y, double z, float velocity, float inaccuracy) {
        projectile.shoot(x, y, z, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    protected boolean canHitEntity(Entity target) {
        return target != owner && target.isAlive() && !(target instanceof Projectile);
    }

    /** One flight step: moves by its motion, then hits the first entity it now overlaps or a solid block it entered. */
    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.add(0.0, -getDefaultGravity(), 0.0));
        if (level() == null || isRemoved()) return;
        List<Entity> hits = level().getEntities(this, getBoundingBox(), this::canHitEntity);
        if (!hits.isEmpty()) {
            onHit(new EntityHitResult(hits.get(0)));
            return;
        }
        BlockPos at = blockPosition();
        if (level().getBlockState(at).isSolid()) {
            onHit(new BlockHitResult(position(), Direction.UP, at, false));
        }
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }


    /** Makes a projectile with the factory for the shooter, shoots it along (x, y, z) and adds it to the level. */
    public static <T extends Projectile> T spawnProjectileUsingShoot(ProjectileFactory<T> factory, ServerLevel level,
            ItemStack stack, net.minecraft.world.entity.LivingEntity shooter, double x, double y, double z,
            float velocity, float inaccuracy) {
        return spawnProjectileUsingShoot(factory.create(level, shooter, stack), level, stack, x, y, z, velocity, inaccuracy);
    }

    /** Builds a projectile thrown by a shooter with a stack. */
    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, net.minecraft.world.entity.LivingEntity shooter, ItemStack stack);
    }


    /** Launches along the view given as pitch and yaw in degrees (plus a roll on the pitch). */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot);
        double ry = Math.toRadians(yRot);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(ry) * Math.cos(rx);
        shoot(x, y, z, velocity, inaccuracy);
    }
}
