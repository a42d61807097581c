package com.soldelio.jrhfantasy.entity.elf.theater;

import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleCodecs;
import com.mojang.serialization.Codec;

/** The performing body's posture during a beat. */
public enum PlayPose {
    /** Facing the auditorium. */
    FACE_AUDIENCE,
    /** Turned toward another cast member. */
    FACE_PARTNER,
    /** Head up. */
    LOOK_UP,
    /** Head down. */
    LOOK_DOWN,
    /** Moving to the beat's mark. */
    CROSS_TO,
    /** Addressing the audience from the mark. */
    GESTURE,
    /** Kneeling. */
    KNEEL_SUB,
    /** Walking off into the wings. */
    EXIT_WING;

    /**
     * TroupeCoordinator maps FACE_AUDIENCE and GESTURE to the theater anchor and FACE_PARTNER to a
     * partner's mark. Every other pose gets no look target.
     */
    public static final Codec<PlayPose> CODEC = ScheduleCodecs.enumCodec(PlayPose.class, FACE_AUDIENCE);
}
