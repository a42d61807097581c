/*
 * Draws a scrollbar to the right of the container panel, with a thumb that follows the menu's
 * scroll row, and turns mouse-wheel turns into an inventory button click whose button id is the
 * wanted row. The screen never sets the row itself: it reads getScrollRow each frame, so the thumb
 * moves only after the menu's row has changed.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen for the wagon. Draws a scrollbar beside the container showing the menu's scroll
 * row; mouse-wheel scrolling asks the server to move that row through an inventory button click.
 */
public class WagonScreen extends ContainerScreen {

    private static final int SCROLLBAR_X_OFFSET = 3;
    private static final int SCROLLBAR_TOP_OFFSET = 17;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_HEIGHT = 108;
    private static final int SCROLLER_HEIGHT = 18;
    /**
     * Upper bound of the scroll row, used both to clamp the requested row and as the divisor for
     * the thumb position.
     */
    private static final int MAX_SCROLL_ROW = 18;
    private static final int SCROLLBAR_BACKGROUND = 0xFF1A1A1A;
    private static final int SCROLLBAR_BORDER = 0xFF000000;
    private static final int SCROLLER_FILL = 0xFFC6C6C6;

    public WagonScreen(final WagonMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        if (!(this.getMenu() instanceof WagonMenu menu)) return;

        final int left = (this.width - this.imageWidth) / 2;
        final int top = (this.height - this.imageHeight) / 2;
        final int railX = left + this.imageWidth + SCROLLBAR_X_OFFSET;
        final int railY = top + SCROLLBAR_TOP_OFFSET;

        // The border fills the whole rail, then the background is drawn 1 pixel inside it, leaving
        // a 1-pixel black frame.
        graphics.fill(railX, railY, railX + SCROLLBAR_WIDTH, railY + SCROLLBAR_HEIGHT, SCROLLBAR_BORDER);
        graphics.fill(railX + 1, railY + 1, railX + SCROLLBAR_WIDTH - 1, railY + SCROLLBAR_HEIGHT - 1, SCROLLBAR_BACKGROUND);

        final int maxScroll = MAX_SCROLL_ROW;
        final int travel = SCROLLBAR_HEIGHT - SCROLLER_HEIGHT;
        // Travel is 108 - 18 = 90, so row 9 gives 90 * 9 / 18 = 45 and row 18 gives 90, which puts
        // the thumb's bottom at the rail's inner edge.
        final int offset = travel * menu.getScrollRow() / maxScroll;
        graphics.fill(railX + 1, railY + offset + 1,
                railX + SCROLLBAR_WIDTH - 1, railY + offset + SCROLLER_HEIGHT - 1,
                SCROLLER_FILL);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double xScroll, final double yScroll) {
        if (this.getMenu() instanceof WagonMenu && this.minecraft != null && this.minecraft.gameMode != null
                && yScroll != 0.0) {
            final WagonMenu menu = (WagonMenu) this.getMenu();
            final int direction = (int) Math.signum(yScroll);
            // A positive yScroll (wheel up) lowers the row. At row 0, scrolling up clamps back to
            // 0, so no click is sent.
            final int next = Mth.clamp(menu.getScrollRow() - direction, 0, MAX_SCROLL_ROW);
            if (next != menu.getScrollRow()) {
                this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, next);
            }
            // The event is consumed even when the row did not change.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, xScroll, yScroll);
    }
}
