/*
 * Adds two location checks in front of the shared deed flow of BuildingDeedItem, for the
 * engineering_bay deed. On the server, use fails unless a living Architect that is not an Engineer
 * stands within 64 blocks. It also fails if a living Engineer or a reserved engineering_bay
 * footprint lies within 128 blocks. Only when both checks pass does it call super.useOn, which
 * repeats the dimension check and then does the overlap check, placement rules, crew spawning and
 * consumption. On the client it goes straight to super.
 */
package com.soldelio.jrhfantasy.entity.dwarf.item;

import com.soldelio.jrhfantasy.entity.dwarf.ArchitectDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.EngineerDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StructureFootprints;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;

/**
 * The Engineering Bay founding charter, a {@link BuildingDeedItem}: it requires a living
 * Dwarven Architect within {@value #OFFICE_RANGE} blocks and no other Engineering Bay within
 * 128 blocks, then runs the shared deed build flow.
 */
public class EngineeringBayDeedItem extends BuildingDeedItem {

    /**
     * Distance the Architect search box is grown by; the refusal message shows it cast to int, as
     * 64.
     */
    private static final double OFFICE_RANGE = 64.0;

    public EngineeringBayDeedItem(Properties properties) {
        // The fixed id is what BuildingDeedItem looks up in DeedTypes; if that lookup returns
        // null, super.useOn fails after these checks pass.
        super(properties, "engineering_bay", "Upgrades a Deed Office: founds the Engineering Bay");
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Client calls skip both checks and fall through to super, which returns SUCCESS.
        if (!context.getLevel().isClientSide()) {
            if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
            ServerLevel level = (ServerLevel) context.getLevel();
            BlockPos clicked = context.getClickedPos();
            AABB around = new AABB(clicked.getX(), clicked.getY(), clicked.getZ(),
                    clicked.getX() + 1, clicked.getY() + 1, clicked.getZ() + 1).inflate(OFFICE_RANGE);
            // Engineers are filtered out, so a bay's own Engineer cannot satisfy the need for an
            // office.
            boolean officeNearby = !level.getEntitiesOfClass(ArchitectDwarfEntity.class, around,
                    a -> a.isAlive() && !(a instanceof EngineerDwarfEntity)).isEmpty();
            if (!officeNearby) {
                if (context.getPlayer() != null) {
                    context.getPlayer().sendSystemMessage(Component.literal(
                            "The Engineering Bay is built FROM a Deed Office -- raise it within "
                                    + (int) OFFICE_RANGE + " blocks of one.").withStyle(ChatFormatting.RED));
                }
                return InteractionResult.FAIL;
            }
            // One bay per territory: a living Engineer or a reserved bay footprint nearby refuses.
            AABB bayTerritory = new AABB(clicked.getX(), clicked.getY(), clicked.getZ(),
                    clicked.getX() + 1, clicked.getY() + 1, clicked.getZ() + 1).inflate(128.0);
            // Any living Engineer in the 128-block box counts here, as does a footprint reserved
            // under engineering_bay, even when no Engineer is alive.
            boolean bayNearby = !level.getEntitiesOfClass(
                    EngineerDwarfEntity.class, bayTerritory,
                    LivingEntity::isAlive).isEmpty()
                    || StructureFootprints.anyWithin(level,
                            clicked, 128.0,
                            "engineering_bay");
            if (bayNearby) {
                if (context.getPlayer() != null) {
                    context.getPlayer().sendSystemMessage(Component.literal(
                            "Too close to another Engineering Bay -- bays claim a 128-block territory."
                    ).withStyle(ChatFormatting.RED));
                }
                return InteractionResult.FAIL;
            }
        }
        // Reached on the client, and on the server only after both checks pass; the first refusal
        // returns FAIL before super runs, so the deed is kept.
        return super.useOn(context);
    }
}
