// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

public interface MeshTransformer {
    MeshDefinition apply(MeshDefinition mesh);
}
