// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands.arguments;

public class ResourceOrTagKeyArgument {
    public static class Result<T> {
    }
}
