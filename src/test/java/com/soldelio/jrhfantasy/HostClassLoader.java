package com.soldelio.jrhfantasy;

import net.neoforged.fml.loading.FantasyLauncher;

/**
 * The tests' system class loader (surefire's -Djava.system.class.loader): the game's classes, the
 * tests among them, come from the launcher's Mixin-transforming loader, as in the real --client start.
 */
public final class HostClassLoader extends ClassLoader {
    private volatile ClassLoader game;

    public HostClassLoader(ClassLoader parent) {
        super("host-tests", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals(HostClassLoader.class.getName()) || !FantasyLauncher.isGameClass(name)) {
            return super.loadClass(name, resolve);
        }
        return game().loadClass(name);
    }

    private ClassLoader game() throws ClassNotFoundException {
        if (game == null) {
            synchronized (this) {
                if (game == null) {
                    try {
                        game = FantasyLauncher.boot(true);
                    } catch (Exception e) {
                        throw new ClassNotFoundException("the launcher could not start Mixin", e);
                    }
                }
            }
        }
        return game;
    }
}
