/*
 * A closed set of predicates that guard schedule variants and reactive rules, encoded as data
 * through a codec that picks each record's MapCodec from its "type" string. Ambient conditions
 * read only world time, weather and the town record, so they work without a live entity.
 * Loaded-only conditions also query the elf's world, and each one returns false unless the context
 * is loaded and carries an entity. SchedulePlanner skips non-ambient variants in unloaded contexts
 * and runs reactive rules only for loaded ones.
 */
package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.theater.TroupeState;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.entity.monster.Monster;

/**
 * A predicate guarding a schedule Variant or reactive rule. Each condition declares whether
 * it can be evaluated from pure sim state without a loaded entity.
 */
public sealed interface Condition {
    /**
     * False marks a condition that needs the live entity; the planner will not evaluate it in an
     * ambient context.
     */
    boolean ambient();
    boolean evaluate(EvalContext ctx);
    /**
     * Must equal the case label in CODEC for the same record, or encoded data will decode as a
     * different condition.
     */
    String typeName();

    /**
     * Encoding writes typeName() under "type"; decoding reads "type" and hands the remaining
     * fields to the chosen MapCodec.
     */
    Codec<Condition> CODEC = Codec.STRING.dispatch(
            "type",
            Condition::typeName,
            type -> switch (type) {
                case "time_range" -> TimeRange.MAP_CODEC;
                case "weather" -> Weather.MAP_CODEC;
                case "is_day" -> IsDay.MAP_CODEC;
                case "is_night" -> IsNight.MAP_CODEC;
                case "anchor_present" -> AnchorPresent.MAP_CODEC;
                case "troupe_performing" -> TroupePerforming.MAP_CODEC;
                case "player_within" -> PlayerWithin.MAP_CODEC;
                case "threat_within" -> ThreatWithin.MAP_CODEC;
                case "elf_within" -> ElfWithin.MAP_CODEC;
                case "needs_restock" -> NeedsRestock.MAP_CODEC;
                case "has_tool" -> HasTool.MAP_CODEC;
                // An unrecognised type decodes as IsDay, a unit codec, so any other fields in that
                // entry are ignored.
                default -> IsDay.MAP_CODEC; // lenient fallback
            });

    // ----- ambient -----

