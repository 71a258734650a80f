// Stand-in for the mod loader (FML and ModLauncher cannot be had here), installed as the JVM's
// system class loader: it defines every class found in a class-path directory itself, passing it
// through the real Mixin transformer, and leaves jar classes and its own package to its parent.
// Before the first such class it applies the mods' mixin configs; after it, it loads the mods.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    private static final String OWN_PACKAGE = TransformingClassLoader.class.getPackageName() + ".";

    private final List<Path> directories;
    private IMixinTransformer transformer;
    private boolean modsLoaded;

    public TransformingClassLoader(ClassLoader parent) {
        super(parent);
        directories = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(Path::of).filter(Files::isDirectory).toList();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type != null) {
                return type;
            }
            byte[] bytes = name.startsWith(OWN_PACKAGE) ? null : readClass(name);
            if (bytes == null) {
                return loadFromParentOrGenerate(name);
            }
            if (transformer == null) {
                applyMixinConfigs();
            }
            bytes = transformer.transformClassBytes(name, name, bytes);
            type = defineClass(name, bytes, 0, bytes.length);
            if (!modsLoaded) {
                modsLoaded = true;
                ModLoader.registerSubscribers(this, directories);
            }
            return type;
        }
    }

    private Class<?> loadFromParentOrGenerate(String name) throws ClassNotFoundException {
        try {
            return getParent().loadClass(name);
        } catch (ClassNotFoundException missing) {
            // Mixin generates some classes of its own, such as argument holders.
            byte[] generated = transformer == null ? null
                    : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (generated == null) {
                throw missing;
            }
            return defineClass(name, generated, 0, generated.length);
        }
    }

    private void applyMixinConfigs() {
        System.setProperty("mixin.service", LoaderMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        ModLoader.mixinConfigs(this).forEach(Mixins::addConfiguration);
        LoaderMixinService.enterPhases();
        transformer = LoaderMixinService.createTransformer();
    }

    private byte[] readClass(String name) {
        String file = name.replace('.', '/') + ".class";
        for (Path directory : directories) {
            Path path = directory.resolve(file);
            if (Files.isRegularFile(path)) {
                try {
                    return Files.readAllBytes(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return null;
    }
}
