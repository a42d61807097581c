/*
 * Records built-in packs found inside mod jars and turns them into repository sources whenever the
 * pack finders event is handled. registerBuiltinPack accepts a pack only if its sub-path holds a
 * pack.mcmeta, then stores it. On each event, addPacks builds a Pack from the jar contents for
 * every stored entry, whatever the event's pack type, and adds each one that loads. The activation
 * type chooses both the pack source and whether the pack is required.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.KnownPack;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.jarcontents.JarContents;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.resource.JarContentsPackResources;
import net.neoforged.neoforgespi.language.IModInfo;

/** Registers built-in packs from mod jars and adds them on {@link AddPackFindersEvent}. */
public final class ResourceLoaderImpl {
    private ResourceLoaderImpl() {}

    private record Entry(Identifier id, String subPath, ModContainer mod, Component title,
                         PackActivationType activation) {}

    /**
     * Entries are never removed, so each registration is offered on every later event.
     */
    private static final List<Entry> PACKS = new CopyOnWriteArrayList<>();

    public static boolean registerBuiltinPack(Identifier id, String subPath, ModContainer mod,
                                              PackActivationType activation) {
        // The default title joins namespace and path with a slash, so the id mymod:dark gets the
        // title mymod/dark.
        return registerBuiltinPack(id, subPath, mod,
                Component.literal(id.getNamespace() + "/" + id.getPath()), activation);
    }

    public static boolean registerBuiltinPack(Identifier id, String subPath, ModContainer mod,
                                              Component title, PackActivationType activation) {
        JarContents contents = mod.neoForge().getModInfo().getOwningFile().getFile().getContents();
        // Example: the sub-path resourcepacks/dark is accepted only if
        // resourcepacks/dark/pack.mcmeta exists; otherwise nothing is stored and false is
        // returned.
        if (contents.findFile(subPath + "/pack.mcmeta").isEmpty()) {
            return false;
        }
        PACKS.add(new Entry(id, subPath, mod, title, activation));
        return true;
    }

    public static void addPacks(AddPackFindersEvent event) {
        PackType type = event.getPackType();
        for (Entry e : PACKS) {
            IModInfo info = e.mod().neoForge().getModInfo();
            String name = e.id().toString();
            // The full id string is both the pack name and the KnownPack id, under namespace
            // "neoforge" and the mod's version. A pack enabled by default comes from a source the
            // host adds by itself; a NORMAL one waits to be chosen.
            PackLocationInfo loc = new PackLocationInfo(
                    name, e.title(), e.activation().isEnabledByDefault() ? PackSource.BUILT_IN : PackSource.FEATURE,
                    Optional.of(new KnownPack("neoforge", name, info.getVersion().toString())));
            // Only ALWAYS_ENABLED sets required; every pack goes at the top, with no fixed
            // position.
            Pack pack = Pack.readMetaAndCreate(
                    loc,
                    new JarContentsPackResources.JarContentsResourcesSupplier(
                            info.getOwningFile().getFile().getContents(), e.subPath()),
                    type,
                    new PackSelectionConfig(
                            e.activation() == PackActivationType.ALWAYS_ENABLED,
                            Pack.Position.TOP, false));
            // A null pack is skipped, so no repository source is added for it.
            if (pack != null) {
                event.addRepositorySource(consumer -> consumer.accept(pack));
            }
        }
    }
}
