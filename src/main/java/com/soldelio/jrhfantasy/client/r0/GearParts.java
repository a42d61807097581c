package com.soldelio.jrhfantasy.client.r0;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Class-gear swap: parts named {@code x_<cls>__name} / {@code x_<c1>_<c2>__name}
 * become visible when the given gear-class key is in their class set. Hand props
 * are only shown while that hand is empty.
 */
public final class GearParts {

    private record Gear(ModelPart part, Set<String> classes, int arm /* 0 any, 1 right, 2 left */) {}

    private final List<Gear> gear = new ArrayList<>();

    public GearParts(ModelPart root, String[] paths) {
        for (String p : paths) {
            ModelPart cur = root;
            String[] segs = p.split("/");
            for (String seg : segs) {
                // Paths the model lacks are skipped, so one list can serve models that have only
                // some props.
                if (!cur.hasChild(seg)) {
                    cur = null;
                    break;
                }
                cur = cur.getChild(seg);
            }
            if (cur == null) {
                continue;
            }
            String name = segs[segs.length - 1];
            int sep = name.indexOf("__");
            // Requires at least one character of class list between "x_" and "__". For example
            // "x_fisherman__rod" gives sep 11 and the class set {fisherman}.
            if (!name.startsWith("x_") || sep < 3) {
                continue;
            }
            // Set.of throws on a repeated class, so a name must not list the same class twice.
            Set<String> classes = Set.of(name.substring(2, sep).split("_"));
            // Matches only with a parent segment before the arm, so "arm_right/x_..." at the root
            // counts as any-hand.
            int arm = p.contains("/arm_right/") ? 1 : p.contains("/arm_left/") ? 2 : 0;
            gear.add(new Gear(cur, classes, arm));
        }
    }

    /** Toggle all indexed gear: only {@code key}'s class is visible; hand props need an empty hand. */
    public void apply(String key, boolean rightHandEmpty, boolean leftHandEmpty) {
        for (Gear g : gear) {
            // A null key hides every part.
            boolean vis = key != null && g.classes().contains(key);
            if (g.arm() == 1) {
                vis &= rightHandEmpty;
            }
            if (g.arm() == 2) {
                vis &= leftHandEmpty;
            }
            // Every indexed part is written on each call, so no earlier visibility survives.
            g.part().visible = vis;
        }
    }

    /** Number of indexed gear entries. */
    public int size() {
        return gear.size();
    }
}
