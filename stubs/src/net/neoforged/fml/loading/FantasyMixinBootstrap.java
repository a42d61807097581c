// Stand-in for the host's part: the Mixin service bootstrap of the launcher.
package net.neoforged.fml.loading;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class FantasyMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "FantasyLauncher";
    }

    @Override
    public String getServiceClassName() {
        return FantasyMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
