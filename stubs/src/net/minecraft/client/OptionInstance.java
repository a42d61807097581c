// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client;

/** One game option and its current value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
