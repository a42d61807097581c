package com.soldelio.jrhfantasy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;

/**
 * Caps the number of monsters in the fantasy level. Periodically counts the non-persistent,
 * unnamed monsters and discards the excess, farthest from any player first.
 */
public final class FantasyMonsterCap {

    /** Maximum number of counted monsters kept in the fantasy level. */
    public static final int MONSTER_CAP = 30;

    /** Server ticks between checks (10 s). */
    private static final int CHECK_INTERVAL = 200;

    private FantasyMonsterCap() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs on every 200th server tick; every other tick costs only this modulo.
            if (server.getTickCount() % CHECK_INTERVAL != 0) {
                return;
            }
            ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
            // When the fantasy level is not loaded, the check is skipped.
            if (fantasy == null) {
                return;
            }
            cull(fantasy);
        });
    }

    /** Discards monsters farthest-first down to the cap; returns how many went.
     *  Persistent and custom-named monsters are neither counted nor discarded. */
    public static int cull(ServerLevel fantasy) {
        List<Mob> monsters = new ArrayList<>();
        for (Entity e : fantasy.getAllEntities()) {
            // Persistent and named monsters are left out of the count, so they never push others
            // over the cap.
            if (e instanceof Mob m
                    && m.getType().getCategory() == MobCategory.MONSTER
                    && !m.isPersistenceRequired()
                    && !m.hasCustomName()) {
                monsters.add(m);
            }
        }
        int excess = monsters.size() - MONSTER_CAP;
        if (excess <= 0) {
            cullsUnderCap++;
            return 0;
        }
        // farthest from their nearest player first
        monsters.sort((a, b) -> Double.compare(distToNearestPlayer(fantasy, b),
                distToNearestPlayer(fantasy, a)));
        // Example: 34 counted monsters give an excess of 4, so the four farthest are discarded.
        for (int i = 0; i < excess; i++) {
            Mob doomed = monsters.get(i);
            String id = BuiltInRegistries.ENTITY_TYPE
                    .getKey(doomed.getType()).toString();
            // Counted by entity type id. The LinkedHashMap keeps the order in which types were
            // first discarded.
            DISCARDS_BY_TYPE.merge(id, 1, Integer::sum);
            discardsTotal++;
            doomed.discard();
        }
        return excess;
    }

    // ---- statistics ----------------------------------------------------------------

    public static volatile int discardsTotal = 0;
    public static final Map<String, Integer> DISCARDS_BY_TYPE =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /** Checks that found the counted monsters at or below the cap. */
    public static volatile int cullsUnderCap = 0;

    private static double distToNearestPlayer(ServerLevel level, Mob m) {
        // Squared distance is enough, because only the ordering is used. With no players,
        // MAX_VALUE is returned.
        double best = Double.MAX_VALUE;
        for (Player p : level.players()) {
            best = Math.min(best, m.distanceToSqr(p));
        }
        return best;
    }
}
