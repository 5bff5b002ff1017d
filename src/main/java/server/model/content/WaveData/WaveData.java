/*
 * Holds per-wave settings as public parallel arrays: names, credits, URLs, RGB colours as Float
 * vectors, enemy stats and a spawn count for each enemy kind; with no methods, callers fill and
 * read the arrays directly.
 */
package server.model.content.WaveData;

import server.util.Vector3;

public class WaveData {

    public String[] WaveNames;
    public String[] SubWaveNames;
    public String[] CreatorNames;
    public String[] DateCreated;
    public String[] WaveIconURL;
    public Vector3<Float>[] LightingColor;
    public Vector3<Float>[] FogColor; //RGB value per variable
    public String[] WaveSoundtrackURL;
    public Vector3<Float>[] EnemyColor; //float per value (RGB)
    public int[] EnemyDamage;
    public int[] EnemyHP;
    public float[] EnemySize;
    public float[] EnemyOpacity;
    public float[] EnemySpeed;
    public int[] PigmenAmount;
    public int[] RedDemonAmount;
    public int[] MutantAmount;
    public int[] SteamMechAmount;
    public int[] DemonBossAmount;
    public int[] SlayerKnightAmount;
    public int[] GolemAmount;
}