    /** True between start and end (wraps midnight when end < start). */
    record TimeRange(int start, int end) implements Condition {
        static final MapCodec<TimeRange> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("start").forGetter(TimeRange::start),
                Codec.INT.fieldOf("end").forGetter(TimeRange::end)
        ).apply(i, TimeRange::new));
        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "time_range"; }
        @Override public boolean evaluate(EvalContext ctx) {
            // floorMod keeps negative times in 0..23999. With start 13000 and end 1000 the range
            // wraps: t=23000 and t=500 are true, t=5000 is false. When start equals end, no time
            // matches.
            int t = (int) Math.floorMod(ctx.worldTime(), 24000L);
            return start <= end ? (t >= start && t < end) : (t >= start || t < end);
        }
    }

    record Weather(WeatherKind kind) implements Condition {
        static final MapCodec<Weather> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                WeatherKind.CODEC.fieldOf("kind").forGetter(Weather::kind)
        ).apply(i, Weather::new));
        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "weather"; }
        /**
         * Matches only the exact WeatherKind constant the context reports.
         */
        @Override public boolean evaluate(EvalContext ctx) { return ctx.weather() == kind; }
    }

    record IsDay() implements Condition {
        static final MapCodec<IsDay> MAP_CODEC = MapCodec.unit(new IsDay());
        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "is_day"; }
        @Override public boolean evaluate(EvalContext ctx) {
            long t = Math.floorMod(ctx.worldTime(), 24000L);
            // Day is ticks 0 to 12999 and night is 13000 to 23999, so IsDay and IsNight never
            // agree for the same time.
            return t < 13000L;
        }
    }

    record IsNight() implements Condition {
        static final MapCodec<IsNight> MAP_CODEC = MapCodec.unit(new IsNight());
        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "is_night"; }
        @Override public boolean evaluate(EvalContext ctx) {
            long t = Math.floorMod(ctx.worldTime(), 24000L);
            return t >= 13000L;
        }
    }

    record AnchorPresent(String name, Optional<Double> radius) implements Condition {
        static final MapCodec<AnchorPresent> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("name").forGetter(AnchorPresent::name),
                Codec.DOUBLE.optionalFieldOf("radius").forGetter(AnchorPresent::radius)
        ).apply(i, AnchorPresent::new));

        public AnchorPresent(String name) { this(name, Optional.empty()); }

        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "anchor_present"; }
        @Override public boolean evaluate(EvalContext ctx) {
            // A missing town or unknown anchor name makes the condition false rather than
            // throwing.
            if (ctx.town() == null) return false;
            var pos = ctx.town().anchor(name);
            if (pos == null) return false;
            // An explicit radius overrides the town's per-anchor default.
            double r = radius.orElseGet(() -> ctx.town().anchorRadius(name));
            // Measures the anchor against the town centre, not the elf, comparing squared
            // distances to avoid a square root: an anchor 3 blocks from centre with radius 5 gives
            // 9 <= 25, so true.
            return pos.distSqr(ctx.town().center()) <= r * r;
        }
    }

    record TroupePerforming() implements Condition {
        static final MapCodec<TroupePerforming> MAP_CODEC = MapCodec.unit(new TroupePerforming());
        @Override public boolean ambient() { return true; }
        @Override public String typeName() { return "troupe_performing"; }
        @Override public boolean evaluate(EvalContext ctx) {
            // Without a town the troupe cannot be read, so the result is false.
            return ctx.town() != null && ctx.town().troupe().phase() == TroupeState.Phase.PERFORMING;
        }
    }

    // ----- loaded-only -----

    record PlayerWithin(double radius) implements Condition {
        static final MapCodec<PlayerWithin> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.DOUBLE.fieldOf("radius").forGetter(PlayerWithin::radius)
        ).apply(i, PlayerWithin::new));
        @Override public boolean ambient() { return false; }
        @Override public String typeName() { return "player_within"; }
        @Override public boolean evaluate(EvalContext ctx) {
            HighElfBlacksmith elf = ctx.entity();
            // getNearestPlayer returns null when no player is within radius, which makes this
            // false.
            return ctx.loadedActive() && elf != null && elf.level().getNearestPlayer(elf, radius) != null;
        }
    }

    record ThreatWithin(double radius) implements Condition {
        static final MapCodec<ThreatWithin> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.DOUBLE.fieldOf("radius").forGetter(ThreatWithin::radius)
        ).apply(i, ThreatWithin::new));
        @Override public boolean ambient() { return false; }
        @Override public String typeName() { return "threat_within"; }
        @Override public boolean evaluate(EvalContext ctx) {
            HighElfBlacksmith elf = ctx.entity();
            // inflate grows the bounding box by radius along every axis, so the search area is a
            // box, not a sphere, and any Monster subclass inside counts.
            return ctx.loadedActive() && elf != null && !elf.level()
                    .getEntitiesOfClass(Monster.class, elf.getBoundingBox().inflate(radius)).isEmpty();
        }
    }

    record ElfWithin(double radius) implements Condition {
        static final MapCodec<ElfWithin> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.DOUBLE.fieldOf("radius").forGetter(ElfWithin::radius)
        ).apply(i, ElfWithin::new));
        @Override public boolean ambient() { return false; }
        @Override public String typeName() { return "elf_within"; }
        @Override public boolean evaluate(EvalContext ctx) {
            HighElfBlacksmith elf = ctx.entity();
            // The elf's own box always contains itself, so it is excluded and only another elf can
            // make this true.
            return ctx.loadedActive() && elf != null && elf.level()
                    .getEntitiesOfClass(HighElfBlacksmith.class, elf.getBoundingBox().inflate(radius))
                    .stream().anyMatch(other -> other != elf);
        }
    }

    /** True when the elf's shop has offers but all are OutOfStock. Loaded-only. */
    record NeedsRestock() implements Condition {
        static final MapCodec<NeedsRestock> MAP_CODEC = MapCodec.unit(new NeedsRestock());
        @Override public boolean ambient() { return false; }
        @Override public String typeName() { return "needs_restock"; }
        @Override public boolean evaluate(EvalContext ctx) {
            // The isEmpty check matters because allMatch on an empty stream is true; without it an
            // elf with no offers would count as needing a restock.
            return ctx.loadedActive()
                    && ctx.record() != null
                    && ctx.record().offers() != null
                    && !ctx.record().offers().isEmpty()
                    && ctx.record().offers().stream().allMatch(o -> o.isOutOfStock());
        }
    }

    /** True when the elf's main-hand item is non-empty. Loaded-only. */
    record HasTool() implements Condition {
        static final MapCodec<HasTool> MAP_CODEC = MapCodec.unit(new HasTool());
        @Override public boolean ambient() { return false; }
        @Override public String typeName() { return "has_tool"; }
        @Override public boolean evaluate(EvalContext ctx) {
            HighElfBlacksmith elf = ctx.entity();
            // Only the main hand is checked; an item in the off-hand does not count.
            return ctx.loadedActive() && elf != null && !elf.getMainHandItem().isEmpty();
        }
    }
}
