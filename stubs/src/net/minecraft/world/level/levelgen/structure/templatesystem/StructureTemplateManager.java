// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

/** Templates by id, read once from data/NAMESPACE/structure/PATH.nbt on the class path. */
public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> templates = new ConcurrentHashMap<>();

    public Optional<StructureTemplate> get(Identifier id) {
        return templates.computeIfAbsent(id, StructureTemplateManager::load);
    }

    public StructureTemplate getOrCreate(Identifier id) {
        Optional<StructureTemplate> t = get(id);
        if (t.isPresent()) return t.get();
        StructureTemplate fresh = new StructureTemplate();
        templates.put(id, Optional.of(fresh));
        return fresh;
    }

    private static Optional<StructureTemplate> load(Identifier id) {
        String path = "/data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        // Reads only from the class path, with no data-fix upgrade, whereas Minecraft also looks
        // in the world's generated folder and in data-pack resources and upgrades old data.
        try (InputStream in = StructureTemplateManager.class.getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            StructureTemplate t = new StructureTemplate();
            t.load(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(t);
        } catch (java.io.IOException e) {
            return Optional.empty();
        }
    }
}
