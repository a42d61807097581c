// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

/** One int of a menu that the server keeps in step with the client. */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    /** A slot holding its own value. */
    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() {
                return value;
            }

            @Override
            public void set(int value) {
                this.value = value;
            }
        };
    }
}
