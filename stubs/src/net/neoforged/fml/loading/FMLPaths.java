// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    /** The game directory; the launcher may point it elsewhere before anything asks for a path. */
    public static Path gameDir = Paths.get(System.getProperty("user.dir"));

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}
