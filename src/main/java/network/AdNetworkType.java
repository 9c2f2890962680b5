/*
 * Maps the network numbers in AdConfig to the supported networks.
 */
package network;

/** The ad networks this library has adapters for, by the network number in AdConfig. */
public enum AdNetworkType {
    CSJ(1),
    BEIZI(2);

    private final int code;

    AdNetworkType(int code) {
        this.code = code;
    }

    /** The network with this code, or null for an unknown one. */
    public static AdNetworkType fromCode(int code) {
        // A linear search over the constants that returns the first one whose code matches.
        for (AdNetworkType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
