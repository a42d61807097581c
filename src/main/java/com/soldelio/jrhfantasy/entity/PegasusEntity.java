package com.soldelio.jrhfantasy.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The pegasus: a winged fantasy horse that flies (registered with the flying attributes). */
public class PegasusEntity extends AbstractFantasyHorse {

    public PegasusEntity(EntityType<? extends PegasusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean showWings() {
        return true;
    }
}
