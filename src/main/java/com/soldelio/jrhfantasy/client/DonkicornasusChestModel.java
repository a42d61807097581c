/*
 * Full horse model built from the same part tree, but after posing it hides the drawing of every
 * part except the two chest cubes. Drawing it therefore yields only the chests, positioned on the
 * animated body.
 */
package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EquineRenderState;

/**
 * Horse model that draws only the {@code left_chest} / {@code right_chest} parts of the body.
 */
public class DonkicornasusChestModel extends FantasyHorseModel {
    private final ModelPart leftChestPart;
    private final ModelPart rightChestPart;

    public DonkicornasusChestModel(ModelPart root) {
        super(root);
        // The root must contain a body part with left_chest and right_chest children, or
        // construction fails.
        ModelPart body = root.getChild("body");
        this.leftChestPart = body.getChild("left_chest");
        this.rightChestPart = body.getChild("right_chest");
    }

    @Override
    public void setupAnim(EquineRenderState state) {
        // The horse pose is applied first, so the chest parts and their parents are already placed
        // before drawing is switched off.
        super.setupAnim(state);
        // skipDraw hides only a part's own cubes and still renders its children, so body keeps
        // transforming the chest cubes while drawing nothing itself.
        for (ModelPart p : root().getAllParts()) {
            p.skipDraw = true;
        }
        leftChestPart.skipDraw = false;
        rightChestPart.skipDraw = false;
        // Forced visible because a hidden part would not render at all, whatever the parent
        // animation decided.
        leftChestPart.visible = true;
        rightChestPart.visible = true;
    }
}
