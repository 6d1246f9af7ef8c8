// Stands in for a MongoDB server: mongo-java-server's in-memory backend on 127.0.0.1:27017, until stopped.
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

    public static void main(String[] args) throws InterruptedException {
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
        System.out.println("MongoDB stand-in on 127.0.0.1:27017");
        Thread.currentThread().join();
    }
}
