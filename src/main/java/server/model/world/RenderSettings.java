/*
 * Holds one shared set of ambient light, directional light and fog values for the client renderer.
 * Setters change the values in place and raise updateRequired. update() then broadcasts the whole
 * set to every connected player once and clears the flag. updateForPlayer() sends the current set
 * to a single player. init() must run before any setter or send, because the three colour vectors
 * are null until it creates them.
 */
package server.model.world;

import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Vector3;

/**
 * Global lighting & fog data for client-side world rendering (3D engine).
 * Max of 2 lights
 */
public class RenderSettings {

    /**
     * Created lazily on first getInstance(); every caller shares this one object.
     */
    private static RenderSettings instance;
    float ambientLightIntensity;
    Vector3<Float> ambientLightColor;
    float directionalLightIntensity;
    Vector3<Float> directionalLightColor;
    float fogDensity;
    Vector3<Float> fogColor;

    public static RenderSettings getInstance() {
        if (instance == null) {
            instance = new RenderSettings();
        }

        return instance;
    }

    /**
     * Creates fresh colour vectors; calling it again discards any values set since.
     */
    public void init() {
        // Default settings
        ambientLightIntensity = 1.0f;
        ambientLightColor = new Vector3<>(1.0f, 1.0f, 1.0f);
        directionalLightIntensity = 1.0f;
        directionalLightColor = new Vector3<>(1.0f, 1.0f, 1.0f);
        fogDensity = 0.02f;
        fogColor = new Vector3<>(0.9f, 0.93f, 0.95f);
    }

    public void update() {
        // Sends nothing unless a setter ran since the last broadcast, so repeated calls cost only
        // the flag check.
        if(updateRequired) {
            for (Player p : PlayerManager.getInstance().players) {
                if (p != null) {
                    p.getPP().sendRenderSettings(ambientLightIntensity, ambientLightColor.x, ambientLightColor.y, ambientLightColor.z, directionalLightIntensity, directionalLightColor.x, directionalLightColor.y, directionalLightColor.z, fogDensity, fogColor.x, fogColor.y, fogColor.z);
                }
            }
            updateRequired = false;
        }
    }

    /**
     * Sends regardless of updateRequired and leaves the flag alone, so a pending broadcast still
     * goes out.
     */
    public void updateForPlayer(Player p) {

        p.getPP().sendRenderSettings(ambientLightIntensity, ambientLightColor.x, ambientLightColor.y, ambientLightColor.z, directionalLightIntensity, directionalLightColor.x, directionalLightColor.y, directionalLightColor.z, fogDensity, fogColor.x, fogColor.y, fogColor.z);
    }

    /**
     * Each setter writes into the existing vector, so it needs init() to have run first.
     */
    public void setAmbientLighting(float intensity, float r, float g, float b) {
        updateRequired = true;
        ambientLightIntensity = intensity;
        ambientLightColor.x = r;
        ambientLightColor.y = g;
        ambientLightColor.z = b;
    }

    public void setDirectionalLighting(float intensity, float r, float g, float b) {
        updateRequired = true;
        directionalLightIntensity = intensity;
        directionalLightColor.x = r;
        directionalLightColor.y = g;
        directionalLightColor.z = b;
    }

    public void setFog(float density, float r, float g, float b) {
        updateRequired = true;

        fogDensity = density;
        fogColor.x = r;
        fogColor.y = g;
        fogColor.z = b;
    }

    /**
     * Raised by every setter and cleared only by update().
     */
    public boolean updateRequired = false;
}
