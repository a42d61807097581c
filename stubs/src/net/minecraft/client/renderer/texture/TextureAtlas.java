// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.api.textures.GpuSampler;
import com.mojang.blaze3d.api.textures.GpuTextureView;
import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing =
            new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"), 0f, 1f, 0f, 1f);
    private final GpuTextureView textureView = new GpuTextureView("atlas");
    private final GpuSampler sampler = new GpuSampler("atlas");

    /**
     * The atlas of that id, its sprites listed by the sources in every assets/NS/atlases/PATH.json: a
     * directory source takes each texture under textures/SOURCE of the namespaces beside it, named
     * PREFIX + its path there.
     */
    public TextureAtlas(Identifier location) {
        String file = "assets/" + location.getNamespace() + "/atlases/" + location.getPath() + ".json";
        try {
            for (URL url : Collections.list(TextureAtlas.class.getClassLoader().getResources(file))) {
                Path json = Path.of(url.toURI());
                Path assets = json.getParent().getParent().getParent();
                for (JsonElement e : JsonParser.parseString(Files.readString(json)).getAsJsonObject().getAsJsonArray("sources")) {
                    JsonObject source = e.getAsJsonObject();
                    // Only directory sources add sprites here; single-file and other source kinds
                    // are skipped, unlike the host's loader.
                    if (!source.get("type").getAsString().endsWith("directory")) continue;
                    String prefix = source.has("prefix") ? source.get("prefix").getAsString() : "";
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        for (Path ns : namespaces.toList()) {
                            Path dir = ns.resolve("textures").resolve(source.get("source").getAsString());
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> textures = Files.walk(dir)) {
                                for (Path png : textures.filter(f -> f.toString().endsWith(".png")).sorted().toList()) {
                                    String name = dir.relativize(png).toString().replace('\\', '/');
                                    // Each sprite spans the whole 0 to 1 UV range here, where the
                                    // host stitches sprites into one texture and gives each its
                                    // own region.
                                    register(new TextureAtlasSprite(Identifier.fromNamespaceAndPath(ns.getFileName().toString(),
                                            prefix + name.substring(0, name.length() - 4)), 0f, 1f, 0f, 1f));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("could not read the atlas " + location, e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("could not read the atlas " + location, e);
        }
    }

    /** Adds a sprite to the atlas. */
    public void register(TextureAtlasSprite sprite) {
        sprites.put(sprite.name(), sprite);
    }

    /** The sprite of that name, or the missing sprite. */
    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.getOrDefault(name, missing);
    }

    public TextureAtlasSprite missingSprite() {
        return missing;
    }

    public GpuTextureView getTextureView() {
        return textureView;
    }

    public GpuSampler getSampler() {
        return sampler;
    }
}
