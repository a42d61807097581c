package com.soldelio.jrhfantasy.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The unicorn: a fantasy horse with a horn. It walks and jumps; it does not fly. */
public class UnicornEntity extends AbstractFantasyHorse {

    public UnicornEntity(EntityType<? extends UnicornEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean showHorn() {
        return true;
    }
}
