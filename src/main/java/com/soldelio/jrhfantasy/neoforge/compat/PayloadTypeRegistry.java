/*
 * Collects play payload types with their codecs in two shared instances, one per direction, and
 * registers them all when the payload handlers event is handled. The instance method register
 * records the pair and returns it as a TypeAndCodec. The static register then adds clientbound
 * entries to the client side, and serverbound entries with ServerPlayNetworking.receive as their
 * handler. Only types recorded before that event fires are registered.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Collects clientbound/serverbound play payload types; they are wired onto the
 *  registrar assembled by {@link #register}. */
public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    /**
     * Codecs are stored widened to RegistryFriendlyByteBuf; the cast holds because the private
     * constructor only creates instances whose B is RegistryFriendlyByteBuf.
     */
    record Reg(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {}
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    final List<Reg> regs = new CopyOnWriteArrayList<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        regs.add(new Reg(type, (StreamCodec<? super RegistryFriendlyByteBuf, ?>) codec));
        return new CustomPacketPayload.TypeAndCodec<>(type, (StreamCodec) codec);
    }

    /** Registers all collected payload types on a single registrar; serverbound ones go to
     *  {@link ServerPlayNetworking}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(RegisterPayloadHandlersEvent event) {
        // All payloads go on one registrar whose version string is "1".
        PayloadRegistrar r = event.registrar("1");
        for (Reg reg : CLIENTBOUND.regs) {
            r.playToClient((CustomPacketPayload.Type) reg.type(), (StreamCodec) reg.codec());
        }
        for (Reg reg : SERVERBOUND.regs) {
            // Every serverbound payload shares one handler, which looks up the receiver by payload
            // type.
            r.playToServer((CustomPacketPayload.Type) reg.type(), (StreamCodec) reg.codec(), ServerPlayNetworking::receive);
        }
    }
}
