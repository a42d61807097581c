// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    public NodeEvaluator getNodeEvaluator() {
        return nodeEvaluator;
    }
}
