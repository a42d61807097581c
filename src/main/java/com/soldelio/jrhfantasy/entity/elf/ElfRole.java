package com.soldelio.jrhfantasy.entity.elf;

/**
 * Distinguishes the two elf populations.
 *
 * <ul>
 *   <li>{@link #TRADER Trader}</li>
 *   <li>{@link #SMITH Smith}</li>
 * </ul>
 */
public enum ElfRole {
    /**
     * Declaration order fixes ordinal(): TRADER 0, SMITH 1.
     */
    TRADER,
    SMITH
}
