package com.soldelio.jrhfantasy.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The alicorn: horn and wings. It flies, and it has no natural spawn. */
public class AlicornEntity extends AbstractFantasyHorse {

    public AlicornEntity(EntityType<? extends AlicornEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean showHorn() {
        return true;
    }

    @Override
    public boolean showWings() {
        return true;
    }
}
