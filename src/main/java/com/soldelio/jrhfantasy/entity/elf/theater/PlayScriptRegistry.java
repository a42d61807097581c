/*
 * Holds the play scripts by id in an insertion-ordered map, filled with two built-in plays when
 * the class loads and extendable through register. TroupeCoordinator looks scripts up with byId,
 * both when choosing a play by cast size and on every show tick to resolve the troupe's stored
 * script id. Each built-in lists its beats so that, for any one slot, later entries start no
 * earlier than earlier ones, which PlayScript.beatFor relies on when it keeps the last match in
 * list order.
 */
package com.soldelio.jrhfantasy.entity.elf.theater;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The built-in repertoire. Further scripts can be added through
 *  {@link #register(PlayScript)}. */
public final class PlayScriptRegistry {
    /**
     * Must equal the id literal given to the PlayScript in theFounding, because pickScript finds
     * the play by this constant and a mismatch makes that lookup return null.
     */
    public static final String THE_FOUNDING_ID = "the_founding";
    /**
     * Same rule for the revels: keep it equal to the literal in theTownRevels.
     */
    public static final String THE_TOWN_REVELS_ID = "the_town_revels";

    /**
     * Declared above the static block so the map already exists when that block calls register.
     */
    private static final Map<String, PlayScript> SCRIPTS = new LinkedHashMap<>();

    private PlayScriptRegistry() {
    }

    static {
        register(theFounding());
        register(theTownRevels());
    }

    /** Register (or replace) a script by id. */
    public static void register(PlayScript script) {
        // An id already present is replaced in place, keeping its old position in iteration order;
        // a troupe mid-show reads the new script on its next byId lookup.
        SCRIPTS.put(script.id(), script);
    }

    public static PlayScript byId(String id) {
        // A null id returns null without touching the map, which covers a troupe whose script id
        // was cleared by release; an unknown id also yields null.
        return id == null ? null : SCRIPTS.get(id);
    }

    /** THE FOUNDING — a two-slot play, 700 ticks long. */
    private static PlayScript theFounding() {
        // Slot 1 has no beat before tick 100, so beatFor returns null for it at offsets 0 to 99
        // and overrideFor holds that performer at the wing with EXIT_WING. beatFor ignores
        // durations, so a beat lasts until the slot's next one.
        return new PlayScript("the_founding", 2, List.of(
                // Both onto the stage.
                new PlayScript.Beat(0, 0, 100, PlayPose.CROSS_TO, "theater_stage_4"),
                new PlayScript.Beat(0, 100, 100, PlayPose.GESTURE, "theater_stage_4"),
                new PlayScript.Beat(1, 100, 100, PlayPose.CROSS_TO, "theater_stage_2"),
                // Face each other.
                new PlayScript.Beat(0, 200, 100, PlayPose.FACE_PARTNER, "theater_stage_4"),
                new PlayScript.Beat(1, 200, 100, PlayPose.FACE_PARTNER, "theater_stage_2"),
                // Heads down together.
                new PlayScript.Beat(0, 300, 80, PlayPose.LOOK_DOWN, "theater_stage_4"),
                new PlayScript.Beat(1, 300, 80, PlayPose.LOOK_DOWN, "theater_stage_2"),
                // Cross to new marks.
                new PlayScript.Beat(0, 380, 120, PlayPose.CROSS_TO, "theater_stage_1"),
                new PlayScript.Beat(1, 380, 120, PlayPose.CROSS_TO, "theater_stage_3"),
                // Address the audience.
                new PlayScript.Beat(0, 500, 100, PlayPose.FACE_AUDIENCE, "theater_stage_1"),
                new PlayScript.Beat(1, 500, 100, PlayPose.GESTURE, "theater_stage_3"),
                // Exit together.
                new PlayScript.Beat(0, 600, 100, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(1, 600, 100, PlayPose.EXIT_WING, "theater_wing")
        ), 700);
    }

    /** THE TOWN REVELS — a six-slot ensemble play, 1200 ticks long, closing
     *  with staggered exits. */
    private static PlayScript theTownRevels() {
        // Chosen by pickScript only with seven or more eligible performers. Entries are grouped by
        // scene, not start tick, yet each slot's own beats still rise, e.g. slot 2 at 150, 340,
        // 440, 640, 820, 940, 1080, so at offset 700 slot 2 gets LOOK_UP from 640.
        return new PlayScript("the_town_revels", 6, List.of(
                // Slots 0 and 1 enter.
                new PlayScript.Beat(0, 0, 120, PlayPose.CROSS_TO, "theater_stage_4"),
                new PlayScript.Beat(1, 60, 120, PlayPose.CROSS_TO, "theater_stage_2"),
                new PlayScript.Beat(0, 120, 120, PlayPose.GESTURE, "theater_stage_4"),
                new PlayScript.Beat(1, 180, 100, PlayPose.FACE_AUDIENCE, "theater_stage_2"),
                // Slots 2 and 3 enter.
                new PlayScript.Beat(2, 150, 130, PlayPose.CROSS_TO, "theater_stage_1"),
                new PlayScript.Beat(3, 210, 130, PlayPose.CROSS_TO, "theater_stage_3"),
                // The four face each other.
                new PlayScript.Beat(0, 280, 100, PlayPose.FACE_PARTNER, "theater_stage_4"),
                new PlayScript.Beat(1, 280, 100, PlayPose.FACE_PARTNER, "theater_stage_2"),
                new PlayScript.Beat(2, 340, 100, PlayPose.FACE_PARTNER, "theater_stage_1"),
                new PlayScript.Beat(3, 340, 100, PlayPose.FACE_PARTNER, "theater_stage_3"),
                // Heads down.
                new PlayScript.Beat(0, 380, 80, PlayPose.LOOK_DOWN, "theater_stage_4"),
                new PlayScript.Beat(1, 380, 80, PlayPose.LOOK_DOWN, "theater_stage_2"),
                new PlayScript.Beat(2, 440, 80, PlayPose.LOOK_DOWN, "theater_stage_1"),
                new PlayScript.Beat(3, 440, 80, PlayPose.LOOK_DOWN, "theater_stage_3"),
                // Slots 4 and 5 enter while 0 and 1 move to the outer marks.
                new PlayScript.Beat(4, 460, 140, PlayPose.CROSS_TO, "theater_stage_4"),
                new PlayScript.Beat(0, 460, 140, PlayPose.CROSS_TO, "theater_stage_1"),
                new PlayScript.Beat(5, 520, 140, PlayPose.CROSS_TO, "theater_stage_2"),
                new PlayScript.Beat(1, 520, 140, PlayPose.CROSS_TO, "theater_stage_3"),
                new PlayScript.Beat(4, 600, 120, PlayPose.GESTURE, "theater_stage_4"),
                new PlayScript.Beat(5, 660, 120, PlayPose.GESTURE, "theater_stage_2"),
                new PlayScript.Beat(2, 640, 120, PlayPose.LOOK_UP, "theater_stage_1"),
                new PlayScript.Beat(3, 700, 120, PlayPose.LOOK_UP, "theater_stage_3"),
                // Everyone turns to the audience.
                new PlayScript.Beat(0, 720, 100, PlayPose.FACE_AUDIENCE, "theater_stage_1"),
                new PlayScript.Beat(1, 760, 100, PlayPose.FACE_AUDIENCE, "theater_stage_3"),
                new PlayScript.Beat(4, 820, 120, PlayPose.FACE_AUDIENCE, "theater_stage_4"),
                new PlayScript.Beat(5, 820, 120, PlayPose.FACE_AUDIENCE, "theater_stage_2"),
                new PlayScript.Beat(2, 820, 120, PlayPose.FACE_AUDIENCE, "theater_stage_1"),
                new PlayScript.Beat(3, 820, 120, PlayPose.FACE_AUDIENCE, "theater_stage_3"),
                // Heads down together.
                new PlayScript.Beat(0, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_1"),
                new PlayScript.Beat(1, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_3"),
                new PlayScript.Beat(2, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_1"),
                new PlayScript.Beat(3, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_3"),
                new PlayScript.Beat(4, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_4"),
                new PlayScript.Beat(5, 940, 100, PlayPose.LOOK_DOWN, "theater_stage_2"),
                // Staggered exits.
                new PlayScript.Beat(0, 1040, 120, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(1, 1060, 120, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(2, 1080, 120, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(3, 1100, 100, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(4, 1120, 80, PlayPose.EXIT_WING, "theater_wing"),
                new PlayScript.Beat(5, 1140, 60, PlayPose.EXIT_WING, "theater_wing")
        ), 1200);
    }
}
