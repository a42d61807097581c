// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public void advance() {
        nextNodeIndex++;
    }

    public boolean notStarted() {
        return nextNodeIndex <= 0;
    }

    public boolean isDone() {
        return nextNodeIndex >= nodes.size();
    }

    public Node getEndNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int getNextNodeIndex() {
        return nextNodeIndex;
    }

    public void setNextNodeIndex(int index) {
        this.nextNodeIndex = index;
    }

    public BlockPos getNodePos(int index) {
        return nodes.get(index).asBlockPos();
    }

    public BlockPos getNextNodePos() {
        return nodes.get(nextNodeIndex).asBlockPos();
    }

    public BlockPos getTarget() {
        return target;
    }

    public boolean canReach() {
        return reached;
    }
}
