// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiRecord {
    private final BlockPos pos;
    private final Holder<PoiType> poiType;
    private int freeTickets;

    public PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
        this.pos = pos.immutable();
        this.poiType = poiType;
        this.freeTickets = poiType.value().maxTickets();
    }

    /**
     * The game's record also marks its data dirty for saving on a ticket change; this stub does
     * not.
     */
    protected boolean acquireTicket() {
        if (freeTickets <= 0) return false;
        freeTickets--;
        return true;
    }

    protected boolean releaseTicket() {
        if (freeTickets >= poiType.value().maxTickets()) return false;
        freeTickets++;
        return true;
    }

    public boolean hasSpace() {
        return freeTickets > 0;
    }

    public boolean isOccupied() {
        return freeTickets != poiType.value().maxTickets();
    }

    public BlockPos getPos() {
        return pos;
    }

    public Holder<PoiType> getPoiType() {
        return poiType;
    }
}
