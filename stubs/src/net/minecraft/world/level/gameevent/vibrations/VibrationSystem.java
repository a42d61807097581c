// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gameevent.vibrations;

import java.util.Optional;
import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.GameEventListener;
import net.minecraft.world.level.gameevent.PositionSource;
import net.minecraft.world.phys.Vec3;

public interface VibrationSystem {
    Data getVibrationData();

    User getVibrationUser();

    /** A vibration on its way to the listener: what, where from, who caused it, and how far it travels. */
    record Vibration(Holder<GameEvent> event, float distance, Vec3 pos, Entity source, Entity projectileOwner) {
    }

    /** The listener's state: at most one vibration in flight, and the ticks until it arrives. */
    class Data {
        /** Only the travel time is kept across saves; a vibration in flight is not. */
        public static final Codec<Data> CODEC = Codec.INT.xmap(Data::new, d -> d.travelTimeInTicks);

        private Vibration currentVibration;
        private int travelTimeInTicks;

        public Data() {
        }

        private Data(int travelTimeInTicks) {
            this.travelTimeInTicks = travelTimeInTicks;
        }

        public Vibration getCurrentVibration() {
            return currentVibration;
        }

        public void setCurrentVibration(Vibration vibration) {
            this.currentVibration = vibration;
        }

        public int getTravelTimeInTicks() {
            return travelTimeInTicks;
        }

        public void setTravelTimeInTicks(int ticks) {
            this.travelTimeInTicks = ticks;
        }
    }

    /** What the listener hears and what it does with it. */
    interface User {
        int getListenerRadius();

        PositionSource getPositionSource();

        TagKey<GameEvent> getListenableEvents();

        boolean canReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, GameEvent.Context context);

        void onReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, Entity source, Entity projectileOwner,
                float distance);
    }

    /** Hears game events for a vibration system and starts one travelling (one block per tick). */
    class Listener implements GameEventListener {
        private final VibrationSystem system;

        public Listener(VibrationSystem system) {
            this.system = system;
        }

        @Override
        public PositionSource getListenerSource() {
            return system.getVibrationUser().getPositionSource();
        }

        @Override
        public int getListenerRadius() {
            return system.getVibrationUser().getListenerRadius();
        }

        @Override
        public boolean handleGameEvent(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 pos) {
            Data data = system.getVibrationData();
            User user = system.getVibrationUser();
            if (data.getCurrentVibration() != null || !event.is(user.getListenableEvents())) return false;
            Optional<Vec3> at = user.getPositionSource().getPosition(level);
            if (at.isEmpty()) return false;
            if (!user.canReceiveVibration(level, BlockPos.containing(pos.x, pos.y, pos.z), event, context)) return false;
            float distance = (float) Math.sqrt(pos.distanceToSqr(at.get()));
            Entity source = context.sourceEntity();
            Entity owner = source instanceof Projectile p ? p.getOwner() : null;
            data.setCurrentVibration(new Vibration(event, distance, pos, source, owner));
            data.setTravelTimeInTicks((int) Math.floor(distance));
            return true;
        }
    }

    /** Counts a vibration in flight down and hands it to the user when it arrives. */
    interface Ticker {
        static void tick(Level level, Data data, User user) {
            if (!(level instanceof ServerLevel server)) return;
            Vibration v = data.getCurrentVibration();
            if (v == null) return;
            if (data.getTravelTimeInTicks() > 0) {
                data.setTravelTimeInTicks(data.getTravelTimeInTicks() - 1);
                return;
            }
            data.setCurrentVibration(null);
            user.onReceiveVibration(server, BlockPos.containing(v.pos().x, v.pos().y, v.pos().z), v.event(), v.source(),
                    v.projectileOwner(), v.distance());
        }
    }
}
