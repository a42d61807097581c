package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * A reference to a location by *role* rather than a baked coordinate, resolved against the
 * specific elf's ElfRecord at runtime. JOB_SITE/BED/HOME resolve from the per-elf record; NAMED_POI
 * resolves from the town's shared registry. May resolve to null if the elf hasn't been assigned.
 */
public record AnchorRef(Kind kind, Optional<String> poiId) {

    public enum Kind {
        JOB_SITE, BED, HOME, NAMED_POI;
        public static final com.mojang.serialization.Codec<Kind> CODEC =
                ScheduleCodecs.enumCodec(Kind.class, HOME);
    }

    public static final AnchorRef JOB_SITE = new AnchorRef(Kind.JOB_SITE, Optional.empty());
    public static final AnchorRef BED = new AnchorRef(Kind.BED, Optional.empty());
    public static final AnchorRef HOME = new AnchorRef(Kind.HOME, Optional.empty());

    /**
     * Optional.of rejects null, so a null id throws here rather than producing an anchor that
     * never resolves.
     */
    public static AnchorRef named(String poiId) {
        return new AnchorRef(Kind.NAMED_POI, Optional.of(poiId));
    }

    /**
     * "poi" may be absent in data. Per-elf kinds ignore it, and NAMED_POI without it resolves to
     * null.
     */
    public static final Codec<AnchorRef> CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    Kind.CODEC.fieldOf("kind").forGetter(AnchorRef::kind),
                    Codec.STRING.optionalFieldOf("poi").forGetter(AnchorRef::poiId)
            ).apply(i, AnchorRef::new));

    /** Resolve to a concrete position for this elf in this town, or null if unassigned. */
    public BlockPos resolve(ElfRecord record, TownRecord town) {
        // NAMED_POI reads only the town, so a null record blocks just the per-elf kinds, which
        // would otherwise dereference it.
        if (record == null && kind != Kind.NAMED_POI) return null;
        return switch (kind) {
            case JOB_SITE -> record.jobSite();
            case BED -> record.bedAnchor();
            case HOME -> record.homeAnchor();
            // A null town, an absent id, or an id the town has no anchor for all yield null rather
            // than throwing.
            case NAMED_POI -> town == null ? null : poiId.map(town::anchor).orElse(null);
        };
    }
}
