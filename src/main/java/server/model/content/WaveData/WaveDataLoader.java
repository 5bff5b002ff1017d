package server.model.content.WaveData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import server.util.Vector3;

public class WaveDataLoader {

    /**
     * Reads cache/WaveData/WaveData.csv into one WaveData. Any failure (missing file, bad number,
     * short row) prints the trace and returns null, so callers never get partly filled data. A
     * header-only or empty file gives arrays of length 0.
     */
    public static WaveData load() {
        try (BufferedReader br = new BufferedReader(new FileReader("cache/WaveData/WaveData.csv"))) {
            String line;
            ArrayList<String> waveNames = new ArrayList<>();
            ArrayList<String> subWaveNames = new ArrayList<>();
            ArrayList<String> creatorNames = new ArrayList<>();
            ArrayList<String> dateCreated = new ArrayList<>();
            ArrayList<String> waveIconURL = new ArrayList<>();
            ArrayList<Vector3<Float>> lightingColor = new ArrayList<>();
            ArrayList<Vector3<Float>> fogColor = new ArrayList<>();
            ArrayList<String> waveSoundTrackURL = new ArrayList<>();
            ArrayList<Vector3<Float>> enemyColor = new ArrayList<>();
            ArrayList<Integer> enemyDamage = new ArrayList<>();
            ArrayList<Integer> enemyHP = new ArrayList<>();
            ArrayList<Float> enemySize = new ArrayList<>();
            ArrayList<Float> enemyOpacity = new ArrayList<>();
            ArrayList<Float> enemySpeed = new ArrayList<>();
            ArrayList<Integer> pigmenAmount = new ArrayList<>();
            ArrayList<Integer> redDemonAmount = new ArrayList<>();
            ArrayList<Integer> mutantAmount = new ArrayList<>();
            ArrayList<Integer> steamMechAmount = new ArrayList<>();
            ArrayList<Integer> demonBossAmount = new ArrayList<>();
            ArrayList<Integer> slayerKnightAmount = new ArrayList<>();
            ArrayList<Integer> golemAmount = new ArrayList<>();
            

            // Every data row must hold at least 21 fields in the column order below. A shorter row
            // throws, and the whole load ends in the catch.
            while ((line = br.readLine()) != null) {
                // a colour is one quoted field, "r,g,b": split only on the commas outside quotes
                String[] values = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                // The header is recognised by its first cell wherever it appears. A data row whose
                // wave name is exactly "Wave Name" would also be dropped.
                if (values[0].equals("Wave Name")) {
                    continue;
                }
                // Text fields are stored as split. A quoted text cell keeps its quote marks, and
                // other whitespace is kept too.
                waveNames.add(values[0]);
                subWaveNames.add(values[1]);
                creatorNames.add(values[2]);
                dateCreated.add(values[3]);
                waveIconURL.add(values[4]);
                String lightingValue = values[5];
                // Quotes are stripped before the inner split, so "0.5,0.2,1" becomes (0.5, 0.2,
                // 1.0). Components past the third are ignored; fewer than three throw.
                String[] lightingValues = lightingValue.replace("\"", "").split(",");
                float x = Float.parseFloat(lightingValues[0]);
                float y = Float.parseFloat(lightingValues[1]);
                float z = Float.parseFloat(lightingValues[2]);
                Vector3<Float> lightColor = new Vector3<>(x, y, z);
                lightingColor.add(lightColor);
                String fogValue = values[6];
                String[] fogValues = fogValue.replace("\"", "").split(",");
                float x2 = Float.parseFloat(fogValues[0]);
                float y2 = Float.parseFloat(fogValues[1]);
                float z2 = Float.parseFloat(fogValues[2]);
                Vector3<Float> fogRGB = new Vector3<>(x2, y2, z2);
                fogColor.add(fogRGB);
                waveSoundTrackURL.add(values[7]);
                String enemyColorValue = values[8];
                String[] enemyColorValues = enemyColorValue.replace("\"", "").split(",");
                float r = Float.parseFloat(enemyColorValues[0]);
                float g = Float.parseFloat(enemyColorValues[1]);
                float b = Float.parseFloat(enemyColorValues[2]);
                Vector3<Float> enemyRBG = new Vector3<>(r, g, b);
                enemyColor.add(enemyRBG);
                // Integer.parseInt rejects surrounding spaces and decimals, so " 5" or "5.0"
                // aborts the load. Float.parseFloat below tolerates surrounding spaces.
                enemyDamage.add(Integer.parseInt(values[9]));
                enemyHP.add(Integer.parseInt(values[10]));
                enemySize.add(Float.parseFloat(values[11]));
                enemyOpacity.add(Float.parseFloat(values[12]));
                enemySpeed.add(Float.parseFloat(values[13]));
                pigmenAmount.add(Integer.parseInt(values[14]));
                redDemonAmount.add(Integer.parseInt(values[15]));
                mutantAmount.add(Integer.parseInt(values[16]));
                steamMechAmount.add(Integer.parseInt(values[17]));
                demonBossAmount.add(Integer.parseInt(values[18]));
                slayerKnightAmount.add(Integer.parseInt(values[19]));
                golemAmount.add(Integer.parseInt(values[20]));
            }
            // Each row adds exactly one entry to every list, so all list sizes equal the data row
            // count and every array index lines up.
            WaveData waveData = new WaveData();
            waveData.WaveNames = new String[    waveNames.size()];
            waveData.SubWaveNames = new String[subWaveNames.size()];
            waveData.CreatorNames = new String[creatorNames.size()];
            waveData.DateCreated = new String[  creatorNames.size()];
            waveData.WaveIconURL = new String[  waveIconURL.size()];
            // Java cannot create a generic array, so a raw Vector3 array is assigned unchecked.
            waveData.LightingColor = new Vector3[   lightingColor.size()];
            waveData.FogColor = new Vector3[    fogColor.size()];
            waveData.WaveSoundtrackURL = new String[    waveSoundTrackURL.size()];
            waveData.EnemyColor = new Vector3[  enemyColor.size()];
            waveData.EnemyDamage = new int[     enemyDamage.size()];
            waveData.EnemyHP = new int[         enemyHP.size()];
            waveData.EnemySize = new float[     enemySize.size()];
            waveData.EnemyOpacity = new float[  enemyOpacity.size()];
            waveData.EnemySpeed = new float[    enemySpeed.size()];
            waveData.PigmenAmount = new int[            pigmenAmount.size()];
            waveData.RedDemonAmount = new int[      redDemonAmount.size()];
            waveData.MutantAmount = new int[      mutantAmount.size()];
            waveData.SteamMechAmount = new int[     steamMechAmount.size()];
            waveData.DemonBossAmount = new int[     demonBossAmount.size()];
            waveData.SlayerKnightAmount = new int[     slayerKnightAmount.size()];
            waveData.GolemAmount = new int[     golemAmount.size()];

            // Copying is needed because the fields are arrays; a List<Integer> cannot become an
            // int[] directly. Unboxing happens here for the number columns.
            for (int i = 0; i < waveNames.size(); i++) {
                waveData.WaveNames[i] = waveNames.get(i);
            }
            for (int i = 0; i < subWaveNames.size(); i++) {
                waveData.SubWaveNames[i] = subWaveNames.get(i);
            }
            for (int i = 0; i < creatorNames.size(); i++) {
                waveData.CreatorNames[i] = creatorNames.get(i);
            }
            for (int i = 0; i < dateCreated.size(); i++) {
                waveData.DateCreated[i] = dateCreated.get(i);
            }
            for (int i = 0; i < waveIconURL.size(); i++) {
                waveData.WaveIconURL[i] = waveIconURL.get(i);
            }
            for (int i = 0; i < lightingColor.size(); i++) {
                waveData.LightingColor[i] = lightingColor.get(i);
            }
            for (int i = 0; i < fogColor.size(); i++) {
                waveData.FogColor[i] = fogColor.get(i);
            }
            for (int i = 0; i < waveSoundTrackURL.size(); i++) {
                waveData.WaveSoundtrackURL[i] = waveSoundTrackURL.get(i);
            }
            for (int i = 0; i < enemyColor.size(); i++) {
                waveData.EnemyColor[i] = enemyColor.get(i);
            }
            for (int i = 0; i < enemyDamage.size(); i++) {
                waveData.EnemyDamage[i] = enemyDamage.get(i);
            }
            for (int i = 0; i < enemyHP.size(); i++) {
                waveData.EnemyHP[i] = enemyHP.get(i);
            }
            for (int i = 0; i < enemySize.size(); i++) {
                waveData.EnemySize[i] = enemySize.get(i);
            }
            for (int i = 0; i < enemyOpacity.size(); i++) {
                waveData.EnemyOpacity[i] = enemyOpacity.get(i);
            }
            for (int i = 0; i < enemySpeed.size(); i++) {
                waveData.EnemySpeed[i] = enemySpeed.get(i);
            }
            for (int i = 0; i < pigmenAmount.size(); i++) {
                waveData.PigmenAmount[i] = pigmenAmount.get(i);
            }
            for (int i = 0; i < redDemonAmount.size(); i++) {
                waveData.RedDemonAmount[i] = redDemonAmount.get(i);
            }
            for (int i = 0; i < mutantAmount.size(); i++) {
                waveData.MutantAmount[i] = mutantAmount.get(i);
            }
            for (int i = 0; i < steamMechAmount.size(); i++) {
                waveData.SteamMechAmount[i] = steamMechAmount.get(i);
            }
            for (int i = 0; i < demonBossAmount.size(); i++) {
                waveData.DemonBossAmount[i] = demonBossAmount.get(i);
            }
            for (int i = 0; i < slayerKnightAmount.size(); i++) {
                waveData.SlayerKnightAmount[i] = slayerKnightAmount.get(i);
            }
            for (int i = 0; i < golemAmount.size(); i++) {
                waveData.GolemAmount[i] = golemAmount.get(i);
            }
            return waveData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch above.
        return null;
    }
}
