package com.soldelio.jrhfantasy.beast.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The geometry of a beast rig: named parts, each with its parent, pose and boxes.
 *
 * <p>The renderer bakes real bones from it ({@link #toLayerDefinition()}), and the model
 * looks its parts up by the name the spec gave them.
 */
public final class RigSpec {

    /**
     * One part: the bones it paints and where those bones sit.
     *
     * @param name   the part's key.
     * @param parent the key of the parent part, or {@code null} for a root of the rig.
     * @param pose   where the part's origin sits, relative to its parent.
     * @param boxes  the cubes this part paints. Must be non-empty (see {@link #part}).
     */
    public record Part(String name, String parent, PartPose pose, List<Box> boxes) {
    }

    /**
     * One cube: its bounds in model space, and where in the texture it is read from.
     *
     * @param growZ extra size added along z only; 0 for an ordinary box.
     */
    public record Box(String name, float x, float y, float z, float sizeX, float sizeY, float sizeZ, int u, int v, boolean mirror, float growZ) {
        /** A box with no z grow -- the ordinary case. */
        public Box(String name, float x, float y, float z, float sizeX, float sizeY, float sizeZ, int u, int v) {
            this(name, x, y, z, sizeX, sizeY, sizeZ, u, v, false, 0.0F);
        }

        /** As above, optionally mirrored in UV. */
        public Box(String name, float x, float y, float z, float sizeX, float sizeY, float sizeZ, int u, int v, boolean mirror) {
            this(name, x, y, z, sizeX, sizeY, sizeZ, u, v, mirror, 0.0F);
        }
    }

    private final String rigName;
    private final int textureWidth;
    private final int textureHeight;
    /**
     * Insertion order is declaration order, which part() forces to be parents-first; partNames and
     * toLayerDefinition rely on that order.
     */
    private final Map<String, Part> parts = new LinkedHashMap<>();

    public RigSpec(String rigName, int textureWidth, int textureHeight) {
        this.rigName = rigName;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /**
     * Declare a part. Parents must be declared before their children.
     *
     * <p>Refuses a part with nothing to paint, a part declared twice, and a parent that
     * has not been declared yet.
     */
    public RigSpec part(String name, String parent, PartPose pose, Box... boxes) {
        // Thrown before anything is stored, so a refused part leaves the spec unchanged.
        if (boxes.length == 0) {
            throw new IllegalArgumentException(
                    "rig '" + rigName + "' declares part '" + name + "' with NO BOXES. "
                            + "A rig must not declare a part it cannot paint -- give it geometry, or do not declare it.");
        }
        // Part names are unique across the whole rig, not just among siblings. That keeps lookup
        // by name, and addOrReplaceChild, unambiguous.
        if (parts.containsKey(name)) {
            throw new IllegalArgumentException("rig '" + rigName + "' declares part '" + name + "' twice.");
        }
        // A parent must already exist, so a part can only point at an earlier one. This rules out
        // cycles and keeps iteration parents-first. A null parent makes the part a root.
        if (parent != null && !parts.containsKey(parent)) {
            throw new IllegalArgumentException(
                    "rig '" + rigName + "' declares part '" + name + "' under parent '" + parent
                            + "', which has not been declared yet. Declare parents first.");
        }
        // List.of makes an unmodifiable copy of the boxes, so later writes to the caller's array
        // do not reach the spec. A null box throws here.
        parts.put(name, new Part(name, parent, pose, List.of(boxes)));
        return this;
    }

    public String rigName() {
        return rigName;
    }

    public int textureWidth() {
        return textureWidth;
    }

    public int textureHeight() {
        return textureHeight;
    }

    /** Every declared part name, parents before their children. */
    public List<String> partNames() {
        // An unmodifiable snapshot; parts declared later do not appear in it.
        return List.copyOf(parts.keySet());
    }

    public Part get(String name) {
        // Returns null for a name that was never declared.
        return parts.get(name);
    }

    public boolean declares(String name) {
        return parts.containsKey(name);
    }

    /** Total cube count over all parts. */
    public int boxCount() {
        int total = 0;
        for (Part part : parts.values()) {
            total += part.boxes().size();
        }
        return total;
    }

    /** Bake the spec into a real bone tree. Parts are built parents-first and attached by
     * name, so the tree in the renderer is the tree in the spec. */
    public LayerDefinition toLayerDefinition() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        Map<String, PartDefinition> built = new LinkedHashMap<>();
        for (Part part : parts.values()) {
            CubeListBuilder cubes = CubeListBuilder.create();
            for (Box box : part.boxes()) {
                // growZ == 0 uses the plain addBox overload; otherwise the box grows along z only.
                cubes = box.growZ() == 0.0F
                        ? cubes.mirror(box.mirror()).texOffs(box.u(), box.v())
                                .addBox(box.name(), box.x(), box.y(), box.z(), box.sizeX(), box.sizeY(), box.sizeZ())
                        : cubes.mirror(box.mirror()).texOffs(box.u(), box.v())
                                .addBox(box.name(), box.x(), box.y(), box.z(), box.sizeX(), box.sizeY(), box.sizeZ(),
                                        new CubeDeformation(0.0F, 0.0F, box.growZ()));
            }
            // The lookup never misses: because parents are declared first, the parent was built in
            // an earlier pass of this loop.
            PartDefinition parent = part.parent() == null ? root : built.get(part.parent());
            built.put(part.name(), parent.addOrReplaceChild(part.name(), cubes, part.pose()));
        }
        // UV offsets in every Box are read against this texture size.
        return LayerDefinition.create(mesh, textureWidth, textureHeight);
    }

    /** The chain of part names from the rig's root part down to the named part. */
    public List<String> pathTo(String name) {
        // An undeclared name throws NullPointerException on its first lookup. The walk always
        // ends, because parents point only at earlier parts. Example: c under b under root a gives
        // [a, b, c].
        List<String> path = new ArrayList<>();
        String cursor = name;
        while (cursor != null) {
            path.addFirst(cursor);
            cursor = parts.get(cursor).parent();
        }
        return path;
    }
}
