// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.resource;

import java.nio.file.Path;

import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.jarcontents.JarContents;

/** Pack files inside a mod's jar (or directory). */
public class JarContentsPackResources {
    /** The files under prefix of the mod's contents. */
    public record JarContentsResourcesSupplier(JarContents contents, String prefix) implements Pack.ResourcesSupplier {
        @Override
        public Path root() {
            return contents.getPrimaryPath().resolve(prefix);
        }
    }
}
