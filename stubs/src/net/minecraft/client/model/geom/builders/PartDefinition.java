// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.CubeDefinition> cubes;
    private PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    public PartDefinition(List<CubeListBuilder.CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        // A replaced child's own children are dropped here; the game moves them onto the
        // replacement.
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) {
        PartDefinition child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public PartPose getPose() {
        return partPose;
    }

    public void setPose(PartPose pose) {
        this.partPose = pose;
    }

    public Map<String, PartDefinition> getChildren() {
        return children;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(texWidth, texHeight)));
        List<ModelPart.Cube> boxes = new ArrayList<>();
        // Texture size, offsets and mirroring go unused, where the game maps them to each face's
        // texture coordinates.
        for (CubeListBuilder.CubeDefinition c : cubes) {
            float gx = c.grow().growX, gy = c.grow().growY, gz = c.grow().growZ;
            boxes.add(new ModelPart.Cube(c.x() - gx, c.y() - gy, c.z() - gz,
                    c.x() + c.w() + gx, c.y() + c.h() + gy, c.z() + c.d() + gz));
        }
        ModelPart part = new ModelPart(boxes, baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
