package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySelector;

/**
 * Eclipse creatures: when an eclipse starts, creatures are placed around each
 * Fantasy player under an open sky, and they leave again once no player has
 * been near them for a while.
 *
 * This holds the server-side rules: eligibility, placement and the presence
 * rule. The creatures' own behaviour is entity-side.
 */
public final class EclipseCreatures {

	/** How close a player has to be to keep a creature from leaving. */
	public static final double STAY_RADIUS = 32.0;

	/** Ticks without a player near before a creature leaves. */
	public static final int LEAVE_AFTER_TICKS = 600;

	private EclipseCreatures() {
	}

	public static void register() {
		EclipseEvents.onStarted(EclipseCreatures::onStarted);
	}

	/** Whether a green (or else blue) creature may live in this level right now. */
	public static boolean mayLive(net.minecraft.server.level.ServerLevel level, boolean green) {
		if (level.dimension() != JrhFantasy.FANTASY_LEVEL) {
			return false;
		}
		EclipseSettings s = EclipseSettings.get();
		EclipseSchedule.Eclipse c = EclipseSchedule.current(
				EclipseClock.get(level.getServer()).runTicks(), s);
		// A creature may live only while a current eclipse carries its colour. Once the eclipse
		// ends this is false.
		return c != null && (green ? c.kind().hasGreen() : c.kind().hasBlue());
	}

	/** Mobs this matches never leave. */
	public static java.util.function.Predicate<net.minecraft.world.entity.Mob> NEVER_LEAVES = m -> false;

	/**
	 * One tick of the presence rule for a creature. Named mobs
	 * ({@code hasCustomName}) never leave, nor does anything
	 * {@link #NEVER_LEAVES} matches; otherwise a creature with no player inside
	 * {@link #STAY_RADIUS} for {@link #LEAVE_AFTER_TICKS} should leave.
	 *
	 * Returns the new last-contact tick for the caller to store, or
	 * {@link Long#MIN_VALUE} to leave.
	 */
	public static long stayOrLeave(net.minecraft.server.level.ServerLevel level,
			net.minecraft.world.entity.Mob mob, long lastNear) {
		// Uses the level's game time, not the eclipse running-time, so lastNear must be stored in
		// game time too.
		long now = level.getGameTime();
		if (mob.hasCustomName() || NEVER_LEAVES.test(mob)) {
			return now;
		}
		if (level.getNearestPlayer(mob.getX(), mob.getY(), mob.getZ(),
				STAY_RADIUS, EntitySelector.NO_SPECTATORS) != null) {
			return now;
		}
		// Any negative lastNear counts as unstamped, including a stored Long.MIN_VALUE.
		if (lastNear < 0) {
			// No contact stamped yet: start the timer now.
			return now;
		}
		// Example: with lastNear 1,000 and now 1,600, 600 ≥ 600, so the creature leaves. Otherwise
		// lastNear is returned unchanged so the timer keeps running.
		return (now - lastNear) >= LEAVE_AFTER_TICKS ? Long.MIN_VALUE : lastNear;
	}

