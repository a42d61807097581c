package com.soldelio.jrhfantasy.beast.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

/** Per-family natural-spawn caps. Each check scans a box around the mob per spawn
 *  attempt. All caps are natural-spawn only. */
public final class SpawnCaps {
	private SpawnCaps() {}

	public static final int CYCLOPS_CAP  = 1;
	public static final int TROLL_CAP    = 2;
	public static final int MINOTAUR_CAP = 3;
	public static final int CRAB_CAP     = 4;


	// Refusal counters (diagnostic).
	public static final AtomicInteger REFUSED_CYCLOPS  = new AtomicInteger();
	public static final AtomicInteger REFUSED_TROLL    = new AtomicInteger();
	public static final AtomicInteger REFUSED_MINOTAUR = new AtomicInteger();
	public static final AtomicInteger REFUSED_CRAB     = new AtomicInteger();
	public static final AtomicInteger REFUSED_ALLIGATOR = new AtomicInteger();
	public static final AtomicInteger REFUSED_ALLIGATOR_DRY = new AtomicInteger();
	public static final AtomicInteger REFUSED_FROST_TROLL = new AtomicInteger();

	private static final double RADIUS = 128.0;

	public static int countNearby(Mob mob, LevelAccessor level) {
		AABB box = new AABB(mob.blockPosition()).inflate(RADIUS);
		@SuppressWarnings("unchecked")
		Class<Mob> cls = (Class<Mob>) mob.getClass();
		// Matches the mob's runtime class (subclasses included), counting only live entities other
		// than the mob itself, within a box 256 blocks across.
		return level.getEntitiesOfClass(cls, box, e -> e != mob && e.isAlive()).size();
	}

	/** True if the cap is hit (caller refuses the spawn); only gates naturally-spawning reasons.
	 *  Bumps the passed diagnostic counter on refusal. */
	public static boolean refuse(Mob mob, LevelAccessor level, EntitySpawnReason reason, int cap, AtomicInteger refused) {
		// Every reason other than NATURAL passes, so spawners, eggs, commands and chunk generation
		// are never capped here.
		if (reason != EntitySpawnReason.NATURAL) return false;
		// The count excludes the candidate, so a cap of 1 refuses as soon as one other live mob of
		// the class is within range.
		if (countNearby(mob, level) >= cap) {
			refused.incrementAndGet();
			return true;
		}
		return false;
	}
}
