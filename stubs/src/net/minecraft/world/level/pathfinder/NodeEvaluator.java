// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

public class NodeEvaluator {
    protected boolean canPassDoors = true;
    protected boolean canOpenDoors;
    protected boolean canFloat;

    public void setCanPassDoors(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canPassDoors() {
        return canPassDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    public boolean canFloat() {
        return canFloat;
    }
}
