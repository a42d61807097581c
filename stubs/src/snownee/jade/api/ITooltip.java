// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The tooltip's lines, in order. */
public class ITooltip {
    private final List<Component> lines = new ArrayList<>();

    public void add(Component line) {
        lines.add(line);
    }

    public List<Component> lines() {
        return lines;
    }
}
