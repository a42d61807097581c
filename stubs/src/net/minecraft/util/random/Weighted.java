// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {
}
