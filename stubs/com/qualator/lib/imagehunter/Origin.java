// Stand-in for the host's image library: where a loaded image came from.
package com.qualator.lib.imagehunter;

public enum Origin {
    MEMORY, LOCAL, NETWORK
}
