// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and size. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String descriptionId;
    private float eyeHeight = -1.0F;
    private int clientTrackingRange = 5;
    private int updateInterval = 3;
    private boolean hasLootTable = true;
    private boolean canSummon = true;
    private boolean canSerialize = true;
    private boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String descriptionId) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.descriptionId = descriptionId;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Makes one for the given reason (breeding, spawn egg, natural spawn...). */
    public T create(Level level, EntitySpawnReason reason) {
        return create(level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** The type is raw so that constructors taking EntityType<? extends X> fit, overloaded or not. */
        @SuppressWarnings("rawtypes")
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        private float eyeHeight = -1.0F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean noLootTable;
        private boolean canSummon = true;
        private boolean canSerialize = true;
        private boolean fireImmune;

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        public Builder<T> noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        public Builder<T> noSave() {
            this.canSerialize = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        private java.util.List<net.minecraft.world.phys.Vec3> passengerAttachments = java.util.List.of();

        /** Seat offsets for riders, in the entity's frame, one per seat in order. */
        public Builder<T> passengerAttachments(net.minecraft.world.phys.Vec3... attachments) {
            this.passengerAttachments = java.util.List.of(attachments);
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            EntityType<T> type = new EntityType<>(factory, category, width, height,
                    "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath());
            type.eyeHeight = eyeHeight >= 0.0F ? eyeHeight : height * 0.85F;
            type.clientTrackingRange = clientTrackingRange;
            type.updateInterval = updateInterval;
            type.hasLootTable = !noLootTable;
            type.canSummon = canSummon;
            type.canSerialize = canSerialize;
            type.fireImmune = fireImmune;
            type.passengerAttachments = passengerAttachments;
            return type;
        }
    }

    /** Eye height as built (85% of the height unless the builder said otherwise). */
    public float getEyeHeight() {
        return eyeHeight >= 0.0F ? eyeHeight : height * 0.85F;
    }

    public EntityDimensions getDimensions() {
        return EntityDimensions.scalable(width, height).withEyeHeight(getEyeHeight());
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public boolean hasLootTable() {
        return hasLootTable;
    }

    public boolean canSummon() {
        return canSummon;
    }

    public boolean canSerialize() {
        return canSerialize;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** The box one of these would fill standing at (x, y, z). */
    public AABB getSpawnAABB(double x, double y, double z) {
        return getDimensions().makeBoundingBox(x, y, z);
    }

    /** The registry holder of this type. */
    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    /** The path of the type's id ("zombie", "troll"). */
    public String toShortString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? descriptionId : id.getPath();
    }


    /** The type's id in the entity-type registry. */
    public static net.minecraft.resources.Identifier getKey(EntityType<?> type) {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }


    /**
     * Makes one at the block (bottom centre), finishes its spawn when it is a mob and adds it to
     * the level; null when none could be made.
     */
    public T spawn(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, EntitySpawnReason reason) {
        return spawn(level, net.minecraft.world.item.ItemStack.EMPTY, pos, reason);
    }

    /** The same, from a stack (a spawn egg): the stack's entity data, when it holds any, is read into the entity first. */
    public T spawn(net.minecraft.server.level.ServerLevel level, net.minecraft.world.item.ItemStack stack, net.minecraft.core.BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        net.minecraft.world.item.component.TypedEntityData<EntityType<?>> data = stack.get(net.minecraft.core.component.DataComponents.ENTITY_DATA);
        if (data != null && !data.tag().isEmpty()) entity.readAdditionalSaveData(new net.minecraft.world.level.storage.ValueInput(data.tag()));
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    private java.util.List<net.minecraft.world.phys.Vec3> passengerAttachments = java.util.List.of();

    /** The rider seat offsets the builder set (empty for none). */
    public java.util.List<net.minecraft.world.phys.Vec3> getPassengerAttachments() {
        return passengerAttachments;
    }
}
