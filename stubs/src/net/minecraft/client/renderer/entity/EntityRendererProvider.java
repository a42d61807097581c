// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer is built from: the baked model layers and the shared resolvers. */
    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();
        private final BlockModelResolver blockModelResolver = new BlockModelResolver();
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();

        /** The client's model layers (its entity model set: the host's own and the registered ones). */
        public Context(Map<ModelLayerLocation, LayerDefinition> layers) {
            this.layers = layers;
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            LayerDefinition definition = layers.get(location);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
            return definition.bakeRoot();
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }

        public BlockModelResolver getBlockModelResolver() {
            return blockModelResolver;
        }

        public EquipmentLayerRenderer getEquipmentRenderer() {
            return equipmentRenderer;
        }
    }
}
