// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.permissions;

/** A test against a command source's operator level. */
public interface PermissionCheck {
    boolean check(int permissionLevel);

    record Require(Permission permission) implements PermissionCheck {
        @Override
        public boolean check(int permissionLevel) {
            return permissionLevel >= permission.level();
        }
    }
}
