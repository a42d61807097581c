package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.ElfProfession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registry of the built-in high-elf {@link ScheduleTemplate}s, assembled from the
 * shared visit-window composers below.
 */
public final class ScheduleTemplates {
    public static final String HIGH_ELF_SMITH_ID = "high_elf_smith";
    public static final String HIGH_ELF_LIBRARIAN_ID = "high_elf_librarian";

    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * register() would otherwise hit a null map. Iteration follows registration order.
     */
    private static final Map<String, ScheduleTemplate> TEMPLATES = new LinkedHashMap<>();

    static {
        // Smith: a long working day at the forge with a short mid-day interlude at
        // the shared well + an evening visit to the tavern, then dusk home.
        List<TimeBlock> smith = new ArrayList<>();
        smith.add(new TimeBlock(1000, Activity.TEND_FORGE, AnchorRef.JOB_SITE));
        smith.addAll(middayWaterBlock(Activity.TEND_FORGE, AnchorRef.JOB_SITE));
        smith.add(eveningSocialBlock(Activity.TEND_FORGE, AnchorRef.JOB_SITE));
        smith.add(new TimeBlock(12000, Activity.GO_HOME, AnchorRef.BED));
        smith.add(new TimeBlock(13000, Activity.SLEEP, AnchorRef.BED));
        smith.add(new TimeBlock(23000, Activity.TEND_FORGE, AnchorRef.JOB_SITE));
        // Reactive: wave at a close-by player while working.
        List<ReactiveRule> smithRules = List.of(
                new ReactiveRule(new Condition.PlayerWithin(4.0), Activity.GREET, 1,
                        List.of(Activity.TEND_FORGE, Activity.IDLE)));
        // List.copyOf stores an unmodifiable snapshot rather than the builder list.
        register(new ScheduleTemplate(HIGH_ELF_SMITH_ID, List.copyOf(smith), smithRules));

        // Librarian: a work day broken up by shrine, well and library visits, the theatre
        // while the troupe performs, and the evening tavern.
        List<TimeBlock> lib = new ArrayList<>();
        lib.add(new TimeBlock(1000, Activity.WORK_JOB, AnchorRef.JOB_SITE));
        lib.addAll(shrineVisitBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        lib.addAll(middayWaterBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        lib.addAll(libraryVisitBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        List<TimeBlock> theater = theaterVisitBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE);
        lib.addAll(theater);   // audience when the troupe performs
        // The show runs until dusk, so the evening block puts the theatre ahead of the tavern.
        TimeBlock evening = eveningSocialBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE);
        List<TimeBlock.Variant> eveningVariants = new ArrayList<>(theater.get(0).variants());
        eveningVariants.addAll(evening.variants());
        lib.add(new TimeBlock(evening.startTime(), evening.baseActivity(), evening.baseAnchor(), List.copyOf(eveningVariants)));
        lib.add(new TimeBlock(12000, Activity.GO_HOME, AnchorRef.BED));
        lib.add(new TimeBlock(13000, Activity.SLEEP, AnchorRef.BED));
        lib.add(new TimeBlock(23000, Activity.WORK_JOB, AnchorRef.JOB_SITE));
        List<ReactiveRule> libRules = List.of(
                new ReactiveRule(new Condition.PlayerWithin(4.0), Activity.GREET, 1,
                        List.of(Activity.WORK_JOB, Activity.IDLE)));
        register(new ScheduleTemplate(HIGH_ELF_LIBRARIAN_ID, List.copyOf(lib), libRules));

        // The remaining roles get a basic authored schedule: a work day at the job site,
        // the mid-day amenity detours, and a sleep block at their bed.
        register(professionDay("high_elf_butcher", false, false));
        register(professionDay("high_elf_cartographer", false, true));   // visits the library
        register(professionDay("high_elf_cleric", true, false));         // visits the shrine
        register(professionDay("high_elf_farmer", false, false));
        register(professionDay("high_elf_fisherman", false, false));
        register(professionDay("high_elf_fletcher", false, false));
        register(professionDay("high_elf_leatherworker", false, false));
        register(professionDay("high_elf_mason", false, false));
        register(professionDay("high_elf_shepherd", false, false));

        // Guards: the day shift patrols, idles from 13000 and patrols again from 23000;
        // the night shift does the reverse.
        register(new ScheduleTemplate("high_elf_guard_day", List.of(
                new TimeBlock(1000, Activity.PATROL, AnchorRef.HOME),
                new TimeBlock(13000, Activity.IDLE, AnchorRef.HOME),
                new TimeBlock(23000, Activity.PATROL, AnchorRef.HOME)), List.of()));
        register(new ScheduleTemplate("high_elf_guard_night", List.of(
                new TimeBlock(1000, Activity.IDLE, AnchorRef.HOME),
                new TimeBlock(13000, Activity.PATROL, AnchorRef.HOME),
                new TimeBlock(23000, Activity.IDLE, AnchorRef.HOME)), List.of()));
    }

    /** Evening social outing: tavern if the settlement has one, else back to the job site. */
    public static TimeBlock eveningSocialBlock(Activity workBase, AnchorRef workAnchor) {
        // A single block with no closing block of its own; callers follow it with the 12000
        // GO_HOME block.
        return new TimeBlock(11000, workBase, workAnchor,
                List.of(new TimeBlock.Variant(new Condition.AnchorPresent("tavern"), Activity.VISIT, AnchorRef.named("tavern"))));
    }

    /**
     * Two blocks: at start the variant sends the elf to the named anchor when the town has it, and
     * at end the plain base block resumes work. For the well this is 5000 to 5500.
     */
    private static List<TimeBlock> anchorVisitWindow(int start, int end, String anchorName, Activity workBase, AnchorRef workAnchor) {
        return List.of(
                new TimeBlock(start, workBase, workAnchor, List.of(
                        new TimeBlock.Variant(new Condition.AnchorPresent(anchorName), Activity.VISIT, AnchorRef.named(anchorName)))),
                new TimeBlock(end, workBase, workAnchor));
    }

    /** A daytime water-fetch window at the settlement's well (or back to the job site). */
    public static List<TimeBlock> middayWaterBlock(Activity workBase, AnchorRef workAnchor) {
        return anchorVisitWindow(5000, 5500, "well", workBase, workAnchor);
    }

    /** A morning visit to the settlement's shrine (or back to the job site). */
    public static List<TimeBlock> shrineVisitBlock(Activity workBase, AnchorRef workAnchor) {
        return anchorVisitWindow(2000, 2500, "shrine", workBase, workAnchor);
    }

    /** An afternoon study window at the settlement's library (or back to the job site). */
    public static List<TimeBlock> libraryVisitBlock(Activity workBase, AnchorRef workAnchor) {
        return anchorVisitWindow(7000, 7500, "library", workBase, workAnchor);
    }

    /**
     * Evening audience window, keyed on the shared troupe state — present at the theatre while
     * it's performing, else back to work until dusk.
     */
    public static List<TimeBlock> theaterVisitBlock(Activity workBase, AnchorRef workAnchor) {
        return List.of(
                new TimeBlock(TownDay.SHOW_START, workBase, workAnchor, List.of(
                        new TimeBlock.Variant(new Condition.TroupePerforming(), Activity.VISIT, AnchorRef.named("theater")))),
                new TimeBlock(TownDay.DUSK, workBase, workAnchor));
    }

    /**
     * The built-in template id for a high elf of the given profession. Forge roles
     * (weaponsmith/toolsmith/armorer) use the smith template, the librarian its own, guards
     * the day shift, and town-hall roles fall back to the smith; every other profession maps
     * to {@code high_elf_<role>}. {@code byIdOrDefault} falls back to the smith for any id
     * not registered.
     */
    public static String defaultTemplateFor(ElfProfession p) {
        return switch (p) {
            case WEAPONSMITH, TOOLSMITH, ARMORER -> HIGH_ELF_SMITH_ID;
            case LIBRARIAN -> HIGH_ELF_LIBRARIAN_ID;
            case GUARD -> "high_elf_guard_day";
            case DEED_CLERK, RECRUITER -> HIGH_ELF_SMITH_ID;   // town-hall roles: fall back until authored
            default -> "high_elf_" + p.name().toLowerCase(Locale.ROOT);
        };
    }

    /**
     * Blocks go in ascending start order: 1000, optional shrine 2000/2500, well 5000/5500,
     * optional library 7000/7500, then 11000, 12000, 13000 and 23000. Every day built here carries
     * the same greet rule.
     */
    private static ScheduleTemplate professionDay(String id, boolean shrine, boolean library) {
        List<TimeBlock> blocks = new ArrayList<>();
        blocks.add(new TimeBlock(1000, Activity.WORK_JOB, AnchorRef.JOB_SITE));
        if (shrine) blocks.addAll(shrineVisitBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        blocks.addAll(middayWaterBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        if (library) blocks.addAll(libraryVisitBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        blocks.add(eveningSocialBlock(Activity.WORK_JOB, AnchorRef.JOB_SITE));
        blocks.add(new TimeBlock(12000, Activity.GO_HOME, AnchorRef.BED));
        blocks.add(new TimeBlock(13000, Activity.SLEEP, AnchorRef.BED));
        blocks.add(new TimeBlock(23000, Activity.WORK_JOB, AnchorRef.JOB_SITE));
        return new ScheduleTemplate(id, List.copyOf(blocks),
                List.of(new ReactiveRule(new Condition.PlayerWithin(4.0), Activity.GREET, 1,
                        List.of(Activity.WORK_JOB, Activity.IDLE))));
    }

    private ScheduleTemplates() {}

    public static void register(ScheduleTemplate template) {
        // put replaces any template already held under the same id, so registering
        // HIGH_ELF_SMITH_ID again also replaces the fallback used by byIdOrDefault.
        TEMPLATES.put(template.id(), template);
    }

    /** Resolve by id, falling back to the smith template for null / unknown ids. */
    public static ScheduleTemplate byIdOrDefault(String id) {
        ScheduleTemplate t = id == null ? null : TEMPLATES.get(id);
        // This lookup can only be null if nothing was ever registered under the smith id; the
        // static block always registers one.
        return t != null ? t : TEMPLATES.get(HIGH_ELF_SMITH_ID);
    }
}
