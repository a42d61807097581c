// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.resources.model;

public class EquipmentClientInfo {
    public enum LayerType {
        HORSE_BODY,
        HORSE_SADDLE
    }
}
