// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

public class Holder<T> {
    public static class Reference<T> {
    }
}
