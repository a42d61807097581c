// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** The server's data files: data/<namespace>/<path> as found on the class path. */
public class ResourceManager {
    private final ClassLoader loader;

    public ResourceManager() {
        this(ResourceManager.class.getClassLoader());
    }

    public ResourceManager(ClassLoader loader) {
        this.loader = loader;
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = "data/" + id.getNamespace() + "/" + id.getPath();
        URL url = loader.getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }

    public Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
