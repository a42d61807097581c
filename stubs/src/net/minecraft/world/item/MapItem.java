// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class MapItem extends Item {
    /** Every map's data by number; maps live as long as the process. */
    private static final java.util.Map<Integer, net.minecraft.world.level.saveddata.maps.MapItemSavedData> MAPS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
    public MapItem(Item.Properties properties) {
        super(properties);
    }
    /** A filled map of the area around (x, z) in this level. */
    public static ItemStack create(net.minecraft.server.level.ServerLevel level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        net.minecraft.world.level.saveddata.maps.MapId id = new net.minecraft.world.level.saveddata.maps.MapId(NEXT_ID.getAndIncrement());
        MAPS.put(id.id(), net.minecraft.world.level.saveddata.maps.MapItemSavedData.createFresh(x, z, scale, level.dimension()));
        stack.set(net.minecraft.core.component.DataComponents.MAP_ID, id);
        return stack;
    }
    /** The data of the stack's map, or null when it has none. */
    public static net.minecraft.world.level.saveddata.maps.MapItemSavedData getSavedData(ItemStack stack, net.minecraft.world.level.Level level) {
        net.minecraft.world.level.saveddata.maps.MapId id = stack.get(net.minecraft.core.component.DataComponents.MAP_ID);
        return id == null ? null : MAPS.get(id.id());
    }
    /** Fills a fresh map with the colours of its biomes; the stand-in draws nothing. */
    public static void renderBiomePreviewMap(net.minecraft.server.level.ServerLevel level, ItemStack stack) {
    }
    /** Draws the land around the holder onto the map; the stand-in draws nothing. */
    public void update(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, net.minecraft.world.level.saveddata.maps.MapItemSavedData data) {
    }
    /** A held map is drawn each tick around its holder. */
    public void inventoryTick(ItemStack stack, net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        net.minecraft.world.level.saveddata.maps.MapItemSavedData data = getSavedData(stack, level);
        if (data != null && slot != null) update(level, entity, data);
    }
}
