package com.soldelio.jrhfantasy.entity.elf.theater;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.TownDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** The town's show: cast the troupe, run the play, release the cast, and
 *  answer {@link #overrideFor} for each performer.
 *
 *  The show runs inside the show window every day. */
public final class TroupeCoordinator {

    /** Start of the show window (time of day). */
    public static final int SHOW_START = 10500;
    /** End of the show window (time of day). */
    public static final int SHOW_END = 12000;

    /** The whole of one performer's override for this tick: the pose, where to
     *  stand, and where to look. */
    public record PerformOverride(PlayPose pose, BlockPos mark, BlockPos lookTarget) {}

    private TroupeCoordinator() {
    }

    /** True while the time of day is inside the show window. */
    public static boolean inShowWindow(long clock) {
        // floorMod keeps negative clocks in 0..23999, e.g. 34500 and -13500 both map to 10500. The
        // window is 1500 ticks, with 12000 excluded.
        long t = Math.floorMod(clock, 24000L);
        return t >= SHOW_START && t < SHOW_END;
    }

    /** A town plays only once its theater, first stage mark and wing are set. */
    private static boolean theaterStaged(TownRecord town) {
        // Only these three are checked. A beat naming another mark the town lacks makes
        // overrideFor return null for that performer.
        return town.anchor("theater") != null
                && town.anchor("theater_stage_1") != null
                && town.anchor("theater_wing") != null;
    }

    /** The main tick: {@link #tick(TownRegistry, TownRecord, long)} plus the
     *  show's audience recruitment — the instant the troupe tips into
     *  PERFORMING, every elf that counts as audience heads for a seat, and this
     *  town's showgoers are tracked so they can be released when the show ends
     *  (see {@link #releaseShowWatchers}). */
    public static void tick(ServerLevel level, TownRegistry registry, TownRecord town, long clock) {
        // Comparing the phase before and after the inner tick catches the one tick on which
        // casting succeeds, so the chime and recruitment happen once per show.
        boolean wasPerforming = town.troupe().phase() == TroupeState.Phase.PERFORMING;
        tick(registry, town, clock);
        boolean nowPerforming = town.troupe().phase() == TroupeState.Phase.PERFORMING;

        if (!wasPerforming && nowPerforming) {
            // Raise the curtain with a chime and send the audience to their seats.
            BlockPos stage = town.anchor("theater");
            if (stage != null) {
                // With a null player the sound goes to every nearby player. It plays two blocks
                // above the theater anchor.
                level.playSound(null, stage.above(2), SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.AMBIENT, 1.5F, 1.0F);
            }
            for (ElfRecord record : registry.all()) {
                // No town filter here; TownDay.isAudience makes the choice.
                if (!TownDay.isAudience(town, record, clock)) continue;
                HighElfBlacksmith elf = record.boundEntity();
                BlockPos seat = TownDay.audienceSpotFor(town, record);
                // Unloaded or dead elves, and elves without a seat, are skipped and never tracked
                // as watchers.
                if (elf == null || !elf.isAlive() || seat == null) continue;
                elf.setScheduledPlan(Activity.VISIT, seat);
                // Watch the stage until released.
                elf.setPerformCue(null, audienceLookTarget(town));
                town.addShowWatcher(record.elfId());
            }
        }
        // Runs on any non-performing tick that still has watchers, whether the play finished,
        // aborted or the window closed.
        if (!nowPerforming && town.hasShowWatchers()) {
            // The show is over: send the audience back to their own days.
            releaseShowWatchers(registry, town);
        }
    }

    /** Dismisses every elf {@link #tick} drafted into the audience: clears the
     *  VISIT plan and the look cue of each living watcher, then forgets the
     *  watcher list. */
    public static void releaseShowWatchers(TownRegistry registry, TownRecord town) {
        for (UUID elfId : town.showWatchers()) {
            ElfRecord record = registry.byId(elfId);
            HighElfBlacksmith bound = record != null ? record.boundEntity() : null;
            if (bound != null && bound.isAlive()) {
                bound.setScheduledPlan(null, null);
                bound.setPerformCue(null, null);
            }
        }
        // Watchers that were unloaded or dead are forgotten without being reset.
        town.clearShowWatchers();
    }

    /** The troupe state machine:
     *  IDLE → CASTING (pick script + slots) → PERFORMING (the show, within the
     *  window) → IDLE (at window end, at the end of the play, or on attrition). */
    public static void tick(TownRegistry registry, TownRecord town, long clock) {
        TroupeState troupe = town.troupe();
        // Outside the window any phase drops to IDLE, even mid-play. A Revels cast at 11000 is cut
        // at 12000 after 1000 of its 1200 ticks.
        if (!inShowWindow(clock)) {
            if (troupe.phase() != TroupeState.Phase.IDLE) {
                troupe.release(); // the window has closed
                registry.setDirty();
            }
            return;
        }
        switch (troupe.phase()) {
            case IDLE -> {
                // Without a staged theater the troupe stays IDLE and rechecks every tick of the
                // window.
                if (theaterStaged(town)) {
                    troupe.setPhase(TroupeState.Phase.CASTING);
                    registry.setDirty();
                }
            }
            case CASTING -> {
                // Eligible: this town's performers who are not in distress.
                List<ElfRecord> willing = new ArrayList<>();
                for (ElfRecord record : registry.all()) {
                    if (town.townId().equals(record.townId())
                            && record.profession().performer()
                            && !record.isDistressed(clock)) {
                        willing.add(record);
                    }
                }
                // With too few performers no script comes back and the phase stays CASTING,
                // retrying each tick.
                PlayScript script = pickScript(willing.size());
                if (script != null) {
                    // Sorting first makes the seeded shuffle independent of the
                    // registry's iteration order.
                    willing.sort((a, b) -> a.elfId().toString().compareTo(b.elfId().toString()));
                    // Seeded by clock and town id, so the same tick and town give the same cast.
                    Collections.shuffle(willing, new Random(clock ^ town.townId().hashCode()));
                    Map<Integer, UUID> slots = new LinkedHashMap<>();
                    for (int slot = 0; slot < script.slotCount(); slot++) {
                        // pickScript guarantees enough entries for get. Slots go in from 0 upward,
                        // and that order sets partner choice in lookTargetFor.
                        slots.put(slot, willing.get(slot).elfId());
                    }
                    // cast moves straight to PERFORMING, and the play's offset 0 is this tick.
                    troupe.cast(script.id(), clock, slots);
                    registry.setDirty();
                }
            }
            case PERFORMING -> {
                PlayScript script = PlayScriptRegistry.byId(troupe.activeScriptId());
                // Attrition: a missing or distressed cast member ends the show.
                boolean abort = script == null;
                for (UUID elfId : troupe.slotAssignments().values()) {
                    ElfRecord record = registry.byId(elfId);
                    if (record == null || record.isDistressed(clock)) abort = true;
                }
                // E.g. The Founding cast at 10600 is done at 11300.
                boolean done = script != null
                        && (clock - troupe.playStartTick()) >= script.totalDurationTicks();
                if (abort || done) {
                    troupe.release();
                    registry.setDirty();
                }
            }
        }
    }

    /** This cast member's show-time override, or null if they are not cast
     *  (or the troupe is not performing). See {@link PerformOverride}. */
    public static PerformOverride overrideFor(TownRecord town, ElfRecord record, long clock) {
        if (town == null || record == null) return null;
        TroupeState troupe = town.troupe();
        if (troupe.phase() != TroupeState.Phase.PERFORMING) return null;
        int slot = troupe.slotOf(record.elfId());
        if (slot < 0) return null;
        PlayScript script = PlayScriptRegistry.byId(troupe.activeScriptId());
        if (script == null) return null;
        long offset = clock - troupe.playStartTick();
        PlayScript.Beat beat = script.beatFor(slot, offset);
        // With no beat in force (slot not entered yet, or offset out of range) the performer goes
        // to the wing as EXIT_WING. E.g. Revels slot 5 waits there until offset 520.
        BlockPos mark = beat != null ? town.anchor(beat.stageAnchorRef()) : town.anchor("theater_wing");
        // Also null when the beat's mark is not an anchor of this town.
        if (mark == null) return null;
        PlayPose pose = beat != null ? beat.pose() : PlayPose.EXIT_WING;
        return new PerformOverride(pose, mark, lookTargetFor(town, script, troupe, slot, pose, offset));
    }

    /** Where this cast member is looking, read off the script: the theater
     *  anchor for {@code FACE_AUDIENCE} and {@code GESTURE}, another cast
     *  member's current mark for {@code FACE_PARTNER}, null otherwise. */
    private static BlockPos lookTargetFor(TownRecord town, PlayScript script,
                                          TroupeState troupe, int slot,
                                          PlayPose pose, long offset) {
        return switch (pose) {
            case FACE_AUDIENCE, GESTURE -> town.anchor("theater");
            case FACE_PARTNER -> {
                // The first other cast member with a beat in force is the
                // partner; with none, face the theater anchor.
                for (int other : troupe.slotAssignments().keySet()) {
                    if (other == slot) continue;
                    PlayScript.Beat partnerBeat = script.beatFor(other, offset);
                    if (partnerBeat != null) {
                        yield town.anchor(partnerBeat.stageAnchorRef());
                    }
                }
                yield town.anchor("theater");
            }
            default -> null;
        };
    }

    /** The repertoire piece this cast can perform, biggest first. Null when
     *  there are too few eligible performers for any script. */
    public static PlayScript pickScript(int eligible) {
        PlayScript revels = PlayScriptRegistry.byId(PlayScriptRegistry.THE_TOWN_REVELS_ID);
        PlayScript founding = PlayScriptRegistry.byId(PlayScriptRegistry.THE_FOUNDING_ID);
        // The revels needs at least one performer more than its slot count.
        if (revels != null && eligible >= revels.slotCount() + 1) return revels;
        if (founding != null && eligible >= founding.slotCount()) return founding;
        return null;
    }

    /** The fixed point the audience looks at while the troupe performs:
     *  stage mark 4, or mark 1 if that is missing. Null whenever the troupe
     *  is not performing. */
    public static BlockPos audienceLookTarget(TownRecord town) {
        // Null town gives null too.
        if (town == null || town.troupe().phase() != TroupeState.Phase.PERFORMING) return null;
        BlockPos downstage = town.anchor("theater_stage_4");
        return downstage != null ? downstage : town.anchor("theater_stage_1");
    }
}
