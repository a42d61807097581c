package com.soldelio.jrhfantasy.entity.elf;

/**
 * Declaration order fixes ordinal(), from WORK 0 to SEEKING 4.
 */
public enum ElfState {
    /** The elf is at their workstation doing their job. */
    WORK,

    /** The elf is walking back to their home. */
    GO_HOME,

    /** The elf is asleep. */
    SLEEP,

    /** The elf has no work assigned. */
    IDLE,

    /** The elf is seeking employment. */
    SEEKING
}
