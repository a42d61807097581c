package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.PayloadTypeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * World state for eclipses: the running-time count and the ledger of entered
 * eclipses, the payload that mirrors them to clients, and the server tick that
 * detects sky-state changes and fires the matching events.
 */
public final class EclipseClock extends SavedData {

	/** How many entered eclipses the ledger keeps. */
	public static final int LEDGER_SIZE = 8;

	/**
	 * index and kind come from the eclipse's schedule. start is in running-time ticks, not game
	 * time.
	 */
	public record LedgerEntry(long index, String kind, long start) {

		static final Codec<LedgerEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
				Codec.LONG.fieldOf("index").forGetter(LedgerEntry::index),
				Codec.STRING.fieldOf("kind").forGetter(LedgerEntry::kind),
				Codec.LONG.fieldOf("start").forGetter(LedgerEntry::start)
		).apply(i, LedgerEntry::new));
	}

	public static final Codec<EclipseClock> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.LONG.fieldOf("run_ticks").forGetter(c -> c.runTicks),
			LedgerEntry.CODEC.listOf().optionalFieldOf("ledger", java.util.List.of()).forGetter(c -> c.ledger)
	).apply(i, EclipseClock::new));

	@SuppressWarnings("deprecation")
	public static final SavedDataType<EclipseClock> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("jrhfantasy", "eclipse_clock"),
			() -> new EclipseClock(0L, java.util.List.of()),
			CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

	private long runTicks;
	private final java.util.List<LedgerEntry> ledger;

	// Server-only transition engine. Not saved: it is set to the current state
	// at every server start, so loading a save never re-fires a beat and only
	// changes observed in this run are detected.
	private static EclipseSchedule.State lastState;

	private EclipseClock(long runTicks, java.util.List<LedgerEntry> ledger) {
		this.runTicks = runTicks;
		// Copied into a mutable list because the one from the codec or the default may be
		// immutable, and act() appends and trims it.
		this.ledger = new java.util.ArrayList<>(ledger);
	}

	public static EclipseClock get(MinecraftServer server) {
		// Kept in the overworld's storage, so there is one count per server whichever dimension
		// asks.
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	public long runTicks() {
		return runTicks;
	}

	public java.util.List<LedgerEntry> ledger() {
		// A snapshot: callers cannot change the ledger, and later entries do not show up in a list
		// already handed out.
		return java.util.List.copyOf(ledger);
	}

	// --- client mirror ---

	/**
	 * Mirror of the clock and the settings the visuals need, sent on join, on
	 * every sky-state change and every 40 ticks. Plain ticks as fields.
	 */
	public record SyncPayload(boolean enabled, long runTicks, long dayTicks, int doubleEvery, long singleTicks,
	                          long doubleTicks, long warningTicks, long offsetTicks) implements CustomPacketPayload {

		public static final Type<SyncPayload> TYPE = new Type<>(
				Identifier.fromNamespaceAndPath("jrhfantasy", "eclipse_sync"));

		/**
		 * Write and read order must match field for field. Adding a field means changing both
		 * lambdas, the record and of().
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC = StreamCodec.of(
				(buf, p) -> {
					buf.writeBoolean(p.enabled());
					buf.writeLong(p.runTicks());
					buf.writeLong(p.dayTicks());
					buf.writeInt(p.doubleEvery());
					buf.writeLong(p.singleTicks());
					buf.writeLong(p.doubleTicks());
					buf.writeLong(p.warningTicks());
					buf.writeLong(p.offsetTicks());
				},
				buf -> new SyncPayload(buf.readBoolean(), buf.readLong(), buf.readLong(), buf.readInt(),
						buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong()));

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		/** The synced values as settings, with the defaults for everything not synced. */
		public EclipseSettings settings() {
			// Creature and light settings are not synced, so the client always sees the defaults
			// for them.
			EclipseSettings d = EclipseSettings.DEFAULTS;
			return new EclipseSettings(enabled, dayTicks, doubleEvery, singleTicks, doubleTicks, warningTicks,
					offsetTicks, d.creatures(), d.creatureMinDistance(), d.creatureMaxDistance(),
					d.singleSkyLight(), d.doubleSkyLight(), d.bedsRefuse());
		}

		static SyncPayload of(long run, EclipseSettings s) {
			return new SyncPayload(s.enabled(), run, s.dayTicks(), s.doubleEvery(), s.singleTicks(),
					s.doubleTicks(), s.warningTicks(), s.offsetTicks());
		}
	}

	/**
	 * Running-time as last counted by the server, or -1 while no server is
	 * running.
	 */
	private static volatile long liveRun = -1L;
	/**
	 * 40 ticks is 2 seconds at 20 ticks/s.
	 */
	private static final int SYNC_INTERVAL = 40;

	/** Last known running-time, or -1 when there is none. */
	public static long liveRunTicks() {
		// volatile, so a read from another thread sees the latest value written by the server
		// tick.
		return liveRun;
	}

	public static void register() {
		PayloadTypeRegistry.clientboundPlay().register(SyncPayload.TYPE, SyncPayload.CODEC);

		ServerLifecycleEvents.SERVER_STARTING.register(server ->
				EclipseSettings.load(FabricLoader.getInstance().getConfigDir()));

		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// The state at start is taken as already seen. An eclipse in progress in the save is
			// not re-entered or re-announced.
			lastState = EclipseSchedule.state(get(server).runTicks, EclipseSettings.get());
			liveRun = get(server).runTicks;
		});
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			lastState = null;
			liveRun = -1L;
		});

		ServerTickEvents.END_SERVER_TICK.register(EclipseClock::onServerTick);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
				ServerPlayNetworking.send(handler.getPlayer(),
						SyncPayload.of(get(server).runTicks, EclipseSettings.get())));
	}

	private static void onServerTick(MinecraftServer server) {
		// lastState is null before SERVER_STARTED and after SERVER_STOPPED.
		if (lastState == null || !server.tickRateManager().runsNormally()) {
			// Before the engine is ready, or while the server's ticking is
			// frozen: count nothing and raise no transition.
			return;
		}
		EclipseClock clock = get(server);
		// Counts only ticks the server actually runs. It is marked dirty every tick so the count
		// is saved.
		clock.runTicks++;
		liveRun = clock.runTicks;
		clock.setDirty();
		// act() may already have synced on a change; on a multiple of 40 the mirror is sent a
		// second time that tick.
		clock.act(server);
		if (clock.runTicks % SYNC_INTERVAL == 0) {
			clock.syncAll(server);
		}
	}

	/** Sets running-time directly. */
	public void setRunTicks(MinecraftServer server, long t) {
		// Negative times clamp to 0. lastState is left as it was, so the next tick fires any
		// transitions the jump causes, once.
		this.runTicks = Math.max(0L, t);
		liveRun = runTicks;
		this.setDirty();
		syncAll(server);
	}

	/**
	 * Notices a sky-state change since the last tick: tells Fantasy players,
	 * enters a started eclipse in the ledger, fires the start and end events
	 * and pushes the mirror to every player.
	 */
	private void act(MinecraftServer server) {
		EclipseSettings s = EclipseSettings.get();
		EclipseSchedule.State now = EclipseSchedule.state(runTicks, s);
		EclipseSchedule.State was = lastState;
		if (now == was) {
			return;
		}
		lastState = now;
		EclipseSchedule.Eclipse cur = EclipseSchedule.current(runTicks, s);
		// Any state other than NONE or WARNING counts as an eclipse. kindOf maps every such state
		// that is not GREEN or BLUE to DOUBLE, so a new State needs a case there.
		boolean wasEclipse = was != EclipseSchedule.State.NONE && was != EclipseSchedule.State.WARNING;
		boolean isEclipse = cur != null;

		// The old eclipse is ended before any warning or start. A jump straight from one eclipse
		// into another announces the end first.
		if (wasEclipse) {
			EclipseSchedule.Kind ended = kindOf(was);
			tellFantasy(server, Component.translatable("message.jrhfantasy.eclipse.end." + ended.word()), false);
			EclipseEvents.fireEnded(server, ended);
		}
		if (now == EclipseSchedule.State.WARNING) {
			// In the WARNING state an upcoming eclipse is assumed to exist.
			EclipseSchedule.Eclipse nx = EclipseSchedule.next(runTicks, s);
			tellFantasy(server, Component.translatable("message.jrhfantasy.eclipse.warning." + nx.kind().word()), true);
		}
		if (isEclipse) {
			// Enter the ledger only once an eclipse has begun, never on its warning.
			ledger.add(new LedgerEntry(cur.index(), cur.kind().word(), cur.start()));
			// Oldest entries are dropped from the front, keeping at most LEDGER_SIZE (8). The
			// Almanac shows the latest five of these.
			while (ledger.size() > LEDGER_SIZE) {
				ledger.remove(0);
			}
			tellFantasy(server, Component.translatable("message.jrhfantasy.eclipse.start." + cur.kind().word()), false);
			EclipseEvents.fireStarted(server, cur.kind());
		}
		syncAll(server);
	}

	private static EclipseSchedule.Kind kindOf(EclipseSchedule.State st) {
		return st == EclipseSchedule.State.GREEN ? EclipseSchedule.Kind.GREEN
				: st == EclipseSchedule.State.BLUE ? EclipseSchedule.Kind.BLUE : EclipseSchedule.Kind.DOUBLE;
	}

	/**
	 * Fantasy-only feedback: the line as an overlay message and, if asked, a
	 * bell sound at the player.
	 */
	private static void tellFantasy(MinecraftServer server, Component line, boolean bell) {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			// Only the messages are limited to Fantasy. The ledger, events and sync happen
			// whatever dimension players are in.
			if (p.level().dimension() != JrhFantasy.FANTASY_LEVEL) {
				continue;
			}
			p.sendOverlayMessage(line);
			if (bell) {
				// The bell is sent to this player alone, at their position, volume 2 and pitch
				// 0.5.
				p.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
						net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT
								.wrapAsHolder(SoundEvents.BELL_BLOCK),
						SoundSource.AMBIENT,
						p.getX(), p.getY(), p.getZ(),
						2.0f, 0.5f, p.getRandom().nextLong()));
			}
		}
	}

	/** Pushes the mirror to every player. */
	private void syncAll(MinecraftServer server) {
		SyncPayload payload = SyncPayload.of(runTicks, EclipseSettings.get());
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(p, payload);
		}
	}

	/** Server-side query of the current sky state for other systems. */
	public static EclipseSchedule.State stateNow(MinecraftServer server) {
		return EclipseSchedule.state(get(server).runTicks, EclipseSettings.get());
	}
}
