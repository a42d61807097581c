/*
 * Checks the client side of laser beams. A sync packet is sent to the joined player, and the beam
 * is drawn only while the sync's dimension matches the client's, and only until logout. Drawing is
 * measured by posting a custom-geometry submit event with a collector that renders each submission
 * at once and counts vertices, so "drawn" means at least one vertex was written.
 */
package com.soldelio.jrhfantasy.umbra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** The client's laser beams: the server's sync is received and drawn as world geometry in its dimension. */
class LaserClientTest {

    /** A collector that writes the submitted geometry at once and counts its vertices. */
    static final class Writing extends SubmitNodeCollector {
        /**
         * Vertex total for this collector. draw() makes a new collector on each call, so every
         * count starts at zero.
         */
        int vertices;

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            super.submitCustomGeometry(poseStack, renderType, renderer);
            // Renders straight into a counting consumer with the pose's last entry, so geometry
            // handed over during the event is counted before post returns. Only addVertex counts;
            // the colour and UV setters just return this so chained calls keep going.
            renderer.render(poseStack.last(), new VertexConsumer() {
                @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
                @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
                @Override public VertexConsumer setColor(int argb) { return this; }
                @Override public VertexConsumer setUv(float u, float v) { return this; }
            });
        }
    }

    private static int draw() {
        Writing collector = new Writing();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(new LevelRenderState(), new PoseStack(), collector));
        return collector.vertices;
    }

    @Test
    void syncedBeamIsDrawnInItsDimensionUntilDisconnect() {
        HostFixture.clientJoined(Level.OVERWORLD);
        LaserNet.Seg beam = new LaserNet.Seg(new BlockPos(0, 70, 0).asLong(), Direction.EAST.ordinal(), 12, 3,
                new byte[] {0, 0, 0}, 0, "range", -1, false);
        ServerPlayNetworking.send(HostFixture.player(), new LaserNet.Sync(Level.END.identifier(), List.of(beam),
                new long[0], new int[0]));
        // The client joined the overworld, so a sync naming the End must leave nothing to draw.
        assertEquals(0, draw(), "data for another dimension is not drawn");

        ServerPlayNetworking.send(HostFixture.player(), new LaserNet.Sync(Level.OVERWORLD.identifier(), List.of(beam),
                new long[] {new BlockPos(4, 70, 0).asLong()}, new int[] {0}));
        assertTrue(draw() > 0);

        // Logging out must drop the synced beams, so the same event that drew them now yields zero
        // vertices.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(0, draw());
    }
}
