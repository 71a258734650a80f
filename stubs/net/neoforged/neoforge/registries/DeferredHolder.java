// Stand-in for NeoForge's DeferredHolder (NeoForge cannot be had here): a registry key with the
// value registered under it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R> {
    private final ResourceKey<R> key;
    private final T value;

    public DeferredHolder(ResourceKey<R> key, T value) {
        this.key = key;
        this.value = value;
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public T value() {
        return value;
    }

    @Override
    public boolean is(ResourceKey<R> other) {
        return key.equals(other);
    }
}
