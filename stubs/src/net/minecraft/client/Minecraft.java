// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private ClientPacketListener connection;
    /**
     * Fixed at ZERO in this stub, so every frame gets a partial tick of 0; the game's tracker
     * reports how far between ticks each frame falls.
     */
    private DeltaTracker deltaTracker = DeltaTracker.ZERO;
    private boolean paused;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** One client tick: the level's time, the connection's news (a level change, the vehicle, the time), the sounds, then the tick event. */
    public void tick() {
        if (level != null) level.tickTime();
        if (connection != null) connection.tick();
        soundManager.tick();
        // Only the Post event is posted in this stub; NeoForge also posts ClientTickEvent.Pre
        // before the client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
