// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The host's packet also has getters and a wire codec.
 */
public class ServerboundUseItemOnPacket implements Packet<Object> {
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final int sequence;

    public ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hitResult, int sequence) {
        this.hand = hand;
        this.hitResult = hitResult;
        this.sequence = sequence;
    }
}