	/** A puff of dust, then the mob is discarded. */
	public static void witherAway(net.minecraft.server.level.ServerLevel level,
			net.minecraft.world.entity.Mob mob) {
		// 20 particles centred at mid-height, spread over half the width and a third of the
		// height.
		level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
				mob.getX(), mob.getY() + mob.getBbHeight() / 2.0f, mob.getZ(),
				20, mob.getBbWidth() / 2.0f, mob.getBbHeight() / 3.0f, mob.getBbWidth() / 2.0f, 0.02);
		mob.discard();
	}

	/** A player in Fantasy, not spectating, under open sky. */
	public static boolean eligible(ServerPlayer p) {
		// The sky test is at the block above the feet, roughly head height.
		return p.level().dimension() == JrhFantasy.FANTASY_LEVEL
				&& !p.isSpectator()
				&& p.level().canSeeSky(p.blockPosition().above());
	}

	private static void onStarted(MinecraftServer server, EclipseSchedule.Kind kind) {
		// With creatures turned off, eclipses still start but nothing is placed.
		if (!EclipseSettings.get().creatures()) {
			return;
		}
		// Each eligible player gets their own placements, so players standing together each add
		// creatures.
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (eligible(p)) {
				spawnFor(p, kind);
			}
		}
	}

	/**
	 * Places the creatures the kind brings near the player: a flytrap on the
	 * ground for green, a sky wisp in the air for blue, both for a kind with
	 * both. Returns the creatures placed; a failed placement is simply absent
	 * from the list.
	 */
	public static java.util.List<net.minecraft.world.entity.Mob> spawnFor(ServerPlayer p,
			EclipseSchedule.Kind kind) {
		java.util.List<net.minecraft.world.entity.Mob> out = new java.util.ArrayList<>();
		net.minecraft.server.level.ServerLevel level = p.level();
		if (kind.hasGreen()) {
			net.minecraft.world.entity.Mob m = place(level, p, true);
			if (m != null) {
				out.add(m);
				cue(p, m, SoundEvents.RAVAGER_ROAR, 0.6f);
			}
		}
		if (kind.hasBlue()) {
			net.minecraft.world.entity.Mob m = place(level, p, false);
			if (m != null) {
				out.add(m);
				cue(p, m, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f);
			}
		}
		// One line for the whole kind.
		if (!out.isEmpty()) {
			p.sendOverlayMessage(Component.translatable(
					"message.jrhfantasy.eclipse.creature." + kind.word()));
		}
		return out;
	}

	/** Plays a creature's arrival sound to the player at the creature's position. */
	private static void cue(ServerPlayer p, net.minecraft.world.entity.Mob m,
			net.minecraft.sounds.SoundEvent sound, float pitch) {
		p.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
				net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
				net.minecraft.sounds.SoundSource.HOSTILE, m.getX(), m.getY(), m.getZ(),
				3.0f, pitch, p.getRandom().nextLong()));
	}

	/**
	 * Places one creature at a configured distance from the player, under open
	 * sky. {@code ground} puts a flytrap on dry, solid ground; otherwise a sky
	 * wisp is placed a few blocks above the ground.
	 */
	private static net.minecraft.world.entity.Mob place(net.minecraft.server.level.ServerLevel level,
			ServerPlayer p, boolean ground) {
		EclipseSettings s = EclipseSettings.get();
		net.minecraft.util.RandomSource rnd = p.getRandom();
		// Up to 48 tries, each at a fresh angle and distance. If all fail, the method returns
		// null.
		for (int attempt = 0; attempt < 48; attempt++) {
			double ang = rnd.nextDouble() * Math.PI * 2.0;
			// The distance is uniform between min and max; with min equal to max it is fixed.
			double dist = s.creatureMinDistance()
					+ rnd.nextDouble() * (s.creatureMaxDistance() - s.creatureMinDistance());
			int x = (int) Math.floor(p.getX() + Math.cos(ang) * dist);
			int z = (int) Math.floor(p.getZ() + Math.sin(ang) * dist);
			// Columns in unloaded chunks are skipped rather than loaded.
			if (!level.hasChunkAt(new net.minecraft.core.BlockPos(x, 0, z))) {
				continue;
			}
			// MOTION_BLOCKING counts fluids, so the spot can sit on water's surface; the fluid
			// check rejects that for a flytrap.
			int ground_y = level.getHeight(
					net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z);
			net.minecraft.core.BlockPos pos =
					new net.minecraft.core.BlockPos(x, ground_y, z);
			if (ground) {
				// No fluid at or below the spot, and a sturdy top face to stand on.
				if (!level.getFluidState(pos.below()).isEmpty()
						|| !level.getFluidState(pos).isEmpty()
						|| !level.getBlockState(pos.below())
								.isFaceSturdy(level, pos.below(),
										net.minecraft.core.Direction.UP)) {
					continue;
				}
			} else {
				// A few blocks above the ground.
				pos = pos.above(3 + rnd.nextInt(3));
			}
			// The settlement rule is asked as for a NATURAL spawn, while the mob itself is created
			// with reason EVENT.
			if (!level.canSeeSky(pos)
					|| com.soldelio.jrhfantasy.spawn.SettlementExclusion.refuse(
							ground ? EclipseEntities.ECLIPSE_FLYTRAP : EclipseEntities.SKY_WISP,
							level, net.minecraft.world.entity.EntitySpawnReason.NATURAL, pos)) {
				continue;
			}
			net.minecraft.world.entity.Mob m = (net.minecraft.world.entity.Mob)
					(ground ? EclipseEntities.ECLIPSE_FLYTRAP : EclipseEntities.SKY_WISP)
							.create(level, net.minecraft.world.entity.EntitySpawnReason.EVENT);
			// A failed create ends placement instead of using up the remaining tries.
			if (m == null) {
				return null;
			}
			// Centred on the block with a random facing.
			m.snapTo(x + 0.5, pos.getY(), z + 0.5, rnd.nextFloat() * 360.0f, 0.0f);
			if (level.noCollision(m, m.getBoundingBox()) && !level.containsAnyLiquid(m.getBoundingBox())) {
				// Persistent, so normal despawning does not remove it; leaving is handled only by
				// stayOrLeave.
				m.setPersistenceRequired();
				level.addFreshEntity(m);
				return m;
			}
		}
		return null;
	}
}
