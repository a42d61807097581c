package com.soldelio.jrhfantasy.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The saved links between fantasy portals: each portal, keyed by its anchor block in its own
 * dimension, knows the anchor of the portal it leads to. Links go both ways, so the return
 * trip lands at the portal the traveller came through. Kept in the overworld's storage, one
 * table per server.
 */
public class FantasyPortalLinks extends SavedData {

    /** One direction of a link. */
    public record Link(GlobalPos from, GlobalPos to) {
        static final Codec<Link> CODEC = RecordCodecBuilder.create(i -> i.group(
                GlobalPos.CODEC.fieldOf("from").forGetter(Link::from),
                GlobalPos.CODEC.fieldOf("to").forGetter(Link::to)
        ).apply(i, Link::new));
    }

    public static final Codec<FantasyPortalLinks> CODEC = RecordCodecBuilder.create(i -> i.group(
            Link.CODEC.listOf().fieldOf("links").forGetter(FantasyPortalLinks::asList)
    ).apply(i, FantasyPortalLinks::new));

    public static final SavedDataType<FantasyPortalLinks> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_portal_links"),
            FantasyPortalLinks::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<GlobalPos, GlobalPos> links = new LinkedHashMap<>();

    public FantasyPortalLinks() {
    }

    private FantasyPortalLinks(List<Link> list) {
        for (Link l : list) links.put(l.from(), l.to());
    }

    private List<Link> asList() {
        List<Link> out = new ArrayList<>();
        links.forEach((from, to) -> out.add(new Link(from, to)));
        return out;
    }

    public static FantasyPortalLinks get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** The anchor the portal at {@code anchor} leads to, or null when it has no link. */
    public GlobalPos partner(GlobalPos anchor) {
        return links.get(anchor);
    }

    /** Links the two portals both ways, replacing any link either had. */
    public void link(GlobalPos a, GlobalPos b) {
        unlink(a);
        unlink(b);
        links.put(a, b);
        links.put(b, a);
        setDirty();
    }

    /** Drops the portal's link, and its partner's link back to it. */
    public void unlink(GlobalPos anchor) {
        GlobalPos partner = links.remove(anchor);
        if (partner != null) {
            if (anchor.equals(links.get(partner))) links.remove(partner);
            setDirty();
        }
    }
}
