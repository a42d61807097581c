package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.vehicle.ElvenWagonMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen for the elven wagon. Draws a scrollbar beside the container showing the menu's
 * scroll row; mouse-wheel scrolling asks the server to move that row through an inventory button
 * click, as the dwarven wagon's screen does.
 */
public class ElvenWagonScreen extends ContainerScreen {

    private static final int SCROLLBAR_X_OFFSET = 3;
    private static final int SCROLLBAR_TOP_OFFSET = 17;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_HEIGHT = 108;
    private static final int SCROLLER_HEIGHT = 18;
    private static final int SCROLLBAR_BACKGROUND = 0xFF1A1A1A;
    private static final int SCROLLBAR_BORDER = 0xFF000000;
    private static final int SCROLLER_FILL = 0xFFC6C6C6;

    public ElvenWagonScreen(final ElvenWagonMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        if (!(this.getMenu() instanceof ElvenWagonMenu menu)) return;

        final int left = (this.width - this.imageWidth) / 2;
        final int top = (this.height - this.imageHeight) / 2;
        // The rail sits just right of the container panel, level with the first slot row.
        final int railX = left + this.imageWidth + SCROLLBAR_X_OFFSET;
        final int railY = top + SCROLLBAR_TOP_OFFSET;

        graphics.fill(railX, railY, railX + SCROLLBAR_WIDTH, railY + SCROLLBAR_HEIGHT, SCROLLBAR_BORDER);
        graphics.fill(railX + 1, railY + 1, railX + SCROLLBAR_WIDTH - 1, railY + SCROLLBAR_HEIGHT - 1, SCROLLBAR_BACKGROUND);

        // The scroller travels the rail's height less its own, in proportion to the scroll row.
        final int travel = SCROLLBAR_HEIGHT - SCROLLER_HEIGHT;
        final int offset = travel * menu.getScrollRow() / ElvenWagonMenu.MAX_SCROLL;
        graphics.fill(railX + 1, railY + offset + 1,
                railX + SCROLLBAR_WIDTH - 1, railY + offset + SCROLLER_HEIGHT - 1,
                SCROLLER_FILL);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double xScroll, final double yScroll) {
        if (this.getMenu() instanceof ElvenWagonMenu menu && this.minecraft != null && this.minecraft.gameMode != null
                && yScroll != 0.0) {
            // Wheel up (positive) scrolls toward row 0.
            final int direction = (int) Math.signum(yScroll);
            final int next = Mth.clamp(menu.getScrollRow() - direction, 0, ElvenWagonMenu.MAX_SCROLL);
            // The button id is the target row; the menu clamps and applies it on the server.
            if (next != menu.getScrollRow()) {
                this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, next);
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, xScroll, yScroll);
    }
}
