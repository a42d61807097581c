// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import java.util.function.Function;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.world.item.ItemStack;

public class SimpleEquipmentLayer<S extends LivingEntityRenderState, RM extends EntityModel<? super S>, EM extends EntityModel<? super S>> extends RenderLayer<S, RM> {
    private final EquipmentLayerRenderer equipmentRenderer;
    private final EquipmentClientInfo.LayerType layer;
    private final Function<S, ItemStack> itemGetter;
    private final EM adultModel;
    private final EM babyModel;
    private final int order;

    public SimpleEquipmentLayer(RenderLayerParent<S, RM> renderer, EquipmentLayerRenderer equipmentRenderer,
                                EquipmentClientInfo.LayerType layer, Function<S, ItemStack> itemGetter,
                                EM adultModel, EM babyModel, int order) {
        super(renderer);
        this.equipmentRenderer = equipmentRenderer;
        this.layer = layer;
        this.itemGetter = itemGetter;
        this.adultModel = adultModel;
        this.babyModel = babyModel;
        this.order = order;
    }

    /** Poses the equipment model when the state wears an item in this layer; drawing does nothing. */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        ItemStack item = itemGetter.apply(state);
        // Any non-empty item counts as worn here; the host's class also needs the item to carry an
        // equippable asset before it poses and draws.
        if (item == null || item.isEmpty()) return;
        EM model = state.isBaby ? babyModel : adultModel;
        if (model == null) return;
        model.setupAnim(state);
    }
}
