// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** A fresh state filled from the entity for this frame. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInvisible = entity.isInvisible();
        state.lightCoords = (getBlockLightLevel(entity, entity.blockPosition()) & 0xF) << 4 | 0xF00000;
    }

    /** Hands the entity's geometry to the collector; the host draws nothing here. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    protected AABB getBoundingBoxForCulling(T entity, float partialTick) {
        return entity.getBoundingBox();
    }

    /** Lighting is not rebuilt: block light is 0 here. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 0;
    }

    protected float getShadowRadius(S state) {
        return shadowRadius;
    }
}
