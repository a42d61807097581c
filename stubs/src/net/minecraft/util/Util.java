// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util;

public class Util {
    /** type.namespace.path, with slashes in the path turned into dots. */
    public static String makeDescriptionId(String type, net.minecraft.resources.Identifier id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    /** Shuffles the list in place with the given random source. */
    public static <T> void shuffle(java.util.List<T> list, net.minecraft.util.RandomSource random) {
        for (int i = list.size(); i > 1; i--) java.util.Collections.swap(list, i - 1, random.nextInt(i));
    }
}
