/*
 * Holds one elf's town-system state: its identity, optional town and shop links, position anchors,
 * role, profession, behaviour state and merchant progress. The public constructor builds a record
 * with no town and no schedule template, while CODEC decodes through the private Optional-taking
 * constructor. CODEC persists every field except the bound entity and the distress deadline. Enum
 * fields pass through enumCodec, so an unknown constant name decodes to a default instead of
 * failing the whole record. Callers change the record in place through setters, and isDistressed
 * compares a caller-supplied tick against the deadline stored by setDistressedUntil.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.trading.MerchantOffers;

public final class ElfRecord {
    private final UUID elfId;

    /**
     * Null means the elf belongs to no town. It is filled only by decoding the "town" field or by
     * setTownId.
     */
    private java.util.UUID townId; // nullable

    /** Stable per-elf key derived from the elf id, for staggering per-elf work. */
    public int staggerKey() { return elfId.hashCode(); }

    /**
     * Nullable. It has no setter, so it changes only when a constructor runs.
     */
    private UUID shopId;

    private BlockPos homeAnchor;
    private BlockPos jobSite;
    /** Nullable. */
    private BlockPos bedAnchor;
    /** Persisted schedule template id; nullable. */
    private String scheduleTemplateId;
    private ElfRole role;
    private ElfProfession profession;
    private ElfState currentState;
    private int merchantLevel;
    private int merchantXp;
    private MerchantOffers offers;
    private BlockPos lastKnownPos;

    /**
     * Not written by CODEC, so it is null after decoding until setBoundEntity is called.
     */
    private HighElfBlacksmith boundEntity;

    /** Runtime-only; not persisted by the codec. */
    private long distressedUntilTick;

    /**
     * Leaves townId and scheduleTemplateId null. Every object parameter may be null, and each one
     * later encodes as an absent optional field.
     */
    public ElfRecord(UUID elfId, UUID shopId, BlockPos homeAnchor, BlockPos jobSite, BlockPos bedAnchor, ElfRole role, ElfProfession profession, ElfState currentState, int merchantLevel, int merchantXp, MerchantOffers offers, BlockPos lastKnownPos) {
        this.elfId = elfId;
        this.shopId = shopId;
        this.homeAnchor = homeAnchor;
        this.jobSite = jobSite;
        this.bedAnchor = bedAnchor;
        this.role = role;
        this.profession = profession;
        this.currentState = currentState;
        this.merchantLevel = merchantLevel;
        this.merchantXp = merchantXp;
        this.offers = offers;
        this.lastKnownPos = lastKnownPos;
    }

    /**
     * Used only by CODEC. Its parameter order must match the order of the fields in the codec
     * group, because apply passes them positionally. Empty Optionals become nulls before
     * delegating to the public constructor.
     */
    private ElfRecord(UUID elfId, Optional<UUID> shopId, Optional<UUID> townId, Optional<BlockPos> homeAnchor, Optional<BlockPos> jobSite, Optional<BlockPos> bedAnchor, ElfRole role, ElfProfession profession, ElfState currentState, int merchantLevel, int merchantXp, Optional<MerchantOffers> offers, Optional<BlockPos> lastKnownPos, Optional<String> scheduleTemplateId) {
        this(elfId, shopId.orElse(null), homeAnchor.orElse(null), jobSite.orElse(null), bedAnchor.orElse(null), role, profession, currentState, merchantLevel, merchantXp, offers.orElse(null), lastKnownPos.orElse(null));
        this.townId = townId.orElse(null);
        this.scheduleTemplateId = scheduleTemplateId.orElse(null);
    }

    /**
     * Missing fields fall back to SMITH, WEAPONSMITH and IDLE, with merchant level 1 and merchant
     * xp 0. Null references are written as absent fields, so a decode followed by an encode keeps
     * them null.
     */
    public static final Codec<ElfRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(r -> r.elfId),
            UUIDUtil.CODEC.optionalFieldOf("shop").forGetter(r -> Optional.ofNullable(r.shopId)),
            UUIDUtil.CODEC.optionalFieldOf("town").forGetter(r -> Optional.ofNullable(r.townId)),
            BlockPos.CODEC.optionalFieldOf("home").forGetter(r -> Optional.ofNullable(r.homeAnchor)),
            BlockPos.CODEC.optionalFieldOf("job").forGetter(r -> Optional.ofNullable(r.jobSite)),
            BlockPos.CODEC.optionalFieldOf("bed").forGetter(r -> Optional.ofNullable(r.bedAnchor)),
            enumCodec(ElfRole.class, ElfRole.SMITH).optionalFieldOf("role", ElfRole.SMITH).forGetter(r -> r.role),
            enumCodec(ElfProfession.class, ElfProfession.WEAPONSMITH).optionalFieldOf("profession", ElfProfession.WEAPONSMITH).forGetter(r -> r.profession),
            enumCodec(ElfState.class, ElfState.IDLE).optionalFieldOf("state", ElfState.IDLE).forGetter(r -> r.currentState),
            Codec.INT.optionalFieldOf("merchant_level", 1).forGetter(r -> r.merchantLevel),
            Codec.INT.optionalFieldOf("merchant_xp", 0).forGetter(r -> r.merchantXp),
            MerchantOffers.CODEC.optionalFieldOf("offers").forGetter(r -> Optional.ofNullable(r.offers)),
            BlockPos.CODEC.optionalFieldOf("last_pos").forGetter(r -> Optional.ofNullable(r.lastKnownPos)),
            Codec.STRING.optionalFieldOf("schedule_template").forGetter(r -> Optional.ofNullable(r.scheduleTemplateId))
    ).apply(instance, ElfRecord::new));

    /** Lenient codec — an unknown/renamed enum constant falls back instead of bricking the whole elf record. */
    private static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type, E fallback) {
        // Decoding looks the stored string up by exact constant name; for example "FOO" stored
        // under role decodes to SMITH. Encoding writes Enum::name, so renaming a constant makes
        // older saves take the fallback.
        return Codec.STRING.xmap(name -> {
            try {
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }, Enum::name);
    }

    public UUID elfId() { return elfId; }

    public UUID shopId() { return shopId; }

    public UUID townId() { return townId; }

    public void setTownId(UUID townId) { this.townId = townId; }

    public BlockPos homeAnchor() { return homeAnchor; }

    public BlockPos jobSite() { return jobSite; }

    /**
     * Nullable, like the other anchor setters. A null value drops the "job" field on the next
     * encode.
     */
    public void setJobSite(BlockPos pos) { this.jobSite = pos; }

    public BlockPos bedAnchor() { return bedAnchor; }

    public void setBedAnchor(BlockPos pos) { this.bedAnchor = pos; }

    public BlockPos lastKnownPos() { return lastKnownPos; }

    public void setLastKnownPos(BlockPos pos) { this.lastKnownPos = pos; }

    public String scheduleTemplateId() { return scheduleTemplateId; }

    public void setScheduleTemplateId(String id) { this.scheduleTemplateId = id; }

    public ElfRole role() { return role; }

    public ElfProfession profession() { return profession; }

    public void setProfession(ElfProfession profession) { this.profession = profession; }

    public ElfState currentState() { return currentState; }

    public void setCurrentState(ElfState state) { this.currentState = state; }

    public int merchantLevel() { return merchantLevel; }

    public void setMerchantLevel(int level) { this.merchantLevel = level; }

    public int merchantXp() { return merchantXp; }

    public void setMerchantXp(int xp) { this.merchantXp = xp; }

    public MerchantOffers offers() { return offers; }

    public void setOffers(MerchantOffers offers) { this.offers = offers; }

    public HighElfBlacksmith boundEntity() { return boundEntity; }

    public void setBoundEntity(HighElfBlacksmith entity) { this.boundEntity = entity; }

    /**
     * The tick is not persisted, so after a reload it starts at 0 and the elf is not distressed.
     */
    public void setDistressedUntil(long tick) { this.distressedUntilTick = tick; }

    /**
     * The deadline is exclusive: after setDistressedUntil(1200), isDistressed(1199) is true and
     * isDistressed(1200) is false. With the default of 0, any non-negative tick gives false.
     */
    public boolean isDistressed(long now) { return now < distressedUntilTick; }
}
