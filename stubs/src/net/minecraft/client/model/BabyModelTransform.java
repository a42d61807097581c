// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model;

import java.util.Set;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.geom.builders.PartDefinition;

public record BabyModelTransform(boolean scaleHead, float babyYHeadOffset, float babyZHeadOffset, float babyHeadScale, float babyBodyScale, float bodyYOffset, Set<String> headParts) implements MeshTransformer {
    /** Shrinks the root's parts to baby size: head parts by the head scale, the rest by the body scale. */
    @Override
    public MeshDefinition apply(MeshDefinition mesh) {
        float headScale = scaleHead ? 1.5f / babyHeadScale : 1f;
        float bodyScale = 1f / babyBodyScale;
        // Rewrites the given mesh in place and returns it, where the game builds a new mesh and
        // leaves the input unchanged.
        mesh.getRoot().getChildren().forEach((name, part) -> {
            PartPose p = part.getPose();
            if (headParts.contains(name)) {
                part.setPose(new PartPose(p.x() * headScale, p.y() * headScale + babyYHeadOffset,
                        p.z() * headScale + babyZHeadOffset, p.xRot(), p.yRot(), p.zRot(),
                        p.xScale() * headScale, p.yScale() * headScale, p.zScale() * headScale));
            } else {
                part.setPose(new PartPose(p.x() * bodyScale, p.y() * bodyScale + bodyYOffset * (1f - bodyScale),
                        p.z() * bodyScale, p.xRot(), p.yRot(), p.zRot(),
                        p.xScale() * bodyScale, p.yScale() * bodyScale, p.zScale() * bodyScale));
            }
        });
        return mesh;
    }
}
