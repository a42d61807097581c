// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player on a server; it has a connection and a server level. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Lies down in the bed at pos: the player sleeps there (right), or a problem says why not (left). */
    public com.mojang.datafixers.util.Either<Player.BedSleepingProblem, net.minecraft.util.Unit> startSleepInBed(
            net.minecraft.world.level.block.AbstractBedBlock bed, net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.attribute.BedRule rule, net.minecraft.core.BlockPos pos) {
        startSleeping(pos);
        return com.mojang.datafixers.util.Either.right(net.minecraft.util.Unit.INSTANCE);
    }

    /** The keys the client last reported; the stand-in's client sets them through setLastClientInput. */
    private net.minecraft.world.entity.player.Input lastClientInput = net.minecraft.world.entity.player.Input.EMPTY;

    public net.minecraft.world.entity.player.Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(net.minecraft.world.entity.player.Input input) {
        this.lastClientInput = input;
    }

    /** Where a saved player was: the dimension and position, each absent in an old or empty save. */
    public record SavedPosition(java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>> dimension,
            java.util.Optional<net.minecraft.world.phys.Vec3> position) {
    }
    /** Opens the screen of a held item (a written book); screens are not drawn in the stand-in. */
    public void openItemGui(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
    }


    /** Operator level of the player (0 for a plain player). */
    private int permissionLevel;

    public int permissions() {
        return permissionLevel;
    }

    public void setPermissions(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
    /**
     * Where the player would respawn: the stand-in keeps no beds or respawn anchors, so this is the
     * top of the overworld's column at 0, 0 (the world spawn).
     */
    public net.minecraft.world.level.portal.TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, net.minecraft.world.level.portal.TeleportTransition.PostTeleportTransition after) {
        ServerLevel overworld = getServer().overworld();
        int y = overworld.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        return new net.minecraft.world.level.portal.TeleportTransition(overworld, new net.minecraft.world.phys.Vec3(0.5, y, 0.5),
                net.minecraft.world.phys.Vec3.ZERO, 0.0F, 0.0F, after);
    }

    /** Sends the abilities (flying speed...) to the client; the stand-in has no client to send to. */
    public void onUpdateAbilities() {
    }

    /** As Entity's, and a change of level posts NeoForge's PlayerChangedDimensionEvent. */
    @Override
    public boolean teleportTo(ServerLevel to, double x, double y, double z, java.util.Set<net.minecraft.world.entity.Relative> relative,
                              float yRot, float xRot, boolean resetCamera) {
        ServerLevel from = level();
        boolean moved = super.teleportTo(to, x, y, z, relative, yRot, xRot, resetCamera);
        if (moved && from != to) {
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
        }
        return moved;
    }

    /** Opens the menu here and, with no opening data, on the player's client. */
    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        return openMenu(provider, data -> { });
    }

    /** Opens the menu here and on the player's client, which builds its own from the menu type and the opening data. */
    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider,
                                          java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        java.util.OptionalInt id = super.openMenu(provider);
        // The horse's and the merchant's menus have no type here: the host opens their screens by packets of their own.
        boolean typed = !(containerMenu instanceof net.minecraft.world.inventory.HorseInventoryMenu
                || containerMenu instanceof net.minecraft.world.inventory.MerchantMenu);
        if (id.isPresent() && typed) connection.openScreen(id.getAsInt(), containerMenu.getType(), provider.getDisplayName(), extraDataWriter);
        if (id.isPresent()) {
            containerMenu.setSynchronizer(synchronizer);
            containerMenu.broadcastChanges();
        }
        return id;
    }

    /** A menu's changes go to the player's client, when one joined. */
    private final net.minecraft.world.inventory.ContainerSynchronizer synchronizer = new net.minecraft.world.inventory.ContainerSynchronizer() {
        @Override
        public void sendSlotChange(net.minecraft.world.inventory.AbstractContainerMenu menu, int slot, net.minecraft.world.item.ItemStack stack) {
            if (connection.client != null) connection.client.handleContainerSetSlot(menu.containerId, slot, stack);
        }

        @Override
        public void sendDataChange(net.minecraft.world.inventory.AbstractContainerMenu menu, int id, int value) {
            if (connection.client != null) connection.client.handleContainerSetData(menu.containerId, id, value);
        }
    };

    /** Closes the menu here and its screen on the player's client. */
    @Override
    public void closeContainer() {
        if (connection.client != null) connection.client.handleContainerClose(containerMenu.containerId);
        doCloseContainer();
    }

    /** Closes the menu here only (the client closed its screen itself). */
    public void doCloseContainer() {
        super.closeContainer();
    }
}
