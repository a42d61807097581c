// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: server, level, entity, position, operator level, and where replies go. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final int permissionLevel;
    private Consumer<Component> feedback = c -> System.out.println(c.getString());
    private Consumer<Component> errors = c -> System.out.println("error: " + c.getString());

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = entity != null && entity.level() instanceof ServerLevel sl ? sl : level;
        this.entity = entity;
        this.position = entity != null ? entity.position() : Vec3.ZERO;
        this.permissionLevel = permissionLevel;
    }

    /** Where sendSuccess and sendFailure messages go (printed by default). */
    public CommandSourceStack withOutput(Consumer<Component> feedback, Consumer<Component> errors) {
        this.feedback = feedback;
        this.errors = errors;
        return this;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public String getTextName() {
        return entity != null ? entity.getName().getString() : "Server";
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; the host's method can also relay the message to
        // operators when it is true.
        feedback.accept(message.get());
    }

    public void sendFailure(Component message) {
        errors.accept(message);
    }
}
