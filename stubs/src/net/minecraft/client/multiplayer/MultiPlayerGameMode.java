// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.multiplayer.prediction.PredictiveAction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;
    private int sequence;
    private final java.util.List<Packet<?>> sent = new java.util.ArrayList<>();

    /** The client's game mode on its connection to the server, made when the client joins. */
    public MultiPlayerGameMode(net.minecraft.client.Minecraft minecraft, ClientPacketListener connection) {
        this.connection = connection;
    }

    /** The player uses the held item on a block; the host's own handling passes. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Builds the action's packet with the next prediction sequence and sends it. */
    protected void startPrediction(ClientLevel level, PredictiveAction action) {
        sent.add(action.predict(++sequence));
    }

    /** Clicks a button of the open container menu: the click goes to the server's menu, whose changes come back. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.sendContainerButtonClick(containerId, buttonId);
    }

    /** Packets sent so far. */
    public java.util.List<Packet<?>> sentPackets() {
        return sent;
    }
}
