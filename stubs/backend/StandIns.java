// Starts the stand-ins for the servers the app talks to and that can't be had here: the fleet
// backend (BackendServer, REST) and its SocketCluster server (SocketServer), both behind one
// loopback port.
package backend;

/**
 * From the command line: {@code StandIns [port]} (default 8090; 0 takes a free port) prints the
 * base URL to put in the app's garbevia.server setting and runs until stopped. From tests:
 * {@code StandIns s = StandIns.start(0); ... s.baseUrl() ... s.stop();}
 */
public class StandIns {

    private final BackendServer backend;
    private final SocketServer sockets;

    private StandIns(BackendServer backend, SocketServer sockets) {
        this.backend = backend;
        this.sockets = sockets;
    }

    /** Starts both in this process on loopback; port 0 takes a free one. */
    public static StandIns start(int port) throws Exception {
        BackendServer backend = new BackendServer();
        SocketServer sockets = new SocketServer(backend);
        sockets.startAndWait(backend.trackingPeriodSeconds());
        backend.setPublisher(sockets::publish);
        backend.start(port, sockets.getPort());
        return new StandIns(backend, sockets);
    }

    /** The one setting for the app, for example "http://localhost:8090". */
    public String baseUrl() {
        return backend.baseUrl();
    }

    public int port() {
        return backend.port();
    }

    public BackendServer backend() {
        return backend;
    }

    public SocketServer sockets() {
        return sockets;
    }

    public void stop() {
        backend.stop();
        sockets.shutdown();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StandIns standIns = start(port);
        System.out.println("Fleet backend and SocketCluster stand-ins on " + standIns.baseUrl()
                + " (REST under " + BackendServer.API + ", sockets on any path)");
        System.out.println("Run the app with -Dgarbevia.server=" + standIns.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(standIns::stop));
        Thread.currentThread().join();
    }
}
