// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gameevent;

/** Something that happened in the world that vibration listeners (sculk) can hear, by name. */
public record GameEvent(String name, int notificationRadius) {
    public static final net.minecraft.core.Holder<GameEvent> CONTAINER_OPEN = register("container_open");
    public static final net.minecraft.core.Holder<GameEvent> ENTITY_PLACE = register("entity_place");

    /** Each event is one the sculk family (wardens included) can hear. */
    private static net.minecraft.core.Holder<GameEvent> register(String name) {
        net.minecraft.core.Holder.Reference<GameEvent> h = new net.minecraft.core.Holder.Reference<>(
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.GAME_EVENT,
                        net.minecraft.resources.Identifier.withDefaultNamespace(name)), new GameEvent(name, 16));
        h.bindTag(net.minecraft.tags.GameEventTags.WARDEN_CAN_LISTEN);
        return h;
    }

    /** Who caused the event and the block state it touched (either may be null). */
    public record Context(net.minecraft.world.entity.Entity sourceEntity,
                          net.minecraft.world.level.block.state.BlockState affectedState) {
        public static Context of(net.minecraft.world.entity.Entity sourceEntity) {
            return new Context(sourceEntity, null);
        }

        public static Context of(net.minecraft.world.entity.Entity sourceEntity,
                                 net.minecraft.world.level.block.state.BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
