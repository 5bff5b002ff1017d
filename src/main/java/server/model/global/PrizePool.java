/*
 * Singleton that keeps the prize pool as the prize_pool field of the document in the global
 * collection whose global field is 0. Every call reads or writes that field directly in the
 * database.
 */
package server.model.global;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoCollection;

import org.bson.Document;

import server.database.DatabaseManager;

public class PrizePool {

    private static PrizePool Instance;
     public static PrizePool getInstance() {
        if (Instance == null) {
            Instance = new PrizePool();
        }
        return Instance;
    }
    private PrizePool() {}

    public int getPrizePool() {
        MongoCollection<Document> global = DatabaseManager.getInstance().database
                .getCollection("global");
        BasicDBObject query = new BasicDBObject("global", 0);
        Document globalDocument = global.find(query).first();
        // A document without prize_pool counts as an empty pool of 0.
        if (globalDocument.containsKey("prize_pool")) {
            return globalDocument.getInteger("prize_pool");
        }
        return 0;
    }

    public void setPrizePool(int amount) {
        MongoCollection<Document> global = DatabaseManager.getInstance().database
                .getCollection("global");
        Document query = new Document("global", 0);
        Document prizePool = new Document();
        prizePool.append("prize_pool", amount);
        Document update = new Document();
        update.append("$set", prizePool);
        // $set changes only prize_pool and leaves the document's other fields as they are.
        global.updateOne(query, update);
    }

    public void add(int amount) {
        // Reads the stored value, then writes the sum back, as two separate database calls.
        setPrizePool(getPrizePool() + amount);
    }
}
