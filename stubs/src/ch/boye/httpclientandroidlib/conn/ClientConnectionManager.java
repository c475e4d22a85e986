// Stand-in for ch.boye.httpclientandroidlib.conn.ClientConnectionManager: the client's
// connections, closed by shutdown.
package ch.boye.httpclientandroidlib.conn;

public interface ClientConnectionManager {

    void shutdown();
}
