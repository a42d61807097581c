// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

/** A resource or data pack: where it is, how its files are found, and how it is selected. */
public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.type = type;
        this.selectionConfig = selectionConfig;
    }

    /** The pack, or null when its root has no pack.mcmeta. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        Path root = resources.root();
        if (root == null || !java.nio.file.Files.exists(root.resolve("pack.mcmeta"))) return null;
        return new Pack(location, resources, type, selectionConfig);
    }

    public PackLocationInfo location() {
        return location;
    }

    public String getId() {
        return location.id();
    }

    public PackSource getPackSource() {
        return location.source();
    }

    public PackType getType() {
        return type;
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public ResourcesSupplier resources() {
        return resources;
    }

    /** Where a pack's files are. */
    public interface ResourcesSupplier {
        Path root();
    }

    public enum Position {
        TOP,
        BOTTOM
    }
}
