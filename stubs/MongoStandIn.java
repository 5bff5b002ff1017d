package stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;

/**
 * STAND-IN for MongoDB, which is not packaged on this machine: de.bwaldvogel:mongo-java-server does the database's
 * work, on 127.0.0.1:27017 (the server's default MONGODB_URI), kept in the file data/mongo-stand-in.mv so that
 * players and the global document survive a restart.
 */
public class MongoStandIn {

	public static void main(String[] args) {
		MongoServer server = new MongoServer(new H2Backend("data/mongo-stand-in.mv"));
		server.bind("127.0.0.1", 27017);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
		System.out.println("MongoDB stand-in listening on " + server.getConnectionString());
	}
}
