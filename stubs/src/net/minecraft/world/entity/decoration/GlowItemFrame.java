// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An item frame whose item glows. */
public class GlowItemFrame extends ItemFrame {
    /**
     * Unlike the game's class, this stub overrides nothing of ItemFrame, so it behaves as a plain
     * frame.
     */
    public static final EntityType<GlowItemFrame> TYPE = EntityType.Builder.<GlowItemFrame>of(GlowItemFrame::new,
            net.minecraft.world.entity.MobCategory.MISC).sized(0.5F, 0.5F).build(
            net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.Identifier.withDefaultNamespace("glow_item_frame")));

    public GlowItemFrame(EntityType<? extends GlowItemFrame> type, Level level) {
        super(type, level);
    }

    public GlowItemFrame(Level level, BlockPos pos, Direction direction) {
        super(TYPE, level, pos, direction);
    }
}
