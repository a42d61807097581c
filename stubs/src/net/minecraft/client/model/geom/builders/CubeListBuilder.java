// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(null, x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        return addBox(null, x, y, z, w, h, d, grow);
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, float w, float h, float d) {
        return addBox(name, x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new CubeDefinition(name, x, y, z, w, h, d, grow, xTexOffs, yTexOffs, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }

    /** One box as declared: origin, size, growth and texture offset, in model pixels. */
    public record CubeDefinition(String name, float x, float y, float z, float w, float h, float d,
                                 CubeDeformation grow, int u, int v, boolean mirror) {
    }
}
