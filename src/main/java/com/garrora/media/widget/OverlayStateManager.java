package com.garrora.media.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Coordinates overlays: one overlay pauses the others and later restores those left untouched.
 */
public class OverlayStateManager {

    public interface Overlay {
        void resume();

        void pause();

        boolean isActive();

        int getVersion();
    }

    /**
     * Raw list; every element must be an Overlay or the cast in pauseAll throws.
     */
    private List overlays = new ArrayList();

    /**
     * Remembers which overlays were paused by pauseAll, with their version at that time.
     */
    Map<Overlay, Integer> pausedVersions = new HashMap<>();

    OverlayStateManager() {
    }

    public void clear() {
        overlays.clear();
        pausedVersions.clear();
    }

    public void register(Overlay overlay) {
        overlays.add(overlay);
    }

    /**
     * Pauses all registered overlays that are currently active and notes their state.
     */
    public void pauseAll() {
        // Only the most recent pauseAll is remembered.
        pausedVersions.clear();
        for (int i=0; i<overlays.size(); i++) {
            Overlay overlay = (Overlay)overlays.get(i);
            if (overlay.isActive()) {
                overlay.pause();
                pausedVersions.put(overlay, new Integer(overlay.getVersion()));
            }
        }
    }

    /**
     * Re-shows all overlays that were paused during the last pauseAll. Only overlays that have
     * not been transitioned in the interim are shown.
     */
    public void resumeUnchanged() {
        for (Map.Entry<Overlay, Integer> entry : pausedVersions.entrySet()) {
            Overlay overlay = entry.getKey();
            Integer pausedVersion = entry.getValue();
            int currentVersion = overlay.getVersion();
            // Version 0 marks overlays never auto-resumed. The Integer auto-unboxes; the version
            // must be unchanged since the pause.
            if (currentVersion != 0 && currentVersion == pausedVersion) {
                overlay.resume();
            }
        }
    }
}
