// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Keeps only a name, with none of the game's volume, pitch or other sounds.
 */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");

    private final String name;

    protected SoundType(String name) {
        this.name = name;
    }

    /** The sound of placing a block of this kind (block.<kind>.place). */
    public net.minecraft.sounds.SoundEvent getPlaceSound() {
        // The name gives the place sound, while the game's types hold their own, which can differ:
        // crops use item.crop.plant.
        return net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                net.minecraft.resources.Identifier.withDefaultNamespace("block." + name + ".place"));
    }

    @Override
    public String toString() {
        return name;
    }
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType AMETHYST = new SoundType("amethyst");
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster");
    public static final SoundType BIG_DRIPLEAF = new SoundType("big_dripleaf");
    public static final SoundType CAVE_VINES = new SoundType("cave_vines");
    public static final SoundType CROP = new SoundType("crop");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = new SoundType("deepslate_bricks");
    public static final SoundType DEEPSLATE_TILES = new SoundType("deepslate_tiles");
    public static final SoundType POLISHED_DEEPSLATE = new SoundType("polished_deepslate");
    public static final SoundType FUNGUS = new SoundType("fungus");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType WET_GRASS = new SoundType("wet_grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType MOSS = new SoundType("moss");
    public static final SoundType MOSS_CARPET = new SoundType("moss_carpet");
    public static final SoundType NETHER_SPROUTS = new SoundType("nether_sprouts");
    public static final SoundType ROOTED_DIRT = new SoundType("rooted_dirt");
    public static final SoundType SHROOMLIGHT = new SoundType("shroomlight");
    public static final SoundType STEM = new SoundType("stem");
    public static final SoundType WART_BLOCK = new SoundType("wart_block");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType LADDER = new SoundType("ladder");
}
