// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.fml.jarcontents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/** The files of a mod: a directory or the root of a jar's file system. */
public class JarContents {
    private final Path root;

    public JarContents(Path root) {
        this.root = root;
    }

    public Path getPrimaryPath() {
        return root;
    }

    /** The file at the relative path, if there is one. */
    public Optional<Path> findFile(String relativePath) {
        Path p = root.resolve(relativePath);
        return Files.exists(p) ? Optional.of(p) : Optional.empty();
    }
}
