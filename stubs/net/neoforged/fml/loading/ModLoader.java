// Stand-in for FML's mod loading (FML cannot be had here): reads the mixin configs that each
// META-INF/neoforge.mods.toml on the class path names, and registers every class annotated
// @EventBusSubscriber on NeoForge.EVENT_BUS. Classes are found by reading their files with ASM,
// since loading a mixin class directly is an error.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModLoader {
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private ModLoader() {
    }

    static List<String> mixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                boolean inMixins = false;
                try (InputStream in = toml.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        line = line.strip();
                        if (line.startsWith("[")) {
                            inMixins = line.equals("[[mixins]]");
                        } else if (inMixins && line.startsWith("config")) {
                            configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    static void registerSubscribers(ClassLoader loader, List<Path> directories) {
        try {
            // NeoForge.EVENT_BUS as the game's classes see it, through this loader.
            IEventBus bus = (IEventBus) Class.forName("net.neoforged.neoforge.common.NeoForge", true, loader)
                    .getField("EVENT_BUS").get(null);
            for (Path directory : directories) {
                try (Stream<Path> files = Files.walk(directory)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        String name = subscriberName(Files.readAllBytes(file));
                        if (name != null) {
                            bus.register(Class.forName(name, true, loader));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot register the mods' event subscribers", e);
        }
    }

    /**
     * The class's name when it is annotated @EventBusSubscriber, else null.
     */
    private static String subscriberName(byte[] classFile) {
        ClassReader reader = new ClassReader(classFile);
        boolean[] subscriber = new boolean[1];
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                subscriber[0] |= SUBSCRIBER.equals(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return subscriber[0] ? reader.getClassName().replace('/', '.') : null;
    }
}
