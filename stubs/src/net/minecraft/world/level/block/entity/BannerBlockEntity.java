// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A banner's block entity: the pattern layers it shows. */
public class BannerBlockEntity extends BlockEntity {
    private BannerPatternLayers patterns = new BannerPatternLayers(java.util.List.of());

    public BannerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.BANNER, pos, state);
    }

    /** Takes the patterns the banner item carries. */
    public void applyComponentsFromItemStack(ItemStack stack) {
        BannerPatternLayers layers = stack.get(DataComponents.BANNER_PATTERNS);
        if (layers != null) patterns = layers;
        setChanged();
    }
}
