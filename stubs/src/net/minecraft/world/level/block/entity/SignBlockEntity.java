// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A sign's text, front and back. */
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.SIGN, pos, state);
    }

    public SignText getText(SignTextSlot slot) {
        return slot == SignTextSlot.FRONT ? frontText : backText;
    }

    /**
     * Always true here, even for unchanged text; the game gives false then and updates clients.
     */
    public boolean setText(SignText text, SignTextSlot slot) {
        if (slot == SignTextSlot.FRONT) frontText = text; else backText = text;
        setChanged();
        return true;
    }

    public boolean hasLevel() {
        return level != null;
    }
}
