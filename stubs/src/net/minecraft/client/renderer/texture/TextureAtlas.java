// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing =
            new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"), 0f, 1f, 0f, 1f);
    private final GpuTextureView textureView = new GpuTextureView("atlas");
    private final GpuSampler sampler = new GpuSampler("atlas");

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
