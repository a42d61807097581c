// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforgespi.language;

import java.nio.file.Path;

import net.neoforged.fml.jarcontents.JarContents;

/** The mod's entry of neoforge.mods.toml, and the file it came from. */
public interface IModInfo {
    String getModId();

    String getDisplayName();

    Version getVersion();

    ModFile getOwningFile();

    record Version(String value) {
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Is its own getFile(), where NeoForge splits this between IModFileInfo and IModFile.
     */
    record ModFile(Path path) {
        public ModFile getFile() {
            return this;
        }

        public Path getFilePath() {
            return path;
        }

        public JarContents getContents() {
            return new JarContents(path);
        }
    }

    static IModInfo of(String modId, String displayName, String version, Path file) {
        return new IModInfo() {
            public String getModId() { return modId; }
            public String getDisplayName() { return displayName; }
            public Version getVersion() { return new Version(version); }
            public ModFile getOwningFile() { return new ModFile(file); }
        };
    }
}
