// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

/** A signed book: title, author, copy generation, pages, and whether its pages are resolved. */
public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
}
