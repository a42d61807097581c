/*
 * Wraps a NeoForge mod container to expose the mod's id, display name, version and root paths.
 * getRootPaths returns a loose directory as it is. For a jar, it opens the jar's file system once,
 * caches it by jar path in JAR_FS for the whole process, and returns that file system's root.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.neoforgespi.language.IModInfo;

/** Wraps a NeoForge ModContainer. */
public final class ModContainer {
    /**
     * Shared by all wrappers, so two containers of the same jar reuse one file system.
     */
    private static final Map<Path, FileSystem> JAR_FS =
            new ConcurrentHashMap<>();

    private final net.neoforged.fml.ModContainer neo;

    public ModContainer(net.neoforged.fml.ModContainer neo) {
        this.neo = neo;
    }

    public net.neoforged.fml.ModContainer neoForge() {
        return neo;
    }

    public ModMetadata getMetadata() {
        return new ModMetadata(neo.getModInfo());
    }

    /** The mod's root directory (loose directory or the root of the jar's file system). */
    public List<Path> getRootPaths() {
        Path file = neo.getModInfo().getOwningFile().getFile().getFilePath();
        if (Files.isDirectory(file)) {
            return List.of(file);
        }
        // If opening fails, the IOException is rethrown unchecked and computeIfAbsent stores
        // nothing, so a later call tries again.
        FileSystem fs = JAR_FS.computeIfAbsent(file, p -> {
            try {
                return FileSystems.newFileSystem(p);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return List.of(fs.getPath("/"));
    }

    public static final class ModMetadata {
        private final IModInfo info;

        ModMetadata(IModInfo info) {
            this.info = info;
        }

        public String getId() {
            return info.getModId();
        }

        public String getName() {
            return info.getDisplayName();
        }

        public Version getVersion() {
            return new Version(info.getVersion().toString());
        }
    }

    /**
     * The component is named getFriendlyString, so its accessor reads getFriendlyString();
     * toString returns the same text.
     */
    public record Version(String getFriendlyString) {
        @Override
        public String toString() {
            return getFriendlyString;
        }
    }
}
