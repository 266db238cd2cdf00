package ping;

/**
 * An address to ping, how many times, and how long to wait for each answer in seconds.
 */
public class PingRequest {
    final String ip;
    final int count;
    final int timeout;

    public PingRequest(String ip, int count, int timeout) {
        this.ip = ip;
        this.count = count;
        this.timeout = timeout;
    }
}
