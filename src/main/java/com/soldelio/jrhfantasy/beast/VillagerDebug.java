/*
 * Provides operator-only chat commands and a switchable per-creature logger for inspecting the
 * creatures registered under the jrhfantasy namespace. register hands a callback to
 * JrhCommandDefer that builds the command tree. Each command collects creatures around the command
 * source's position, builds a multi-line text report and sends it back to that source. The reports
 * read state through the creatures' own accessors and, for vanilla goal, navigation and pathfinder
 * internals, through reflection; a failed read becomes placeholder text instead of an error. Two
 * maps keyed by entity id keep state between calls: LAST feeds log's repeat check and SEEN feeds
 * the travelled-distance line.
 */
package com.soldelio.jrhfantasy.beast;

import com.soldelio.jrhfantasy.JrhCommandDefer;
import com.soldelio.jrhfantasy.beast.entity.MerfolkEntity;
import com.soldelio.jrhfantasy.beast.entity.TenguEntity;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug tools for the merfolk and tengu villager systems.
 *
 * Everything logged runs through {@link #log}, which only writes when the flag
 * is on and skips a line identical to the creature's previous one, so
 * switching it on floods nothing.  Operator-only {@code /beastdebug on|off}
 * toggles it; {@code /beastwho}, {@code /beasthere} and {@code /beastpath}
 * report on the creatures nearby on demand.
 */
public final class VillagerDebug {

    private static final Logger LOGGER = LoggerFactory.getLogger("jrhfantasy");

    /** Operator only. */
    private static final PermissionCheck OP_ONLY = new PermissionCheck.Require(Permissions.COMMANDS_GAMEMASTER);

    /** Master switch.  Cheap check on every hook. */
    public static volatile boolean enabled = false;
    
    /** Logs a line for a creature while enabled, skipping a repeat of its previous line. */
    public static void log(Entity who, String topic, String line) {
        // Returning here first means that while logging is off, each call costs one volatile read
        // and builds no strings.
        if (!enabled) return;
        // Topic and line are joined into a single key, so the same text under a different topic
        // still counts as new and is logged.
        String key = topic + "|" + line;
        // Only the one previous line per creature is kept, so an alternating sequence A, B, A logs
        // all three lines; only an immediate repeat is dropped.
        String prev = LAST.get(who.getId());
        if (key.equals(prev)) return;
        // Each entity id that logs adds one entry here; the on and off commands clear the map.
        LAST.put(who.getId(), key);
        // Produces output such as "[beast/work] merfolk #123 : text", with the topic, the entity
        // type's short string and the numeric entity id.
        LOGGER.info("[beast/{}] {} #{} : {}", topic, who.getType().toShortString(), who.getId(), line);
    }

    /**
     * A concurrent map, so puts from log and clears from the toggle commands need no extra locking
     * around them.
     */
    private static final Map<Integer, String> LAST = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Used by /beastwho, /beastwho all and /beastpath; /beasthere uses its own 64-block reach
     * instead.
     */
    private static final double SEARCH_RADIUS = 48.0;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private VillagerDebug() {}

    public static void register() {
        // Nothing exists until register has run, and the commands are added only when
        // JrhCommandDefer invokes this callback; only the dispatcher argument is used.
        JrhCommandDefer.defer((dispatcher, access, env) -> {
            // The permission check sits on the root literal, so both subcommands inherit it; bare
            // /beastdebug has no executes of its own and fails as an incomplete command.
            LiteralArgumentBuilder<CommandSourceStack> toggle = Commands.literal("beastdebug")
                    .requires(Commands.hasPermission(OP_ONLY));

            toggle.then(Commands.literal("on").executes(ctx -> {
                enabled = true;
                // Clearing the repeat memory means the first line from each creature after a
                // toggle is always written, even if it matches what it logged before.
                LAST.clear();
                // The true flag also broadcasts the change to other operators, so everyone can see
                // who switched logging on.
                ctx.getSource().sendSuccess(
                        () -> Component.literal("beast villager logging ON -- watch the server log"), true);
                // Returns 1 as the command's success count.
                return 1;
            }));
            toggle.then(Commands.literal("off").executes(ctx -> {
                enabled = false;
                LAST.clear();
                ctx.getSource().sendSuccess(() -> Component.literal("beast villager logging OFF"), true);
                return 1;
            }));
            dispatcher.register(toggle);

            // /beastwho all reports the whole nearby list, while plain /beastwho gives the
            // detailed view of the single nearest creature.
            dispatcher.register(Commands.literal("beastwho")
                    .requires(Commands.hasPermission(OP_ONLY))
                    .then(Commands.literal("all").executes(ctx -> whoAll(ctx.getSource())))
                    .executes(ctx -> who(ctx.getSource())));
            dispatcher.register(Commands.literal("beasthere")
                    .requires(Commands.hasPermission(OP_ONLY))
                    .executes(ctx -> here(ctx.getSource())));
            dispatcher.register(Commands.literal("beastpath")
                    .requires(Commands.hasPermission(OP_ONLY))
                    .executes(ctx -> probePath(ctx.getSource())));
        });
    }

    /**
     * Counts every entity of this mod's namespace near the source, grouped by registry path, and
     * returns the total as the command result; unlike ours it also counts entities that are not
     * mobs.
     */
    private static int here(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        Vec3 at = src.getPosition();
        // A TreeMap, so the report lists type paths in alphabetical order.
        java.util.Map<String, Integer> tally = new java.util.TreeMap<>();
        int total = 0;
        // Inflating a zero-size box gives a cube reaching 64 blocks along each axis, not a sphere,
        // so its corners lie about 110 blocks away; a player running the command has a vanilla
        // type and is filtered out below.
        for (Entity e : level.getEntities((Entity) null, new net.minecraft.world.phys.AABB(at, at).inflate(64.0))) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
            if (id == null || !"jrhfantasy".equals(id.getNamespace())) continue;
            // The first "merfolk" stores 1 and each later one adds 1 through Integer::sum, so
            // three merfolk show as "3  merfolk".
            tally.merge(id.getPath(), 1, Integer::sum);
            total++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("jrhfantasy creatures within 64 blocks: ").append(total);
        if (total == 0) {
            sb.append("\n  NOTHING HERE. If you are standing in a temple or a village, its people").append("\n  were not placed -- that is the defect, report it.");
        } else  {
            for (java.util.Map.Entry<String, Integer> en : tally.entrySet()) sb.append("\n  ").append(en.getValue()).append("  ").append(en.getKey());
        }
        String out = sb.toString();
        src.sendSuccess(() -> Component.literal(out), false);
        return total;
    }

    /**
     * Returns this mod's mobs inside the same cube shape, sorted nearest first by squared distance
     * from the source position; callers take element 0 as the nearest creature.
     */
    private static List<Entity> ours(CommandSourceStack src, double radius) {
        ServerLevel level = src.getLevel();
        Vec3 at = src.getPosition();
        return level.getEntities((Entity) null, new net.minecraft.world.phys.AABB(at, at).inflate(radius)).stream()
                .filter(e -> {
                    Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
                    return id != null && "jrhfantasy".equals(id.getNamespace()) && e instanceof net.minecraft.world.entity.Mob;
                })
                .sorted(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(at)))
                .toList();
    }

    /**
     * Sends up to three messages: a heading with the distance, a movement block for mobs, then the
     * identity, work-gate and per-type details.
     */
    private static int who(CommandSourceStack src) {
        Vec3 at = src.getPosition();
        List<Entity> near = ours(src, SEARCH_RADIUS);
        if (near.isEmpty()) {
            src.sendSuccess(() -> Component.literal("no jrhfantasy creature within " + (int) SEARCH_RADIUS + " blocks"), false);
            return 0;
        }
        Entity e = near.getFirst();
        // The square root turns the squared distance into blocks, so 30.25 becomes "5.5 blocks
        // away".
        final String head = String.format("%s  %.1f blocks away", e.getType().toShortString(), Math.sqrt(e.distanceToSqr(at)));
        src.sendSuccess(() -> Component.literal(head), false);
        if (e instanceof net.minecraft.world.entity.Mob mob) {
            final String body = movementLines(mob);
            src.sendSuccess(() -> Component.literal(body), false);
        }

        // The third message is built separately, so movement output stays readable even when the
        // detail block is long.
        StringBuilder sb = new StringBuilder();
        sb.append(e.getType().toShortString()).append(" #").append(e.getId())
          .append(" at ").append(e.blockPosition().toShortString()).append('\n');
        sb.append(workGate(e)).append('\n');

        // Only the tengu branch prints the may-hold-bed/job flags; any other creature of the mod
        // gets just the identity and work-gate lines.
        if (e instanceof TenguEntity t) {
            sb.append("  role       : ").append(t.role()).append('\n');
            sb.append("  baby       : ").append(t.isBaby()).append('\n');
            sb.append("  profession : ").append(t.professionName()).append('\n');
            sb.append("  bed        : ").append(t.bedName()).append('\n');
            sb.append("  job block  : ").append(t.jobName()).append('\n');
            sb.append("  in love    : ").append(t.isInLove()).append('\n');
            sb.append("  may hold bed/job : ").append(t.mayHoldBed())
              .append(" / ").append(t.mayHoldJob()).append('\n');
            sb.append(pathLine(t)).append('\n');
            sb.append("  RUNNING GOALS: ").append(runningGoals(t));
        } else if (e instanceof MerfolkEntity m) {
            sb.append("  role       : ").append(m.role()).append('\n');
            sb.append("  baby       : ").append(m.isBaby()).append('\n');
            sb.append("  profession : ").append(m.professionName()).append('\n');
            sb.append("  bed        : ").append(m.bedName()).append('\n');
            sb.append("  job block  : ").append(m.jobName()).append('\n');
            sb.append("  in love    : ").append(m.isInLove()).append('\n');
            sb.append(pathLine(m)).append('\n');
            sb.append("  RUNNING GOALS: ").append(runningGoals(m));
        }
        String out = sb.toString();
        src.sendSuccess(() -> Component.literal(out), false);
        return 1;
    }

    /** Describes the navigation and the path it is currently holding. */
    private static String pathLine(net.minecraft.world.entity.Mob mob) {
        net.minecraft.world.entity.ai.navigation.PathNavigation nav = mob.getNavigation();
        StringBuilder sb = new StringBuilder();
        sb.append("  navigation : ").append(nav.getClass().getSimpleName())
          .append("  inWater=").append(mob.isInWater())
          .append("  done=").append(nav.isDone()).append('\n');
        // The next node index shows how far along the held path the mob has advanced; canReach
        // false means the pathfinder stopped short of the target.
        net.minecraft.world.level.pathfinder.Path path = nav.getPath();
        sb.append("  \u26a0 HAS A PATH : ");
        if (path == null) {
            sb.append("NO -- the navigation is holding no path at all");
        } else  {
            sb.append("YES")
              .append("  nodes=").append(path.getNodeCount())
              .append("  at=").append(path.getNextNodeIndex())
              .append("  target=");
            net.minecraft.core.BlockPos target = path.getTarget();
            sb.append(target == null ? "(none)" : target.toShortString());
            sb.append(path.canReach() ? "  REACHES IT" : "  \u26a0 CANNOT REACH IT -- partial path");
        }
        return sb.toString();
    }

    private static String movementLines(net.minecraft.world.entity.Mob mob) {
        StringBuilder sb = new StringBuilder();
        // blocks per second, horizontally and vertically
        Vec3 v = mob.getDeltaMovement();
        // Delta movement is measured in blocks per tick, and there are 20 ticks per second, so
        // x=0.03, z=0.04 gives 0.05 per tick, or 1.00 blocks per second.
        double flat = Math.sqrt(v.x * v.x + v.z * v.z) * 20.0;
        double vert = Math.abs(v.y) * 20.0;
        sb.append(String.format("  MOVING     : %.2f sideways, %.2f up/down (blocks/sec)   on ground=%s  in water=%s%n",
                flat, vert, mob.onGround(), mob.isInWater()));
        // travelLine overwrites the stored sample each time it runs, so every /beastwho measures
        // from the previous /beastwho on that creature.
        sb.append(travelLine(mob)).append('\n');
        double speed = mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        sb.append(String.format("  SPEED STAT : %.3f  (what it is allowed to do)%n", speed));

        net.minecraft.world.entity.ai.navigation.PathNavigation nav = mob.getNavigation();
        // Shows whether the navigation has finished, counts itself stuck, or is still following a
        // path.
        sb.append(String.format("  NAVIGATION : %s  done=%s  stuck=%s  busy=%s%n",
                nav.getClass().getSimpleName(), nav.isDone(), nav.isStuck(), nav.isInProgress()));
        net.minecraft.world.level.pathfinder.Path path = nav.getPath();
        if (path == null) {
            sb.append("  PATH       : NONE -- it is not trying to go anywhere\n");
        } else  {
            net.minecraft.core.BlockPos target = path.getTarget();
            sb.append(String.format("  PATH       : %d steps, on step %d, to %s, %s%n",
                    path.getNodeCount(), path.getNextNodeIndex(), target == null ? "(nowhere)" : target.toShortString(),
                    path.canReach() ? "reaches it" : "CANNOT REACH IT"));
        }
        net.minecraft.world.entity.LivingEntity tgt = mob.getTarget();
        sb.append("  TARGET     : ").append(tgt == null ? "none" : tgt.getName().getString()).append('\n');
        // Uses the reflective reader, so this line works for any mob, not just the two types that
        // expose debugGoals.
        sb.append("  GOALS NOW  : ").append(runningGoalsAny(mob));
        return sb.toString();
    }

    /**
     * Per entity id: game time, x and z in thousandths of a block, and the next path node index,
     * or -1 when there is no path. A plain HashMap written only from travelLine; entries are never
     * removed.
     */
    private static final java.util.Map<Integer, long[]> SEEN = new java.util.HashMap<>();

    private static String travelLine(net.minecraft.world.entity.Mob mob) {
        long now = mob.level().getGameTime();
        int node = mob.getNavigation().getPath() == null ? -1 : mob.getNavigation().getPath().getNextNodeIndex();
        long[] prev = SEEN.get(mob.getId());
        // Rounding x and z to thousandths lets the whole sample fit in one long array; x=12.3456
        // is stored as 12346.
        long[] cur = { now, Math.round(mob.getX() * 1000), Math.round(mob.getZ() * 1000), node };
        SEEN.put(mob.getId(), cur);
        // With no earlier sample there is nothing to compare, so this call only records the first
        // sample.
        if (prev == null) {
            return "  TRAVELLED  : first sighting -- type /beastwho again in a few seconds";
        }
        // 100 ticks between two calls gives 5.0 seconds.
        double seconds = (now - prev[0]) / 20.0;
        double dx = (cur[1] - prev[1]) / 1000.0, dz = (cur[2] - prev[2]) / 1000.0;
        double moved = Math.sqrt(dx * dx + dz * dz);
        // A -1 on either side means there was no path, an unchanged index means the mob has not
        // advanced a node, and anything else shows the index moving from the old value to the new
        // one.
        String step = prev[3] < 0 || node < 0 ? "no path then or now"
                : node == prev[3] ? "STILL ON PATH STEP " + node
                : "path step " + prev[3] + " -> " + node;
        return String.format("  TRAVELLED  : %.2f blocks sideways in the last %.1f seconds   (%s)", moved, seconds, step);
    }

    /**
     * Walks from the mob's runtime class up to Object, reading every declared field of
     * GoalSelector type, so it finds the vanilla goal and target selectors on any mob. It lists
     * each running goal as Name(priority).
     */
    private static String runningGoalsAny(net.minecraft.world.entity.Mob mob) {
        StringBuilder sb = new StringBuilder();
        int selectors = 0;
        try {
            for (Class<?> c = mob.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (net.minecraft.world.entity.ai.goal.GoalSelector.class.isAssignableFrom(f.getType())) {
                        // Reflective access can throw under module access rules; the catch below
                        // turns any such failure into a message instead of breaking the command.
                        f.setAccessible(true);
                        Object o = f.get(mob);
                        if (o instanceof net.minecraft.world.entity.ai.goal.GoalSelector gs) {
                            selectors++;
                            for (net.minecraft.world.entity.ai.goal.WrappedGoal w : gs.getAvailableGoals()) {
                                if (w.isRunning()) sb.append(w.getGoal().getClass().getSimpleName())
                                        .append('(').append(w.getPriority()).append(") ");
                            }
                        }
                    }
                }
            }
        } catch (Throwable refused) {
            return "unavailable (this server refuses the reflective read)";
        }
        if (selectors == 0) return "unavailable (no goal list found on this creature)";
        // The trim removes the space left after the last entry.
        return sb.length() == 0 ? "NOTHING IS RUNNING" : sb.toString().trim();
    }

    /**
     * Says why the creature is or is not working its job block, followed by
     * its trade tier, restock and anchor state.
     */
    private static String workGate(Entity e) {
        // Checks run in order (child, role barred from jobs, nothing claimed yet), and the first
        // match explains why the creature is not working before any detail is gathered.
        if (e instanceof TenguEntity t) {
            if (t.isBaby()) return "  WORK GATE  : it is a child";
            if (!t.mayHoldJob()) return "  WORK GATE  : this one holds no job by design (" + t.role() + ")";
            if ("none".equals(t.jobName())) return "  WORK GATE  : no job block claimed yet";
            // Only a tengu in the TRADESFOLK role counts as a trader for the restock line.
            return "  WORK GATE  : claimed " + t.jobName() + " -- " + t.lastWorkReason()
                    + gateDetail(t, "TenguWorkGoal")
                    + tradeTierLineTengu(t)
                    + restockLine("this tengu role", t.role() == TenguEntity.Role.TRADESFOLK, t.lastRestockTime(),
                            t.outOfStockOfferCount(), t.level().getGameTime())
                    + anchorLineTengu(t);
        }
        if (e instanceof MerfolkEntity m) {
            // Merfolk have no role-based job bar here, and the unclaimed case still appends the
            // goal's state.
            if (m.isBaby()) return "  WORK GATE  : it is a child";
            if ("none".equals(m.jobName())) return "  WORK GATE  : no job block claimed yet -- " + m.lastWorkReason()
                    + gateDetail(m, "WorkAtJobGoal");
            // Only a merfolk in the SHOPKEEPER role counts as a trader for the restock line.
            return "  WORK GATE  : claimed " + m.jobName() + " -- " + m.lastWorkReason()
                    + gateDetail(m, "WorkAtJobGoal")
                    + tradeTierLine(m)
                    + restockLine("this merfolk role", m.role() == MerfolkEntity.Role.SHOPKEEPER, m.lastRestockTime(),
                            m.outOfStockOfferCount(), m.level().getGameTime())
                    + anchorLine(m);
        }
        return "  WORK GATE  : not applicable -- this creature has no job system";
    }

    /**
     * Finds the work goal by simple name in whichever selector holds it and
     * reads its private state.  Never throws: any failed read is reported as
     * unknown.
     */
    private static String gateDetail(net.minecraft.world.entity.Mob mob, String goalSimpleName) {
        // Unlike runningGoalsAny, this scans only the fields declared directly on Mob, and the
        // first selector holding a goal with that simple name wins.
        try {
            net.minecraft.world.entity.ai.goal.WrappedGoal found = null;
            for (java.lang.reflect.Field f : net.minecraft.world.entity.Mob.class.getDeclaredFields()) {
                if (!net.minecraft.world.entity.ai.goal.GoalSelector.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object sel = f.get(mob);
                if (!(sel instanceof net.minecraft.world.entity.ai.goal.GoalSelector gs)) continue;
                for (net.minecraft.world.entity.ai.goal.WrappedGoal w : gs.getAvailableGoals()) {
                    if (w.getGoal().getClass().getSimpleName().equals(goalSimpleName)) { found = w; break; }
                }
                // The inner break leaves only the goal loop; this one stops the scan of further
                // selector fields.
                if (found != null) break;
            }
            if (found == null) return " -- the work goal is not installed on this creature";
            StringBuilder sb = new StringBuilder();
            sb.append(found.isRunning() ? " -- WORKING NOW" : " -- not working");
            // Read by name from the goal class or any superclass; a value of 100 ticks prints as
            // "retries in 5s".
            Integer wait = intField(found.getGoal(), "nextStartTick");
            if (wait == null) sb.append(", retry timer unknown");
            else if (wait > 0) sb.append(String.format(", retries in %.0fs", wait / 20.0f));
            else sb.append(", ready to retry");
            Object tgt = objField(found.getGoal(), "blockPos");
            if (tgt instanceof net.minecraft.core.BlockPos bp) {
                net.minecraft.core.BlockPos asked = goalTarget(found.getGoal(), bp);
                // BlockPos.ZERO is treated as "never set", because the field is not null before
                // the goal has chosen a target.
                if (bp.equals(net.minecraft.core.BlockPos.ZERO)) {
                    sb.append(", no target chosen yet (off shift -- the goal has not run)");
                } else  {
                    sb.append(", asked for ").append(asked.toShortString());
                    sb.append(" -- ").append(squareVerdict(mob, asked));
                }
            } else sb.append(", no target block yet");
            return sb.toString();
        } catch (Throwable ignored) {
            return " -- gate state unknown";
        }
    }

    /**
     * The square the goal moves toward: what its {@code getMoveToTarget()}
     * returns, or the block above its target when it has none.
     */
    private static net.minecraft.core.BlockPos goalTarget(Object goal, net.minecraft.core.BlockPos blockPos) {
        // Walks the goal's class chain, and the first getMoveToTarget that returns a BlockPos
        // wins; a class lacking the method throws and the walk moves on. With none found, a target
        // of (10,64,-5) gives (10,65,-5).
        for (Class<?> c = goal.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod("getMoveToTarget");
                m.setAccessible(true);
                Object v = m.invoke(goal);
                if (v instanceof net.minecraft.core.BlockPos bp) return bp;
            } catch (Throwable ignored) {}
        }
        return blockPos.above();
    }

    /** The job block the creature has claimed, read from its {@code jobPoi} field; null if none. */
    private static net.minecraft.core.BlockPos claimedJob(net.minecraft.world.entity.Mob mob) {
        // Read by field name through the class chain; a missing field or a non-BlockPos value both
        // yield null.
        Object v = objField(mob, "jobPoi");
        return v instanceof net.minecraft.core.BlockPos bp ? bp : null;
    }

    /**
     * Says whether the asked square can be stood in, read from the level
     * directly, and how the creature's current route looks.
     */
    private static String squareVerdict(net.minecraft.world.entity.Mob mob, net.minecraft.core.BlockPos asked) {
        try {
            net.minecraft.world.level.Level level = mob.level();
            // These are plain air checks, so water, grass or any other non-air block in the square
            // reads as solid.
            boolean feet = level.getBlockState(asked).isAir();
            boolean head = level.getBlockState(asked.above()).isAir();
            boolean floor = !level.getBlockState(asked.below()).isAir();
            String where;
            if (!feet) where = "\u26a0 that square is solid";
            else if (!head) where = "\u26a0 no headroom there";
            else if (!floor) where = "nothing to stand on there";
            else where = "that square is clear";

            net.minecraft.world.level.pathfinder.Path path = mob.getNavigation().getPath();
            // This is the route the navigation currently holds, not one built toward the asked
            // square.
            if (path == null) return where + ", and it has no route";
            return String.format("%s; route is %d step%s%s", where, path.getNodeCount(),
                    path.getNodeCount() == 1 ? "" : "s", path.canReach() ? "" : " and the pathfinder gave up");
        } catch (Throwable ignored) {
            return "that square could not be read";
        }
    }

    /** Asks the nearest creature's navigation for trial paths and reports how each one ends. */
    private static int probePath(CommandSourceStack src) {
        // Picks the same nearest creature as /beastwho and builds fresh trial paths from where it
        // stands.
        java.util.List<Entity> near = ours(src, SEARCH_RADIUS);
        if (near.isEmpty()) {
            src.sendSuccess(() -> Component.literal("no jrhfantasy creature within " + (int) SEARCH_RADIUS + " blocks"), false);
            return 0;
        }
        Entity e = near.get(0);
        if (!(e instanceof net.minecraft.world.entity.Mob mob)) {
            src.sendSuccess(
                    () -> Component.literal(e.getType().toShortString() + " is not a mob -- nothing to path with"), false);
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("PATHFIND PROBE -- ").append(mob.getType().toShortString()).append(" #").append(mob.getId()).append('\n');
        sb.append("  standing at : ").append(mob.blockPosition().toShortString())
          .append(mob.onGround() ? " (on the ground)" : " (in the air)")
          .append(mob.isInWater() ? ", in water" : ", not in water").append('\n');
        net.minecraft.world.entity.ai.navigation.PathNavigation nav = mob.getNavigation();
        if (nav == null) {
            src.sendSuccess(() -> Component.literal(sb + "  \u26a0 this creature has no navigation at all"), false);
            return 1;
        }
        sb.append("  navigation  : ").append(nav.getClass().getSimpleName())
          .append(", node evaluator ").append(evaluatorName(nav)).append('\n');

        // straight steps at increasing distance toward its job block (along +X when it has none),
        // then the job block itself
        net.minecraft.core.BlockPos job = claimedJob(mob);
        sb.append("  its job     : ").append(job == null ? "none claimed" : job.toShortString()).append('\n');
        net.minecraft.core.BlockPos from = mob.blockPosition();
        // The direction vector points from the creature's block toward its job block, or along +X
        // when it has none.
        double dx = job == null ? 1 : job.getX() - from.getX();
        double dz = job == null ? 0 : job.getZ() - from.getZ();
        double dy = job == null ? 0 : job.getY() - from.getY();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Standing on the job block position itself gives zero length, so the probe falls back to
        // +X rather than dividing by zero.
        if (len < 0.001) { dx = 1; dy = 0; dz = 0; len = 1; }
        // Each distance is scaled along the unit direction and rounded per axis, so heights can
        // change too. For dx=3, dz=4 (length 5) from (0,64,0), step 5 gives (3,64,4), and step 1
        // rounds 0.6 and 0.8 up to (1,64,1).
        for (int step : new int[] { 1, 3, 5, 10 }) {
            net.minecraft.core.BlockPos t = new net.minecraft.core.BlockPos(
                    from.getX() + (int) Math.round(dx / len * step),
                    from.getY() + (int) Math.round(dy / len * step),
                    from.getZ() + (int) Math.round(dz / len * step));
            sb.append(String.format("  %2d blocks   : %s%n", step, describePath(nav, t)));
        }
        if (job != null) {
            // The block above the job block is probed, since that is where a creature would stand.
            sb.append("  ITS JOB     : ").append(describePath(nav, job.above())).append('\n');
        }
        String out = sb.toString();
        src.sendSuccess(() -> Component.literal(out), false);
        return 1;
    }

    /**
     * Returns one report line for a trial path to the target, giving step count, end node,
     * distance short and whether it reaches; an exception from the pathfinder is reported by its
     * class name.
     */
    private static String describePath(net.minecraft.world.entity.ai.navigation.PathNavigation nav,
            net.minecraft.core.BlockPos target) {
        try {
            // Accuracy 0 means only a path that ends on the target counts as reaching it. The
            // probe only builds paths, never passes them to moveTo, and puts back the target and
            // reach range the navigation records, so the creature keeps its current route.
            Object keptTarget = objField(nav, "targetPos");
            Integer keptRange = intField(nav, "reachRange");
            net.minecraft.world.level.pathfinder.Path p = nav.createPath(target, 0);
            setField(nav, "targetPos", keptTarget);
            // A null range is skipped so no null is written into an int field; when a field cannot
            // be found, setField leaves it untouched.
            if (keptRange != null) setField(nav, "reachRange", keptRange);
            if (p == null) return "to " + target.toShortString() + " -- NO PATH AT ALL";
            net.minecraft.world.level.pathfinder.Node end = p.getEndNode();
            if (end == null) return "to " + target.toShortString() + " -- " + p.getNodeCount() + " steps but no end node";
            net.minecraft.core.BlockPos endPos = new net.minecraft.core.BlockPos(end.x, end.y, end.z);
            // Straight-line distance from the path's end node to the target: ending at (3,64,0)
            // for a target of (5,64,0) gives 2.0 blocks short.
            double shortBy = Math.sqrt(endPos.distSqr(target));
            return String.format("to %s -- %d step%s, ends at %s, %.1f blocks short, %s",
                    target.toShortString(), p.getNodeCount(), p.getNodeCount() == 1 ? "" : "s",
                    endPos.toShortString(), shortBy, p.canReach() ? "REACHES IT" : "\u26a0 DOES NOT REACH");
        } catch (Throwable t) {
            return "to " + target.toShortString() + " -- the pathfinder threw " + t.getClass().getSimpleName();
        }
    }

    private static String evaluatorName(net.minecraft.world.entity.ai.navigation.PathNavigation nav) {
        try {
            // Only fields declared on the superclass of the navigation's runtime class are
            // searched for the PathFinder; then the first NodeEvaluator-typed field on that
            // pathfinder's own class gives the name.
            for (java.lang.reflect.Field f : nav.getClass().getSuperclass().getDeclaredFields()) {
                if (!net.minecraft.world.level.pathfinder.PathFinder.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object pf = f.get(nav);
                if (pf == null) continue;
                for (java.lang.reflect.Field g : pf.getClass().getDeclaredFields()) {
                    if (!net.minecraft.world.level.pathfinder.NodeEvaluator.class.isAssignableFrom(g.getType())) continue;
                    g.setAccessible(true);
                    Object ne = g.get(pf);
                    return ne == null ? "unknown" : ne.getClass().getSimpleName();
                }
            }
            return "unknown";
        } catch (Throwable e) {
            return "unknown";
        }
    }

    /**
     * Reports where the tengu's anchor is, how far it is from it in each
     * plane against its radius, whether the goal that brings it back is
     * running, and what could be holding that goal back.
     */
    private static String anchorLineTengu(TenguEntity t) {
        net.minecraft.core.BlockPos a = t.getAnchorPos();
        // With no anchor, the report stops at this one line and skips the distance and goal
        // details.
        if (a == null) {
            return String.format("%n  ANCHOR     : none yet -- the goal stands down (a tengu saved before 0.26.90 reads this until its next tick)");
        }
        double dh = t.horizontalDistanceToAnchor();
        double dv = t.verticalDistanceToAnchor();
        int rh = t.getAnchorRadius();
        int rv = t.getAnchorRadiusY();
        boolean running = goalRunning(t, "ReturnToAnchorGoal");
        // The text shows the radius as the engage threshold and half of it (integer division) as
        // the release threshold, so radius 5 prints "engages past 5, releases inside 2". OUT marks
        // a distance strictly above the radius, such as 16.4 of 16; each leading %n starts a new
        // line after the text already built.
        return String.format("%n  ANCHOR     : %s%n  HORIZONTAL : %.1f of %d  (engages past %d, releases inside %d)%s%n  VERTICAL   : %.1f of %d  (engages past %d, releases inside %d)%s%n  ANCHOR GOAL: %s   backstop counter %d%n  SUPPRESSORS: target=%s sleeping=%s suspended=%s",
                a.toShortString(),
                dh, rh, rh, rh / 2, dh > rh ? "  <-- OUT" : "",
                dv, rv, rv, rv / 2, dv > rv ? "  <-- OUT" : "",
                running ? "RUNNING" : "not running",
                t.anchorStuckTicks(),
                t.getTarget() != null, t.isSleeping(), t.isAnchorSuspended());
    }

    /** The merfolk form of {@link #anchorLineTengu}. */
    private static String anchorLine(MerfolkEntity m) {
        // Same layout and rules as the tengu form, reading the matching accessors on
        // MerfolkEntity.
        net.minecraft.core.BlockPos a = m.getAnchorPos();
        if (a == null) {
            return String.format("%n  ANCHOR     : none yet -- the goal stands down (a merfolk saved before 0.26.86 reads this until its next tick)");
        }
        double dh = m.horizontalDistanceToAnchor();
        double dv = m.verticalDistanceToAnchor();
        int rh = m.getAnchorRadius();
        int rv = m.getAnchorRadiusY();
        boolean running = goalRunning(m, "ReturnToAnchorGoal");
        return String.format("%n  ANCHOR     : %s%n  HORIZONTAL : %.1f of %d  (engages past %d, releases inside %d)%s%n  VERTICAL   : %.1f of %d  (engages past %d, releases inside %d)%s%n  ANCHOR GOAL: %s   backstop counter %d%n  SUPPRESSORS: target=%s sleeping=%s suspended=%s",
                a.toShortString(),
                dh, rh, rh, rh / 2, dh > rh ? "  <-- OUT" : "",
                dv, rv, rv, rv / 2, dv > rv ? "  <-- OUT" : "",
                running ? "RUNNING" : "not running",
                m.anchorStuckTicks(),
                m.getTarget() != null, m.isSleeping(), m.isAnchorSuspended());
    }

    /**
     * Reports when a trader may refill next (12000 ticks after its last
     * restock) and whether it has any out-of-stock offer to refill.
     */
    private static String restockLine(String kind, boolean isTrader, long lastRestock, int outOfStock, long now) {
        // Non-traders get a single line. A negative out-of-stock count means no offer list has
        // been built yet, and zero means there is nothing to refill.
        if (!isTrader) {
            return String.format("%n  RESTOCK    : not a trader -- %s has no offers to refill", kind);
        }
        String stock;
        if (outOfStock < 0) stock = "no offer list built yet";
        else if (outOfStock == 0) stock = "nothing out of stock -- \u26a0 A REFILL NEEDS AN EMPTY TRADE AND THERE IS NONE";
        else stock = String.format("%d offer(s) OUT OF STOCK -- eligible to refill", outOfStock);

        if (lastRestock <= 0) return String.format("%n  RESTOCK    : never restocked since it loaded; %s", stock);
        // 12000 ticks is half of a 24000-tick day. A last restock at 30000 with now at 36000 gives
        // due 42000 and 6000 ticks left, about 300 seconds or 0.25 of a day.
        long due = lastRestock + 12000L;
        long left = due - now;
        String when;
        if (left <= 0) {
            when = String.format("last refilled %d ticks ago -- \u26a0 THE CLOCK IS READY NOW", now - lastRestock);
        } else {
            when = String.format("next eligible in %d ticks -- about %d seconds, %.2f of a Minecraft day",
                    left, left / 20L, left / 24000.0);
        }
        return String.format("%n  RESTOCK    : %s; %s", when, stock);
    }

    /** Reports the outcome of the last trade level-up recorded on the tengu. */
    private static String tradeTierLineTengu(TenguEntity t) {
        // A tier of zero or below is read as "nothing recorded"; the trade xp is shown instead.
        if (t.lastTierAttempted() <= 0) {
            return String.format("%n  TRADE TIER : no level-up recorded since this creature loaded (trade xp %d)",
                    t.getVillagerXp());
        }
        return String.format("%n  TRADE TIER : last level-up went to tier %d, profession %s, offers added %d",
                t.lastTierAttempted(), t.lastTierProfession(), t.lastTierOffersAdded());
    }

    /**
     * Merfolk form of tradeTierLineTengu, with the same output.
     */
    private static String tradeTierLine(MerfolkEntity m) {
        if (m.lastTierAttempted() <= 0) {
            return String.format("%n  TRADE TIER : no level-up recorded since this creature loaded (trade xp %d)",
                    m.getVillagerXp());
        }
        return String.format("%n  TRADE TIER : last level-up went to tier %d, profession %s, offers added %d",
                m.lastTierAttempted(), m.lastTierProfession(), m.lastTierOffersAdded());
    }

    /**
     * Reads a private {@code int} field by name, searching up the class chain;
     * null when no class has it.  Purely for the diagnostics here -- never a
     * gameplay read.
     */
    private static Integer intField(Object o, String name) {
        // The first class declaring the name wins. getInt throws on a non-int field, and the walk
        // then goes on to the superclass; null means no readable int was found.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(o);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Same walk as intField for any field type; primitive values come back boxed from Field.get.
     */
    private static Object objField(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /** Same chain walk as objField, writing the first field found with the name. */
    private static void setField(Object o, String name, Object value) {
        // When no class in the chain has a writable field of that name, the call does nothing.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(o, value);
                return;
            } catch (Throwable ignored) {}
        }
    }

    /** Whether a goal with the given simple class name is running right now. */
    private static boolean goalRunning(Mob mob, String simpleName) {
        // Returns false both for mobs without debugGoals and on any exception while reading.
        try {
            for (net.minecraft.world.entity.ai.goal.WrappedGoal w : goalsOf(mob)) {
                if (w.isRunning() && w.getGoal().getClass().getSimpleName().equals(simpleName)) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Other mobs get an empty set, so runningGoals reports "(none running)" for them.
     */
    private static Set<net.minecraft.world.entity.ai.goal.WrappedGoal> goalsOf(net.minecraft.world.entity.Mob mob) {
        if (mob instanceof TenguEntity t) return t.debugGoals();
        if (mob instanceof MerfolkEntity m) return m.debugGoals();
        return java.util.Set.of();
    }

    private static int whoAll(CommandSourceStack src) {
        Vec3 at = src.getPosition();
        java.util.List<Entity> near = ours(src, SEARCH_RADIUS);
        if (near.isEmpty()) {
            src.sendSuccess(() -> Component.literal("no jrhfantasy creature within " + (int) SEARCH_RADIUS + " blocks"), false);
            return 0;
        }
        StringBuilder sb = new StringBuilder("nearest jrhfantasy creatures:\n");
        int n = 0;
        for (Entity e : near) {
            // Only the first eight creatures get a line, but n still counts every one, so the
            // command returns the full number found.
            if (n++ >= 8) continue;
            if (!(e instanceof net.minecraft.world.entity.Mob mob)) continue;
            Vec3 v = mob.getDeltaMovement();
            // Horizontal speed in blocks per second; anything under 0.05 prints as STILL.
            double bps = Math.sqrt(v.x * v.x + v.z * v.z) * 20.0;
            sb.append(String.format("  %-22s %5.1fm  %s  path=%s  %s%n",
                    e.getType().toShortString(), Math.sqrt(e.distanceToSqr(at)),
                    bps < 0.05 ? "STILL " : String.format("%.1f b/s", bps),
                    mob.getNavigation().getPath() == null ? "no " : "yes",
                    runningGoalsAny(mob)));
        }
        String out = sb.toString();
        src.sendSuccess(() -> Component.literal(out), false);
        return n;
    }

    /** Lists the goals that are actually running right now, by class name. */
    private static String runningGoals(Mob mob) {
        // Reads through the creatures' debugGoals accessor, not reflection, and marks each
        // priority with "p" to tell this format apart from runningGoalsAny.
        StringBuilder sb = new StringBuilder();
        for (net.minecraft.world.entity.ai.goal.WrappedGoal wrapped : goalsOf(mob)) {
            if (!wrapped.isRunning()) continue;
            sb.append(wrapped.getGoal().getClass().getSimpleName())
              .append("(p").append(wrapped.getPriority()).append(") ");
        }
        return sb.isEmpty() ? "(none running)" : sb.toString();
    }
}
