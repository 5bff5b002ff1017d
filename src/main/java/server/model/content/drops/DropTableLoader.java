/*
 * Reads a CSV from cache/droptables into a DropTable, one row per entry as name, item id, chance;
 * a row whose first cell is ITEM_NAME is skipped as a header, and any read or parse failure prints
 * a stack trace and returns null.
 */
package server.model.content.drops;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class DropTableLoader {

    public static DropTable load(String name) {
        try (BufferedReader br = new BufferedReader(new FileReader("cache/droptables/" + name + ".csv"))) {
            String line;
            ArrayList<String> names = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<Integer> chances = new ArrayList<>();
            while ((line = br.readLine()) != null) {
                // A row with fewer than three cells or a non-numeric id or chance throws, and the
                // catch turns the whole load into null.
                String[] values = line.split(",");
                if (values[0].equals("ITEM_NAME")) {
                    continue;
                }
                names.add(values[0]);
                ids.add(Integer.parseInt(values[1]));
                chances.add(Integer.parseInt(values[2]));
            }
            // The three lists grow together, one add each per row, so the arrays share a length
            // and index i names one row.
            DropTable table = new DropTable();
            table.names = new String[names.size()];
            table.itemId = new int[ids.size()];
            table.chance = new int[chances.size()];
            for (int i = 0; i < names.size(); i++) {
                table.names[i] = names.get(i);
            }
            for (int i = 0; i < ids.size(); i++) {
                table.itemId[i] = ids.get(i);
            }
            for (int i = 0; i < chances.size(); i++) {
                table.chance[i] = chances.get(i);
            }
            return table;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
