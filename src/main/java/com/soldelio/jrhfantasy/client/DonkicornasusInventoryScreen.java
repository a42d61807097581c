/*
 * Inventory screen for a horse-like entity whose chest has a variable number of columns. Its panel
 * size comes from the menu. The background widens the vanilla horse panel by repeating a single
 * texture column, then draws the chest-slot sprite in chunks of five columns. It also draws two
 * equipment slots and a live preview of the entity. The mouse position is recorded during
 * render-state extraction and read later by the preview.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.DonkicornasusInventoryMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class DonkicornasusInventoryScreen extends AbstractContainerScreen<DonkicornasusInventoryMenu> {
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot");
    private static final Identifier CHEST_SLOTS_SPRITE = Identifier.withDefaultNamespace("container/horse/chest_slots");
    private static final Identifier HORSE_INVENTORY_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/horse.png");
    private static final int VANILLA_W = 176;
    /**
     * Texture x at which the vanilla panel is sliced: everything left of it is copied as-is, and
     * this one-pixel column is repeated to fill extra width.
     */
    private static final int INTERIOR_U = 170;
    /**
     * The chest-slot sprite is five 18-pixel columns wide (90), matching the 90 passed as its
     * width below.
     */
    private static final int SPRITE_COLUMNS = 5;
    /**
     * Mouse coordinates stored for the entity preview, which turns to follow them.
     */
    private float xMouse;
    private float yMouse;

    public DonkicornasusInventoryScreen(DonkicornasusInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title,
            DonkicornasusInventoryMenu.panelWidth(menu),
            DonkicornasusInventoryMenu.panelHeight(menu));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        // Centres the panel on screen.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        // Width in pixels of the right border, copied from the texture starting at INTERIOR_U.
        int rightEdge = 6;

        graphics.blit(RenderPipelines.GUI_TEXTURED, HORSE_INVENTORY_LOCATION, left, top, 0.0F, 0.0F, INTERIOR_U, this.imageHeight, 256, 256);
        // Example: imageWidth 230 repeats the column for dx 170 to 223 (54 copies), and the border
        // fills 224 to 229; at width 176 the loop runs zero times.
        for (int dx = INTERIOR_U; dx < this.imageWidth - rightEdge; dx++) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, HORSE_INVENTORY_LOCATION, left + dx, top, INTERIOR_U, 0.0F, 1, this.imageHeight, 256, 256);
        }
        graphics.blit(RenderPipelines.GUI_TEXTURED, HORSE_INVENTORY_LOCATION, left + this.imageWidth - rightEdge, top, INTERIOR_U, 0.0F, rightEdge, this.imageHeight, 256, 256);

        int columns = this.menu.columns();
        // Example: 7 columns draws one chunk 90 wide at x 79, then one 36 wide (2 × 18) at x 169;
        // zero columns draws nothing.
        for (int c0 = 0; c0 < columns; c0 += SPRITE_COLUMNS) {
            int w = Math.min(SPRITE_COLUMNS, columns - c0) * 18;
            // The source origin stays at 0,0, so a narrower chunk shows only the leftmost w pixels
            // of the sprite.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CHEST_SLOTS_SPRITE, 90, 54, 0, 0, left + 79 + c0 * 18, top + 17, w, 54);
        }

        // Two slot backgrounds stacked at y 17 and y 35 in the left column.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, left + 7, top + 35 - 18, 18, 18);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, left + 7, top + 35, 18, 18);
        // The preview is clipped to the box from (26,18) to (78,70) relative to the panel, at
        // scale 17.
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            graphics, left + 26, top + 18, left + 78, top + 70, 17, 0.25F, this.xMouse, this.yMouse,
            this.menu.horse()
        );
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Recorded before delegating, so drawing done during the parent call sees this frame's
        // mouse position.
        this.xMouse = mouseX;
        this.yMouse = mouseY;
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
