// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
    /** Runs the function on the level and position when there is one. */
    <T> java.util.Optional<T> evaluate(java.util.function.BiFunction<net.minecraft.world.level.Level, net.minecraft.core.BlockPos, T> function);
    default void execute(java.util.function.BiConsumer<net.minecraft.world.level.Level, net.minecraft.core.BlockPos> action) {
        evaluate((level, pos) -> {
            action.accept(level, pos);
            return Boolean.TRUE;
        });
    }
    static ContainerLevelAccess create(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> java.util.Optional<T> evaluate(java.util.function.BiFunction<net.minecraft.world.level.Level, net.minecraft.core.BlockPos, T> function) {
                return java.util.Optional.ofNullable(function.apply(level, pos));
            }
        };
    }
}
