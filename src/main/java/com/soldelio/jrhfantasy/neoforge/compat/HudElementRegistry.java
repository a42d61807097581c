/*
 * Queues HUD layers in two groups and registers them when the gui layers event is handled.
 * attachElementAfter entries go above a named existing layer, and addLast entries go above all
 * layers. apply registers every attach-after entry first and then the addLast entries in call
 * order.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/** Queues HUD elements ({@code attachElementAfter}/{@code addLast}) and registers them as gui layers. */
public interface HudElementRegistry {
    record After(Identifier after, Identifier id, HudElement element) {}
    List<After> PENDING = new CopyOnWriteArrayList<>();

    static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        PENDING.add(new After(after, id, element));
    }
    // single-element holders for addLast elements, index-aligned with LAST
    List<HudElement[]> LAST_IDS = new CopyOnWriteArrayList<>();
    List<Identifier> LAST = new CopyOnWriteArrayList<>();

    static void addLast(Identifier id, HudElement element) {
        LAST.add(id);
        LAST_IDS.add(new HudElement[] { element });
    }

    static void apply(RegisterGuiLayersEvent event) {
        for (After a : PENDING) {
            // The method reference adapts the HudElement to the layer type the event expects.
            event.registerAbove(a.after(), a.id(), a.element()::extractRenderState);
        }
        for (int i = 0; i < LAST.size(); i++) {
            final HudElement el = LAST_IDS.get(i)[0];
            event.registerAboveAll(LAST.get(i), el::extractRenderState);
        }
    }
}
