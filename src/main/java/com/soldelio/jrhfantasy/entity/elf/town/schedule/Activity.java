package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.mojang.serialization.Codec;

/** The elf-life activity family. Each maps onto an ElfState the entity performs. */
public enum Activity {
    /**
     * Several activities share one ElfState (WORK, IDLE), so code that must tell them apart has to
     * read the Activity itself. The flag marks whether the elf stays put at an anchor.
     */
    TEND_FORGE(ElfState.WORK, true),
    WORK_JOB(ElfState.WORK, true),
    GO_HOME(ElfState.GO_HOME, true),
    SLEEP(ElfState.SLEEP, true),
    IDLE(ElfState.IDLE, false),
    GREET(ElfState.IDLE, false),
    VISIT(ElfState.IDLE, true),
    PERFORM(ElfState.IDLE, true),
    SEEK(ElfState.SEEKING, false),
    PATROL(ElfState.WORK, true),
    SOCIALIZE(ElfState.IDLE, false),
    WANDER_HOME(ElfState.IDLE, false),
    RESTOCK(ElfState.IDLE, true),
    TOOL_FETCH(ElfState.IDLE, true),
    SEEK_SHELTER(ElfState.IDLE, true);

    /**
     * IDLE is passed to the codec helper as its default constant.
     */
    public static final Codec<Activity> CODEC = ScheduleCodecs.enumCodec(Activity.class, IDLE);

    private final ElfState elfState;
    private final boolean fixedLocation;

    Activity(ElfState elfState, boolean fixedLocation) {
        this.elfState = elfState;
        this.fixedLocation = fixedLocation;
    }

    /** The simple state the entity goal switch will run this activity in. */
    public ElfState elfState() {
        return elfState;
    }

    /** Whether this activity commits the elf to a stationary position (anchor). */
    public boolean fixedLocation() {
        return fixedLocation;
    }
}
