package com.selledex.alpha.camera.size;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Collection of {@link Size}s.
 */
public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> ratios = new ArrayMap<>();

    /**
     * Add a new {@link Size} to this collection.
     *
     * @param size The size to add.
     * @return {@code true} if it is added, {@code false} if it already exists and is not added.
     */
    public boolean add(Size size) {
        // Linear scan; matching goes by reduced ratio, so 1280x720 joins an existing 16:9 key.
        for (AspectRatio ratio : ratios.keySet()) {
            if (ratio.matchesSize(size)) {
                final SortedSet<Size> sizes = ratios.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        // None of the existing ratio matches the provided size; add a new key
        final SortedSet<Size> sizes = new TreeSet<>();
        // The new key is stored reduced, e.g. 1920x1080 under 16:9. TreeSet needs Size to be
        // comparable.
        sizes.add(size);
        ratios.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public void remove(AspectRatio ratio) {
        ratios.remove(ratio);
    }

    public Set<AspectRatio> getRatios() {
        return ratios.keySet();
    }

    /**
     * Returns null for a ratio that has no entry.
     */
    public SortedSet<Size> sizesOf(AspectRatio ratio) {
        return ratios.get(ratio);
    }

    public void clear() {
        ratios.clear();
    }

}
