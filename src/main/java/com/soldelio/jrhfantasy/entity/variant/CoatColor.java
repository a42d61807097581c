package com.soldelio.jrhfantasy.entity.variant;

import net.minecraft.util.RandomSource;

/**
 * Base coat colours. The coat texture is greyscale and the renderer multiplies it by
 * {@link #argb}. Each colour belongs to one {@link HorseVariant.Palette} and is either common or
 * rare; rare colours are rolled with {@link HorseVariant#RARE_COLOR_CHANCE}.
 *
 * <p>The ordinal is stored in the packed variant (8 bits), so new colours go at the end.
 */
public enum CoatColor {
    WHITE(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFFF2EFE8),
    CREAMY(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFFE3CFA4),
    CHESTNUT(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFFA0582C),
    BAY(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFF7A4524),
    BLACK(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFF2B2622),
    GRAY(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFF8E8A86),
    DARK_BROWN(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFF4A2E1C),
    PALOMINO(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.COMMON, 0xFFD9A85E),
    SILVER(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.RARE, 0xFFC9D3DC),
    GOLDEN(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.RARE, 0xFFF0C040),
    ROSE(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.RARE, 0xFFE8A6B4),
    AZURE(HorseVariant.Palette.GENERAL, HorseVariant.Rarity.RARE, 0xFF8FB8E8),
    SOOT(HorseVariant.Palette.NIGHTMARE, HorseVariant.Rarity.COMMON, 0xFF1C1A1A),
    CHARCOAL(HorseVariant.Palette.NIGHTMARE, HorseVariant.Rarity.COMMON, 0xFF363130),
    ASH(HorseVariant.Palette.NIGHTMARE, HorseVariant.Rarity.COMMON, 0xFF5A5250),
    EMBER(HorseVariant.Palette.NIGHTMARE, HorseVariant.Rarity.RARE, 0xFF6E1E12),
    BRIMSTONE(HorseVariant.Palette.NIGHTMARE, HorseVariant.Rarity.RARE, 0xFF4B3A12);

    public static final CoatColor[] VALUES = values();

    public final HorseVariant.Palette palette;
    public final HorseVariant.Rarity rarity;
    public final int argb;

    CoatColor(HorseVariant.Palette palette, HorseVariant.Rarity rarity, int argb) {
        this.palette = palette;
        this.rarity = rarity;
        this.argb = argb;
    }

    /** Perceived brightness of the colour, 0..255. */
    public int luminance() {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return (int) (0.2126F * r + 0.7152F * g + 0.0722F * b);
    }

    /**
     * Rolls a colour of the palette: rare with {@link HorseVariant#RARE_COLOR_CHANCE}, common
     * otherwise. A palette without rare colours always gives a common one.
     */
    public static CoatColor roll(HorseVariant.Palette palette, RandomSource random) {
        HorseVariant.Rarity rarity = random.nextFloat() < HorseVariant.RARE_COLOR_CHANCE
                ? HorseVariant.Rarity.RARE : HorseVariant.Rarity.COMMON;
        CoatColor picked = pick(palette, rarity, random);
        return picked != null ? picked : pick(palette, HorseVariant.Rarity.COMMON, random);
    }

    private static CoatColor pick(HorseVariant.Palette palette, HorseVariant.Rarity rarity, RandomSource random) {
        int count = 0;
        for (CoatColor c : VALUES) {
            if (c.palette == palette && c.rarity == rarity) count++;
        }
        if (count == 0) return null;
        int n = random.nextInt(count);
        for (CoatColor c : VALUES) {
            if (c.palette == palette && c.rarity == rarity && n-- == 0) return c;
        }
        return null;
    }
}
