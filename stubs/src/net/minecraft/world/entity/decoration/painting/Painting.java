// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;

/** A painting of one variant, hung on a wall. */
public class Painting extends HangingEntity {
    public static final EntityType<Painting> TYPE = EntityType.Builder.<Painting>of(Painting::new,
            net.minecraft.world.entity.MobCategory.MISC).sized(0.5F, 0.5F).build(
            net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.Identifier.withDefaultNamespace("painting")));

    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        super(TYPE, level, pos, direction);
        this.variant = variant;
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    /**
     * The game's painting also resizes and re-centres to fit the variant's width and height; here
     * only the field changes.
     */
    public void setVariant(Holder<PaintingVariant> variant) {
        this.variant = variant;
    }
}
